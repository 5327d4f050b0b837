/*
 * Runs one deferred step over a string parameter map for its ai owner. If "&cid" is blank it is
 * copied from the owner. Nothing more happens when either the ao check or the owner's c check
 * returns true. Otherwise any text in the owner's e is merged in once, and the map goes to the
 * owner's d and then aq.a. The result is passed on with "&ht".
 */
package com.google.a.a.a;

import android.text.TextUtils;

import java.util.Map;

class aj implements Runnable {
    final ai worker;
    final Map<String, String> params;

    aj(ai owner, Map<String, String> params) {
        this.worker = owner;
        this.params = params;
    }

    @Override
    public void run() {
        // A caller-supplied non-empty "&cid" is kept; only a missing or empty value is filled.
        if (TextUtils.isEmpty(this.params.get("&cid"))) {
            this.params.put("&cid", this.worker.f);
        }

        if (!ao.a(this.worker.i_2).c() && !this.worker.c(this.params)) {
            if (!TextUtils.isEmpty(this.worker.e)) {
                am.a().a(true);
                this.params.putAll((new au()).a(this.worker.e).a());
                am.a().a(false);
                // Clearing e means its parameters are merged into one map only; later runs see
                // null and skip the merge.
                this.worker.e = null;
            }

            this.worker.d(this.params);
            Map<String, String> hit = aq.a(this.params);
            // Long.valueOf throws NumberFormatException, so "&ht" must hold a decimal number by
            // this point.
            this.worker.h.a(hit, Long.valueOf(this.params.get("&ht")), ai.access$1000(this.worker, this.params), this.worker.d);
        }
    }
}
