/*
 * Stand-in for the Adfurikun ad SDK (jp.tjkapp.adfurikunsdk), which no registry serves: only the
 * members this project calls. It shows a placeholder ad and reaches no ad server.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.webkit.WebView;

/**
 * The banner: rotates its two ad pages while it runs.
 */
public class AdfurikunLayout extends AdfurikunBase {
    public AdfurikunLayout(Context context) {
        super(context);
    }

    public void startRotateAd() {
        startFlipping();
    }

    public void onResume() {
        startFlipping();
    }

    public void onPause() {
        stopFlipping();
    }

    public void destroy() {
        stopFlipping();
        for (int i = 0; i < getChildCount(); i++) {
            ((WebView) getChildAt(i)).destroy();
        }
        removeAllViews();
    }
}
