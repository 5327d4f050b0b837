/*
 * Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: only the members
 * this project calls, with no network. It is not the SDK.
 */
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    private Object networkExtras;

    public AdRequest setNetworkExtras(Object extras) {
        this.networkExtras = extras;
        return this;
    }
}
