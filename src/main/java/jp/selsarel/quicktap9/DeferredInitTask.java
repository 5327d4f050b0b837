/*
 * Main-thread task posted 300 ms after each onResume; it creates the tracker if it is missing,
 * then either builds the ad and shows it in the ad frame or restarts the ad that already exists.
 */
package jp.selsarel.quicktap9;

import jp.selsarel.ad.AdCreater;
import jp.selsarel.tracker.Tracker;
import jp.selsarel.util.LogUtil;

class DeferredInitTask implements Runnable {
	final BaseActivity activity;

	DeferredInitTask(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.tracker == null) {
			try {
				this.activity.tracker = new Tracker(this.activity.activity);

			} catch (final Exception e) {
				LogUtil.logError("QuickTap9Super", "Tracker initialize", e);
			}
		}
		if (this.activity.adCreater == null) {
			try {
				this.activity.adCreater = new AdCreater(
						this.activity.activity);
			} catch (final Exception e) {
				// If construction fails here, showAd still runs and tries once more to create an
				// AdCreater itself.
				LogUtil.logError("QuickTap9Super",
						"AdCreater inititalized fail", e);
			}
			this.activity.showAd(R.id.FrameLayoutAd);
		} else {
			this.activity.adCreater.start();
		}
	}
}
