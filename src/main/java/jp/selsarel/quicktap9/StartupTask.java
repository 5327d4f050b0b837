/*
 * Main-thread task that initScreen posts 1.5 s after it reads the screen metrics. It works out the
 * ad height first. Then, if canShowAds and isConnected both pass, it builds the tracker and the
 * ad, shows the ad and stores the client id in uuid.
 */
package jp.selsarel.quicktap9;

import android.util.DisplayMetrics;

import jp.selsarel.ad.AdCreater;
import jp.selsarel.tracker.Tracker;
import jp.selsarel.util.LogUtil;

class StartupTask implements Runnable {
	final BaseActivity activity;
	final DisplayMetrics displayMetrics;

	StartupTask(final BaseActivity activity, final DisplayMetrics displayMetrics) {
		this.activity = activity;
		this.displayMetrics = displayMetrics;
	}

	@Override
	public void run() {
		LogUtil.logTrace("QuickTap9Super", "model = AdMobHouseAd");
		// widthPixels / density gives the width in dp, dividing by 480 gives ratio, and
		// multiplying by density again cancels it, so adHeight = heightPixels * widthPixels / 480;
		// for 1080 x 1920 that is 1920 * 2.25 = 4320.
		final int MODEL_ADMOBHOUSEAD_WIDTH = 480;
		final float xdpi = this.displayMetrics.widthPixels
				/ this.displayMetrics.density;
		final float ratio = xdpi / MODEL_ADMOBHOUSEAD_WIDTH;
		final float spdi = ratio * this.displayMetrics.density;
		this.activity.adHeight = (int) (spdi * this.displayMetrics.heightPixels);

		LogUtil.logTrace("QuickTap9Super", "onCreate2-1");

		if (this.activity.canShowAds()) {
			if (this.activity.isConnected()) {
				// Unlike DeferredInitTask, this assigns new objects without checking for existing
				// ones; if a constructor throws, the field keeps whatever value it had before.
				try {
					this.activity.tracker = new Tracker(this.activity.activity);
				} catch (final Exception e) {
					LogUtil.logError("QuickTap9Super", "Tracker initialize", e);
				}
				LogUtil.logTrace("QuickTap9Super", "onCreate2-2");
				try {
					this.activity.adCreater = new AdCreater(
							this.activity.activity);
				} catch (final Exception e) {
					LogUtil.logError("QuickTap9Super",
							"AdCreater inititalized fail", e);
				}
				this.activity.showAd(R.id.FrameLayoutAd);
				LogUtil.logTrace("QuickTap9Super", "onCreate2-3");
				this.activity.uuid = Tracker.getClientId();
				LogUtil.logTrace("QuickTap9Super", "[onCreateAction]m_uuid {}",
						new Object[] { this.activity.uuid });
			}
		}

	}
}
