/*
 * Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: only the members
 * this project calls, with no network. It is not the SDK.
 */
package com.google.ads.mediation.admob;

import java.util.HashMap;
import java.util.Map;

public class AdMobAdapterExtras {
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public AdMobAdapterExtras addExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }
}
