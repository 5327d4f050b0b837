/*
 * Stand-in for the Adfurikun ad SDK (jp.tjkapp.adfurikunsdk), which no registry serves: only the
 * members this project calls. It shows a placeholder ad and reaches no ad server.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.webkit.WebView;

/**
 * One ad page: a placeholder ad drawn from local HTML.
 */
class AdfurikunWebView extends WebView {
    private final AdfurikunInfo.AdInfoForWebView adInfo = new AdfurikunInfo.AdInfoForWebView();
    private boolean oneShotMode = true;
    int impressions = 0;

    AdfurikunWebView(Context context, int index) {
        super(context);
        adInfo.is_text = "AD " + (index + 1);
        loadData("<html><body style=\"margin:0;background:#FFE4B5;text-align:center\">"
                + adInfo.is_text + "</body></html>", "text/html", "UTF-8");
    }

    void setOneShotMode(boolean oneShotMode) {
        this.oneShotMode = oneShotMode;
    }

    AdfurikunInfo.AdInfoForWebView getAdInfoForWebView() {
        return adInfo;
    }

    void recImpression() {
        impressions++;
    }
}
