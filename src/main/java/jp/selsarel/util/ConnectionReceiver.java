/*
 * Keeps a connected flag up to date from two broadcasts. A connectivity change sets it from the
 * active NetworkInfo on the receiving thread and then notifies the listener. A service-state
 * broadcast sets it from a TCP probe of a configured host on a new thread, then notifies the
 * listener through the main looper. isConnected returns whichever result came last, and true
 * before either has run. The ConnectivityManager and the probe timeout are static, shared by every
 * instance.
 */
package jp.selsarel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import jp.selsarel.ad.R;

public class ConnectionReceiver extends BroadcastReceiver {
    /**
     * Matched against the broadcast action in onReceive to choose the probe path.
     */
    public static String serviceStateAction = "android.intent.action.SERVICE_STATE";
    private String logTag = "ConnectionReceiver";
    private static ConnectivityManager connectivityManager = null;
    private boolean connected = true;
    private ConnectionListener listener = null;
    /**
     * 3000 ms only until the first probe, which replaces it with the chk_host_timeout_default
     * resource.
     */
    private static int hostTimeout = 3000;//ms
    private String networkType = null;

    public ConnectionReceiver(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets connected false when the manager can't be obtained, no network is active or its type
     * name is null. Otherwise it starts from info.isConnected() and, for MOBILE or WIFI, also
     * requires getNetworkInfo for that type to report CONNECTED; any other type name gives false.
     * An active WIFI network that is connected, with TYPE_WIFI in state CONNECTED, gives true.
     */
    private void updateConnectionState(Context context, String action) {
        try {
            // Fetched once, then reused by every later call.
            if (connectivityManager == null)
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            connected = false;
            LogUtil.logError(logTag, e, "[isConnected]<{}>NetworkType = null, isConnected = {}", action, connected);
            return;
        }
        NetworkInfo info = null;
        if (connectivityManager == null) {
            info = null;
        } else {
            info = connectivityManager.getActiveNetworkInfo();
        }
        if (info == null) {
            connected = false;
            LogUtil.logTrace(logTag, "[isConnected]<{}>NetworkType = null, isConnected = {}", action, connected);
            return;
        } else {
            networkType = info.getTypeName();
            if (networkType == null) {
                connected = false;
            } else {
                connected = info.isConnected();
                if (connected) {
                    if ("MOBILE".equalsIgnoreCase(networkType)) {
                        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED) {
                            connected = false;
                        } else {
                            connected = true;
                        }
                    } else if ("WIFI".equalsIgnoreCase(networkType)) {
                        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
                            connected = false;
                        } else {
                            connected = true;
                        }
                    } else if ("MOBILE".equalsIgnoreCase(networkType) || "WIFI".equalsIgnoreCase(networkType)) {
                        connected = true;
                    } else {
                        connected = false;
                    }
                }
            }
            LogUtil.logTrace(logTag, "[isConnected]<{}>NetworkType = {}, isConnected = {}", action, networkType, connected);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Opens, then closes, a TCP connection to the host and port from resources. connect blocks
     * for up to hostTimeout ms, plus the name lookup. Any exception, such as a lookup failure or
     * timeout, gives false.
     */
    public boolean checkHostReachable(Context context, String action) {
        Integer port = null;
        try {
            Resources res = context.getResources();
            String host = res.getString(R.string.chk_host);
            port = res.getInteger(R.integer.chk_port);
            // Network access on the main thread throws on recent Android, and the catch would turn
            // that into false; onReceive calls this from a worker thread.
            InetAddress addr = InetAddress.getByName(host);
            hostTimeout = res.getInteger(R.integer.chk_host_timeout_default);
            InetSocketAddress sockaddr = new InetSocketAddress(addr, port);
            Socket sock = new Socket();
            sock.connect(sockaddr, hostTimeout);
            if (sock.isConnected()) {
                connected = true;
            } else {
                connected = false;
            }
            sock.close();
        } catch (Exception e) {
            connected = false;
        }
        // The probe result also replaces connected, so isConnected reports it until the next
        // broadcast.
        LogUtil.logTrace(logTag, "[isConnected]<{}>isConnected = {}", action, connected);
        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an unknown action matches neither branch, so nothing happens.
        String action = intent == null ? null : intent.getAction();
        LogUtil.logTrace(logTag, "==onReceive=={}", action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // State is updated before the listener runs, so the listener can read isConnected at
            // once.
            updateConnectionState(context, "CONNECTIVITY_ACTION");
            if (listener != null) {
                listener.onConnectionChanged(context);
            }
        } else if (serviceStateAction.equals(action)) {
            // Service state changes are judged by probing the host, not by network info. The probe
            // runs on its own thread; the listener is then told on the main thread.
            final Context probeContext = context;
            // Created on the receiving thread but bound to the main looper, so the posted callback
            // runs on the main thread.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                public void run() {
                    checkHostReachable(probeContext, "ACTION_SERVICE_STATE_CHANGED");
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            public void run() {
                                listener.onConnectionChanged(probeContext);
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
