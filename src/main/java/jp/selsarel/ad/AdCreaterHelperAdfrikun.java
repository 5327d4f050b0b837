/*
 * Ad backend built on AdfurikunLayout. init reads the ad unit key from resources, and
 * Adfurikun_init puts a fresh layout that starts rotating ads into an inflated container. The
 * layout and activity are static, so a new instance replaces the layout an earlier one left
 * behind. Lifecycle calls map to the layout's onResume, onPause, focus change and destroy, and
 * each catches and logs exceptions.
 */
package jp.selsarel.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.AdRequest;

import jp.selsarel.util.LogUtil;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

public class AdCreaterHelperAdfrikun implements AdCreaterHelper {
	private static AdfurikunLayout adfurikunLayout = null;
	protected static Activity activity = null;
	private static AdRequest adRequest = null;
	private ViewGroup adParentView = null;
	private static final String TAG = "AdCreaterHelperAdfrikun";

	public AdCreaterHelperAdfrikun(Activity activity) {
		AdCreaterHelperAdfrikun.activity = activity;
	}
	
	public ViewGroup Adfurikun_init(final String key) {
		LogUtil.logTrace(TAG, "Adfurikun_init::key={}", key);

		if (adParentView == null) {
			// ビューの作成
			adParentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ad, null);
		}
		// A layout left from an earlier call is paused through a focus loss. If it is still
		// attached, its parent is emptied before the field is cleared; removeAllViews removes
		// every child there, not just the layout.
		if (adfurikunLayout != null) {
			adfurikunLayout.onWindowFocusChanged(false); // 中断
			ViewGroup parent = (ViewGroup) adfurikunLayout.getParent();
			if (parent != null) {
				int childCount = parent == null ? 0 : parent.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = parent.getChildAt(i);
					if (child.equals(adfurikunLayout)) {
						try {
							parent.removeAllViews();
						} catch (Exception e) {
							LogUtil.logError(TAG, "Adfurikun_init", e);
						}
						break;
					}
				}
			}
			adfurikunLayout = null;
		}
		adfurikunLayout = new AdfurikunLayout(activity);
		adParentView.addView(adfurikunLayout);
		adfurikunLayout.startRotateAd();
		return adParentView;
	}

	@Override
	public void end() {
		try {
			if (adfurikunLayout != null) {
				adfurikunLayout.destroy();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "end", e);
		}
	}

	public AdfurikunLayout getAdView() {
		return adfurikunLayout;
	}

	/**
	 * Always null here, so AdCreater's debug label and current-ad lookups get nothing from this
	 * helper.
	 */
	@Override
	public Ad getCurrentAd() {
		return null;
	}

	@Override
	public WebView getWebSubView() {
		// The WebViews are taken as the layout's first and second children; the cast throws if a
		// child there is another view type.
		return adfurikunLayout == null ? null : (WebView) adfurikunLayout.getChildAt(1);
	}

	@Override
	public WebView getWebView() {
		return adfurikunLayout == null ? null : (WebView) adfurikunLayout.getChildAt(0);
	}

	@Override
	public ViewGroup init() {
		// アドのセット
		String key = activity.getResources().getString(R.string.adUnitId_mediation);
		return Adfurikun_init(key);
	}

	@Override
	public boolean isAdMob() {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			if (adfurikunLayout!=null) {
				adfurikunLayout.onWindowFocusChanged(hasFocus);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "onWindowFocusChanged", e);
		}
	}

	@Override
	public void start() {
		try {
			if (adfurikunLayout!=null) {
				adfurikunLayout.onResume();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "start", e);
		}
	}

	@Override
	public void stop() {
		try {
			if (adfurikunLayout!=null) {
				adfurikunLayout.onPause();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "stop", e);
		}
	}

}
