/*
 * Stand-in for the analytics SDK, which no registry serves and whose classes this project uses
 * under two renamed packages (com.google.analytics.hit, com.google.a.a.a): only the members that
 * are called. Hits are kept and logged here; nothing is sent over the network.
 */
package com.google.analytics.hit;

/** The hit builder under the other package name. */
public class au extends com.google.a.a.a.au {
    /** An app view hit. */
    public static au b() {
        au builder = new au();
        builder.params.put("&t", "appview");
        return builder;
    }
}
