/*
 * Stand-in for the analytics SDK, which no registry serves and whose classes this project uses
 * under two renamed packages (com.google.analytics.hit, com.google.a.a.a): only the members that
 * are called. Hits are kept and logged here; nothing is sent over the network.
 */
package com.google.a.a.a;

import android.content.Context;

/** The library's global settings. */
public class ao {
    private static ao instance;

    public static synchronized ao a(Context context) {
        if (instance == null) {
            instance = new ao();
        }
        return instance;
    }

    /** App opt-out: off. */
    public boolean c() {
        return false;
    }
}
