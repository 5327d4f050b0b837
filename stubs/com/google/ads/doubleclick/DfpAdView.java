/*
 * Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: only the members
 * this project calls, with no network. It is not the SDK.
 */
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DfpAdView extends AdView {
    public DfpAdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity, adSize, adUnitId);
    }
}
