/*
 * Stand-in for the analytics SDK, which no registry serves and whose classes this project uses
 * under two renamed packages (com.google.analytics.hit, com.google.a.a.a): only the members that
 * are called. Hits are kept and logged here; nothing is sent over the network.
 */
package com.google.a.a.a;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** Builds the parameters of a hit. */
public class au {
    protected final Map<String, String> params = new HashMap<String, String>();

    /** Campaign parameters (utm_source, utm_medium, utm_campaign) taken from a URL or query. */
    public au a(String url) {
        Uri uri = Uri.parse(url.contains("?") ? url : "?" + url);
        String[][] keys = { { "utm_source", "&cs" }, { "utm_medium", "&cm" }, { "utm_campaign", "&cn" } };
        for (String[] key : keys) {
            String value = uri.getQueryParameter(key[0]);
            if (value != null) {
                params.put(key[1], value);
            }
        }
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(params);
    }
}
