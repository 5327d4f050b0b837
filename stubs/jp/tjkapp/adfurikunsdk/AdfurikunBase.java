/*
 * Stand-in for the Adfurikun ad SDK (jp.tjkapp.adfurikunsdk), which no registry serves: only the
 * members this project calls. It shows a placeholder ad and reaches no ad server.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * Two ad pages (children 0 and 1) that take turns on screen.
 */
class AdfurikunBase extends ViewFlipper {
    protected boolean mIsIntersAd = false;

    AdfurikunBase(Context context) {
        super(context);
        initialize(context);
    }

    protected void initialize(Context context) {
        for (int i = 0; i < 2; i++) {
            addView(new AdfurikunWebView(context, i));
        }
        setFlipInterval(30000);
    }
}
