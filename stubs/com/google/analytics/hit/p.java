/*
 * Stand-in for the analytics SDK, which no registry serves and whose classes this project uses
 * under two renamed packages (com.google.analytics.hit, com.google.a.a.a): only the members that
 * are called. Hits are kept and logged here; nothing is sent over the network.
 */
package com.google.analytics.hit;

import android.app.Activity;
import android.content.Context;

/** The app's one tracker, told when activities start and stop. */
public class p extends bf {
    private static p instance;
    private final Context appContext;
    private int activeActivities = 0;

    private p(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    public static synchronized p a(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new p(context);
        }
        return instance;
    }

    public void a(Activity activity) {
        activeActivities++;
    }

    public void b(Activity activity) {
        activeActivities--;
    }
}
