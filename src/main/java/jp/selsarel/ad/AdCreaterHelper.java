/*
 * Contract for an ad backend: init builds and returns the container, the start, stop, focus and
 * end methods follow the activity lifecycle, and the getters expose the current ad and WebViews.
 */
package jp.selsarel.ad;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface AdCreaterHelper {

	public abstract void end();

	public abstract Ad getCurrentAd();

	public abstract WebView getWebSubView();

	public abstract WebView getWebView();

	public abstract ViewGroup init();

	public abstract boolean isAdMob();

	public abstract void onWindowFocusChanged(boolean hasFocus);

	public abstract void start();

	public abstract void stop();

}
