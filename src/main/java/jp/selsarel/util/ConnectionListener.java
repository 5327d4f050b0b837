/*
 * Callback that ConnectionReceiver invokes, with the receiving Context, after it rechecks
 * connectivity.
 */
package jp.selsarel.util;

import android.content.Context;

public interface ConnectionListener {

    void onConnectionChanged(Context context);

}
