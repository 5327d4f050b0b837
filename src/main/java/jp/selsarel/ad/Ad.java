/*
 * Abstract base for a mediation custom banner event. Each banner request stops the previously
 * registered Ad, makes the caller the process-wide instance, and stores the label and server
 * parameter in static fields that every subclass and getter shares. Subclasses supply start and
 * stop; destroy just calls stop. The tracker methods only build a path and write it to the trace
 * log.
 */
package jp.selsarel.ad;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import jp.selsarel.util.LogUtil;

public abstract class Ad implements CustomEventBanner {
	private static final boolean bAdTracker = false;
	private static Ad instance = null;
	protected static String TAG = "Ad"; // ログ用
	
	public static Ad getInstance() {
		return instance;
	}

	@Override
	public void destroy() {
		stop();
	}
	
	public String getKeyInfo() {
		return KeyInfo;
	}

	protected static String KeyInfo = null;

	public String getTAG() {
		return TAG;
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Object customEventExtra) {
		// A newer request pauses the earlier ad before replacing it, so only the latest instance
		// is left running.
		if (instance != null) {
			instance.stop();
		}
		instance = this;
		TAG = label;
		KeyInfo = serverParameter;
	}

	public abstract void start();

	public abstract void stop();
	
	public void sendTracker(final boolean v) {
		// ページビューのトレース
		String pv = "/setad/" + TAG + "/" + v + "/";
		
		LogUtil.logTrace(TAG, "trackPageView {}", pv);
	}
	public void stockTracker(final int v) {
		// ページビューのトレース
		String stock = "none";
		// 1 maps to exist, 0 to empty, and any other value stays none; for example, 1 with label X
		// gives /recivead/X/exist/.
		if (v == 1) {
			stock = "exist";
		} else if (v == 0) {
			stock = "empty";
		}

		String pv = "/recivead/" + TAG + "/" + stock + "/";
		LogUtil.logTrace(TAG, "trackPageView {}", pv);
	}

}
