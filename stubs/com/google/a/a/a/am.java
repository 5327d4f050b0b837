/*
 * Stand-in for the analytics SDK, which no registry serves and whose classes this project uses
 * under two renamed packages (com.google.analytics.hit, com.google.a.a.a): only the members that
 * are called. Hits are kept and logged here; nothing is sent over the network.
 */
package com.google.a.a.a;

/** Usage accounting of the library's own calls. */
public class am {
    private static final am instance = new am();
    private boolean disabled = false;

    public static am a() {
        return instance;
    }

    public void a(boolean disable) {
        this.disabled = disable;
    }
}
