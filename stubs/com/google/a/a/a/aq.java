/*
 * Stand-in for the analytics SDK, which no registry serves and whose classes this project uses
 * under two renamed packages (com.google.analytics.hit, com.google.a.a.a): only the members that
 * are called. Hits are kept and logged here; nothing is sent over the network.
 */
package com.google.a.a.a;

import java.util.HashMap;
import java.util.Map;

/** Wire format of a hit: the parameter names without their leading '&amp;'. */
public class aq {
    public static Map<String, String> a(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("&") && entry.getValue() != null) {
                hit.put(key.substring(1), entry.getValue());
            }
        }
        return hit;
    }
}
