/*
 * Stand-in for the analytics SDK, which no registry serves and whose classes this project uses
 * under two renamed packages (com.google.analytics.hit, com.google.a.a.a): only the members that
 * are called. Hits are kept and logged here; nothing is sent over the network.
 */
package com.google.a.a.a;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import jp.selsarel.util.PrefUtil;

/** The hit worker: each hit it is sent runs aj. */
public class ai {
    final Context i_2;
    /** client id: the app's stored uuid */
    final String f;
    /** campaign parameters for the next hit, if any */
    String e = null;
    public static final HitDispatcher dispatcher = new HitDispatcher();
    final HitDispatcher h = dispatcher;
    final Collection<String> d = new ArrayList<String>();

    public ai(Context context) {
        this.i_2 = context.getApplicationContext();
        PrefUtil.setAppContext(this.i_2);
        this.f = PrefUtil.getUuid();
    }

    public void a(Map<String, String> params) {
        new aj(this, new HashMap<String, String>(params)).run();
    }

    /** Rate limit and sampling: off. */
    boolean c(Map params) {
        return false;
    }

    /** Adds the app's name and version. */
    void d(Map params) {
        params.put("&an", i_2.getPackageName());
        try {
            PackageInfo info = i_2.getPackageManager().getPackageInfo(i_2.getPackageName(), 0);
            params.put("&av", info.versionName);
        } catch (Exception ignored) {
        }
    }

    static String access$1000(ai owner, Map params) {
        return "/collect";
    }
}
