/*
 * Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: only the members
 * this project calls, with no network. It is not the SDK.
 */
package com.google.ads;

public interface AdListener {
    void onDismissScreen(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

    void onLeaveApplication(Ad ad);

    void onPresentScreen(Ad ad);

    void onReceiveAd(Ad ad);
}
