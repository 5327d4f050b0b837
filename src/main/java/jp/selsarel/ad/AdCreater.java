/*
 * Owns one ad container for an activity and hands lifecycle calls to a helper chosen at
 * construction. The constructor reads three boolean flags from resources, picks the helper and
 * lets it build the container. nextAd then moves that container into a slot given by the caller,
 * while start, stop and end resume, pause or tear down the helper and the WebViews it exposes. The
 * activity sits in a static field, so the last constructed instance sets it for all.
 */
package jp.selsarel.ad;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import jp.selsarel.util.LogUtil;

public class AdCreater {
	protected static Activity activity = null;
	private ViewGroup adParentView = null;
	private ViewGroup adView = null;
	private Resources resources = null;
	private static final String TAG = "AdCreater";
	
	private AdCreaterHelper helper = null;
	private boolean debug_flag = false;
	private boolean enable_soft_hard_acc = false;
	private boolean enable_soft_layer = false;
	private int current_id = 0;
	
	public AdCreater(Activity activity) {
		this(activity, false);
	}

	public AdCreater(Activity activity, final boolean useAdMob) {
		AdCreater.activity = activity;
		resources = AdCreater.activity.getResources();
		debug_flag = resources.getBoolean(R.bool.debug_flag);
		enable_soft_hard_acc = resources.getBoolean(R.bool.enable_soft_hard_acc);
		enable_soft_layer = resources.getBoolean(R.bool.enable_soft_layer);
		LogUtil.logTrace(TAG, "AdCreater start:{}", AdCreater.activity.getClass().getSimpleName());
		// The non-AdMob helper is used only on Froyo or later and when useAdMob is false;
		// otherwise the AdMob helper is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && !useAdMob) {
			helper = new AdCreaterHelperAdfrikun(activity);
		} else {
			helper = new AdCreaterHelperAdmob(activity);
		}
		// The window flag is set only when the resource flag is on and the device is Honeycomb or
		// newer, which the utility's API needs.
		if (enable_soft_hard_acc) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				AdCreaterUtil.setHardwareAceelerated(AdCreater.activity);
			}
		}
		adParentView = helper.init();
	}

	public void end() {
		if (helper!=null) {
			helper.end();
			try {
				// Exceptions while tearing down either WebView are swallowed, so end does not
				// throw once the helper has ended.
				WebView webview = getWebView();
				if (webview != null) {
					webview.stopLoading();
					webview.setWebChromeClient(null);
					webview.setWebViewClient(null);
					AdCreater.activity.unregisterForContextMenu(webview);
					webview.destroy();
					webview = null;
				}
				
				webview = getWebSubView();
				if (webview != null) {
					webview.stopLoading();
					webview.setWebChromeClient(null);
					webview.setWebViewClient(null);
					AdCreater.activity.unregisterForContextMenu(webview);
					webview.destroy();
				}
			} catch (Exception e) {}
		}
	}

	public Ad getCurrentAd() {
		return helper == null ? null : helper.getCurrentAd();
	}
	
	public AdCreaterHelper getHelper() {
		return helper;
	}

	public WebView getWebSubView() {
		return helper == null ? null : helper.getWebSubView();
	}

	public WebView getWebView() {
		return helper == null ? null : helper.getWebView();
	}

	public void nextAd(final ViewGroup root, final int id) {
		current_id = id;
		 LogUtil.logTrace(TAG, "nextAd:{}", current_id);
		try {
			// The old ad is paused before the shared container is detached, since a view can have
			// only one parent; removeAllViews also drops every sibling in that parent.
			stop();
			ViewGroup parent = (ViewGroup) adParentView.getParent();
			if (parent!=null) parent.removeAllViews();
			// If id is not in root, findViewById gives null and the resulting exception from
			// addView is caught and logged below.
			adView = (ViewGroup)root.findViewById(current_id);
			adView.addView(adParentView);
			adParentView.bringToFront();
			
			if (enable_soft_layer) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					AdCreaterUtil.setSoftLayer(adParentView);
				}
			}
			
			start();

			// In debug builds with the AdMob helper, a yellow label showing the current ad's TAG
			// is overlaid in the slot.
			if (debug_flag && helper.isAdMob()) {
				final TextView text = new TextView(activity);
				Ad ad = getCurrentAd();
				text.setText(ad==null?"":ad.getTAG());
				text.setTextSize(22);
				text.setTextColor(Color.YELLOW);
				text.setTypeface(Typeface.DEFAULT_BOLD);
				adView.addView(text);
			}
		} catch (OutOfMemoryError e) {
			LogUtil.logError(TAG, "nextAd", e);
		} catch (Exception e) {
			LogUtil.logError(TAG, "nextAd", e);
		}
	}

	public void onWindowFocusChanged(final boolean hasFocus) {
		if (helper!=null) {
			helper.onWindowFocusChanged(hasFocus);
		}
	}

	public void start() {
		if (helper!=null) {
			try {
				WebView webView = getWebView();
				if (webView != null) {
					webView.resumeTimers();
				}
				
				webView = getWebSubView();
				if (webView != null) {
					webView.resumeTimers();
				}
			} catch (Exception e) {}

			helper.start();
		}
	}

	public void stop() {
		stop(false);
	}

	/**
	 * @param pauseTimers true:中断したインタバルを再開できる
	 */
	public void stop(boolean pauseTimers) {
		if (helper!=null) {
			helper.stop();
			
			// With true, only helper.stop runs; WebView loading is not stopped and timers keep
			// running, so they can carry on later.
			if (!pauseTimers) {
				try {
					WebView webView = getWebView();
					if (webView != null) {
						webView.stopLoading();
						webView.pauseTimers();
					}
					
					webView = getWebSubView();
					if (webView != null) {
						webView.stopLoading();
						webView.pauseTimers();
					}
				} catch (Exception e) {}
			}
		}
	}

}
