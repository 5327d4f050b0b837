/*
 * Stand-in for the analytics SDK, which no registry serves and whose classes this project uses
 * under two renamed packages (com.google.analytics.hit, com.google.a.a.a): only the members that
 * are called. Hits are kept and logged here; nothing is sent over the network.
 */
package com.google.analytics.hit;

import android.content.Context;

import com.google.a.a.a.ai;

import java.util.HashMap;
import java.util.Map;

/** A tracker: values set on it go with every hit it sends. */
public class bf {
    private final Map<String, String> values = new HashMap<String, String>();
    private final ai worker;

    bf(Context context) {
        worker = new ai(context);
    }

    public void a(String key, String value) {
        values.put(key, value);
    }

    public void a(Map<String, String> hit) {
        Map<String, String> params = new HashMap<String, String>(values);
        params.putAll(hit);
        params.put("&ht", String.valueOf(System.currentTimeMillis()));
        worker.a(params);
    }
}
