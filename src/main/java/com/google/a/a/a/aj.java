package com.google.a.a.a;

import android.text.TextUtils;

import java.util.Map;

class aj implements Runnable {
    final ai b;
    final Map a;

    aj(ai owner, Map params) {
        this.b = owner;
        this.a = params;
    }

    @Override
    public void run() {
        // Adds the "&cid" value when the params lack one or hold an empty one.
        if (TextUtils.isEmpty((CharSequence)this.a.get("&cid"))) {
            this.a.put("&cid", this.b.f);
        }

        if (!ao.a(this.b.i_2).c() && !this.b.c(this.a)) {
            if (!TextUtils.isEmpty(this.b.e)) {
                am.a().a(true);
                this.a.putAll((new au()).a(this.b.e).a());
                am.a().a(false);
                // Cleared after merging, so those parameters are added to only one hit.
                this.b.e = null;
            }

            this.b.d(this.a);
            Map hit = aq.a(this.a);
            // "&ht" must hold a decimal number, or Long.valueOf throws.
            this.b.h.a(hit, Long.valueOf((String)this.a.get("&ht")), ai.access$1000(this.b, this.a), this.b.d);
        }
    }
}
