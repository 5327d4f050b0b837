/*
 * Stand-in for the Adfurikun ad SDK (jp.tjkapp.adfurikunsdk), which no registry serves: only the
 * members this project calls. It shows a placeholder ad and reaches no ad server.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Interstitials: settings by app id, and one interstitial dialog at a time that closes on the
 * FINISH_ACTION_NAME local broadcast.
 */
class AdfurikunIntersAdEx {
    static final String FINISH_ACTION_NAME = "jp.tjkapp.adfurikunsdk.INTERSAD_FINISH";

    static final Map<String, Object[]> settings = new HashMap<String, Object[]>();
    static Dialog dialog = null;
    private static BroadcastReceiver finishReceiver = null;

    static void addIntersAdSetting(Activity activity, String appId, int frequency, int maxTimes,
            String buttonName, String cancelButtonName, String title) {
        settings.put(appId, new Object[] { frequency, maxTimes, buttonName, cancelButtonName, title });
    }

    static void showIntersAd(final Activity activity, String time, String times, int width,
            int height, int marginRight, int marginTop, final OnAdfurikunIntersAdFinishListener listener) {
        if (settings.isEmpty() || dialog != null) {
            return;
        }
        AdfurikunIntersAdLayout layout = new AdfurikunIntersAdLayout(activity);
        dialog = new Dialog(activity);
        dialog.setContentView(layout);
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                close();
                if (listener != null) {
                    listener.onAdfurikunIntersAdClose(0);
                }
            }
        };
        broadcasts.registerReceiver(finishReceiver, new IntentFilter(FINISH_ACTION_NAME));
        dialog.show();
        layout.recImpression();
    }

    private static void close() {
        if (finishReceiver != null && dialog != null) {
            LocalBroadcastManager.getInstance(dialog.getContext().getApplicationContext())
                    .unregisterReceiver(finishReceiver);
        }
        finishReceiver = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    static void adfurikunIntersAdFinalizeAll() {
        close();
        settings.clear();
    }
}
