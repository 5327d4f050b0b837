/*
 * Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: only the members
 * this project calls, with no network. It is not the SDK.
 */
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
