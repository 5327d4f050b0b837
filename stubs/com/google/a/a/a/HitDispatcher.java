/*
 * Stand-in for the analytics SDK, which no registry serves and whose classes this project uses
 * under two renamed packages (com.google.analytics.hit, com.google.a.a.a): only the members that
 * are called. Hits are kept and logged here; nothing is sent over the network.
 */
package com.google.a.a.a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.selsarel.util.LogUtil;

/** Keeps the hits handed to it and logs each one. */
public class HitDispatcher {
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public synchronized void a(Map<String, String> hit, Long hitTime, String path, Collection<String> commands) {
        hits.add(hit);
        LogUtil.logTrace("Analytics", "hit {} at {} to {}", hit, hitTime, path);
    }
}
