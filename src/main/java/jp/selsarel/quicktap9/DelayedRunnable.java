/*
 * Sleeps 100 ms on its own thread, then posts a UiRunnable so initScreen runs on the activity's UI
 * thread.
 */
package jp.selsarel.quicktap9;

import android.app.Activity;

class DelayedRunnable implements Runnable{
	final Quicktap9 quicktap;
	final Activity activity;

	DelayedRunnable(Quicktap9 quicktap9, Activity activity){
		this.quicktap = quicktap9;
		this.activity = activity;
	}


	@Override
	public void run() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {}
		activity.runOnUiThread(new UiRunnable(this));
	}
}
