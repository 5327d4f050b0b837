/*
 * Ad backend built on DfpAdView. init reads the mediation ad unit key, and adMob_init replaces any
 * earlier view with a new banner-sized one, loads it with a shared request and adds it to an
 * inflated container. The view, request and activity are static, so they carry over between
 * instances. start and stop also start or stop the Ad registered through Ad.getInstance, which
 * links this helper to the custom event classes.
 */
package jp.selsarel.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpAdView;
import com.google.ads.mediation.admob.AdMobAdapterExtras;

import jp.selsarel.util.LogUtil;

public class AdCreaterHelperAdmob implements AdCreaterHelper {
	private static DfpAdView adMob = null;
	protected static Activity activity = null;
	private static AdRequest adRequest = null;
	private ViewGroup adParentView = null;
	private static final String TAG = "AdCreaterHelperAdmob";

	public AdCreaterHelperAdmob(Activity activity) {
		AdCreaterHelperAdmob.activity = activity;
	}

	public ViewGroup adMob_init(final String key) {
		LogUtil.logTrace(TAG, "adMob_init::key={}", key);

		if (adParentView == null) {
			// ビューの作成
			adParentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ad, null);
		}
		// An existing view is stopped, taken out by clearing every child of its parent, and
		// destroyed before the new one is made.
		if (adMob != null) {
			adMob.stopLoading(); // アドのロードを中止
			ViewGroup parent = (ViewGroup)adMob.getParent();
			if (parent != null) {
				int childCount = parent == null ? 0 : parent.getChildCount();
					for (int i = 0; i < childCount; i++) {
						View child = parent.getChildAt(i);
						if (child.equals(adMob)) {
							// リムーブ
							try {
								parent.removeAllViews();
							} catch (Exception e) {
								LogUtil.logTrace(TAG, "adMob_init", e);
							}
							break;
						}
					}
			}
			// Destroy the AdView.
			adMob.destroy();
			adMob = null;
		}

		// Create the adView
		adMob = new DfpAdView(activity, AdSize.BANNER, key);
		// The request and its colour extras are built once and reused for every later load,
		// including the reloads in start.
		if (adRequest == null) {
			adRequest = new AdRequest();

			AdMobAdapterExtras extras = new AdMobAdapterExtras()
					.addExtra("color_bg", "AAAAFF")
					.addExtra("color_bg_top", "FFFFFF")
					.addExtra("color_border", "FFFFFF")
					.addExtra("color_link", "000080")
					.addExtra("color_text", "808080")
					.addExtra("color_url", "008000");
			adRequest.setNetworkExtras(extras);
		}
		adMob.loadAd(adRequest);
		// Each callback only writes a trace entry; a failed load is logged with its error code and
		// not retried.
		adMob.setAdListener(new AdListener() {
			@Override
			public void onDismissScreen(com.google.ads.Ad ad) {
				LogUtil.logTrace("AdMob", "[onDismissScreen] {}", ad);
			}

			@Override
			public void onFailedToReceiveAd(com.google.ads.Ad ad, AdRequest.ErrorCode errorCode) {
				LogUtil.logTrace("AdMob", "[onFailedToReceiveAd]{}", errorCode);
			}

			@Override
			public void onLeaveApplication(com.google.ads.Ad ad) {
				LogUtil.logTrace("AdMob", "[onLeaveApplication]{}", ad);
			}

			@Override
			public void onPresentScreen(com.google.ads.Ad ad) {
				LogUtil.logTrace("AdMob", "[onPresentScreen]{}", ad);
			}

			@Override
			public void onReceiveAd(com.google.ads.Ad ad) {
				LogUtil.logTrace("AdMob", "[onReceiveAd]{}", ad);
			}

		});
		adParentView.addView(adMob);
		return adParentView;
	}

	@Override
	public void end() {
		try {
			if (adMob != null) {
				adMob.stopLoading();
				// Destroy the AdView.
				adMob.destroy();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "end", e);
		}
	}

	public AdView getAdView() {
		return adMob;
	}
	
	private void currentAdStart() {
		Ad current_ad = Ad.getInstance();
		if (current_ad != null) {
			current_ad.start();
		}
	}
	
	private void currentAdStop() {
		Ad current_ad = Ad.getInstance();
		if (current_ad != null) {
			current_ad.stop();
		}
	}

	@Override
	public Ad getCurrentAd() {
		return Ad.getInstance();
	}

	@Override
	public WebView getWebSubView() {
		return null;
	}

	/**
	 * Each call creates a new, unattached WebView. AdCreater's timer pause and resume on it still
	 * apply to all WebViews in the process, while stopLoading and destroy touch only this new
	 * object.
	 */
	@Override
	public WebView getWebView() {
		// ダミーのWebViewを返す
		return new WebView(activity);
	}

	@Override
	public ViewGroup init() {
		// アドのセット
		String key = activity.getResources().getString(R.string.adUnitId_mediation);
		return adMob_init(key);
	}

	@Override
	public boolean isAdMob() {
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			if (adMob!=null) {
				adMob.onWindowFocusChanged(hasFocus);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "onWindowFocusChanged", e);
		}
	}

	@Override
	public void start() {
		try {
			// No reload happens while the view reports it is refreshing; otherwise the current Ad
			// is started first and the shared request is loaded again.
			if (adMob!=null && !adMob.isRefreshing()) {
				currentAdStart();
				adMob.loadAd(adRequest);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "start", e);
		}
	}

	@Override
	public void stop() {
		try {
			if (adMob!=null) {
				adMob.stopLoading();
				currentAdStop();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "stop", e);
		}
	}

}
