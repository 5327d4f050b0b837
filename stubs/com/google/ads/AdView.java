/*
 * Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: only the members
 * this project calls, with no network. It is not the SDK.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner that shows a placeholder text for its ad unit once a request is loaded.
 */
public class AdView extends TextView implements Ad {
    private final String adUnitId;
    private AdListener listener;
    private boolean destroyed = false;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xAA, 0xAA, 0xFF));
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest request) {
        if (destroyed) {
            if (listener != null) {
                listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
            }
            return;
        }
        setText("AD " + adUnitId);
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** No request runs in the background, so the banner never refreshes by itself. */
    public boolean isRefreshing() {
        return false;
    }

    public void stopLoading() {
    }

    public void destroy() {
        destroyed = true;
        setText("");
    }
}
