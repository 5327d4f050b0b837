/*
 * Runs on the UI thread after DelayedRunnable's pause and calls initScreen on its parent's
 * Quicktap9.
 */
package jp.selsarel.quicktap9;

 class UiRunnable implements Runnable {
	final DelayedRunnable parent;

	UiRunnable(DelayedRunnable delayedRunnable) {
		this.parent = delayedRunnable;
	}


	@Override
	public void run() {
		parent.quicktap.initScreen();
	}
}
