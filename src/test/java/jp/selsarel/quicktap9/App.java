package jp.selsarel.quicktap9;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.selsarel.core.ViewState;
import jp.selsarel.util.PrefUtil;
import ranking.RankingServer;

/** Drives the app the way a player does, under Robolectric. */
public final class App {
    /**
     * Replaced on every start(), so it refers only to the latest activity.
     */
    static ActivityController<Quicktap9> controller;

    /** Starts the launcher activity and waits for the Caution dialog. */
    public static Quicktap9 start() throws Exception {
        // Cleared so that getLatestDialog below sees only a dialog from this start, not one left
        // from an earlier activity.
        ShadowDialog.reset();
        // the ranking server and the market version API: the stand-in's address on this machine
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        PrefUtil.setAppContext(context);
        // Both URLs are written before setup() builds the activity.
        PrefUtil.putString("ranking_url", serverUrl(context) + "/ranking/AQuickTap9.php");
        PrefUtil.putString("market_api_url", serverUrl(context) + "/api/market");
        controller = Robolectric.buildActivity(Quicktap9.class).setup();
        // The dialog may appear only after looper work, hence the poll rather than a direct read.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return controller.get();
    }

    static String serverUrl(android.content.Context context) {
        // Same port number that startServer binds, read from R.integer.chk_port.
        return "http://127.0.0.1:" + context.getResources().getInteger(R.integer.chk_port);
    }

    /** Starts the ranking stand-in where the app probes for it (chk_host:chk_port). */
    static HttpServer startServer(Properties versions) throws Exception {
        return RankingServer.start(
                org.robolectric.RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.chk_port),
                versions);
    }

    /** Starts the app and answers the Caution dialog; the Top screen shows. */
    static Quicktap9 startAtTop(boolean yes) throws Exception {
        Quicktap9 activity = start();
        // true clicks Yes and false clicks No. Either way the Top screen must follow.
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.Yes : R.id.No).performClick();
        idleUntil(() -> "TopView".equals(state()));
        return activity;
    }

    /** Runs the main looper, letting background threads post to it, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time. Past it the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor advances the looper clock 5 ms and runs what fell due. The real sleep gives
            // background threads time to post their results before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
    }

    static void idleFor(long ms) {
        // Runs main-looper tasks due within ms of looper time. With 0, only tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String state() {
        // Null when there is no state manager yet or it has no current state.
        ViewState current = ViewState.getStateManager() == null ? null
                : ViewState.getStateManager().getCurrentState();
        return current == null ? null : current.getClass().getSimpleName();
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // One event at (1,1) with no meta state, sent straight to v and then recycled.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A press and a release where the view shows inside the root, handed to the root. */
    static void tapAt(View root, View v) {
        // Aims at the centre of v in window coordinates, e.g. a 50x40 view at (100,200) is pressed
        // at (125,220), so the root's own hit-testing picks the view.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f,
                    at[1] + v.getHeight() / 2f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A press and a release. */
    static void tap(View v) {
        // Down and up go out back to back, with no looper run between them.
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
    }

    /** The panel showing the number n on the play screen. */
    static ImageView panel(Quicktap9 activity, int n) {
        // Searches the three panel rows for the ImageView whose key_num tag equals n. A child
        // without that tag never matches, because equals(null) is false.
        int[] rows = { R.id.LinearPanel01, R.id.LinearPanel02, R.id.LinearPanel03 };
        for (int row : rows) {
            android.view.ViewGroup group = (android.view.ViewGroup) activity.findViewById(row);
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView iv = (ImageView) group.getChildAt(i);
                if (Integer.valueOf(n).equals(iv.getTag(R.string.key_num))) {
                    return iv;
                }
            }
        }
        // Null when no panel carries n.
        return null;
    }

    /** From Top: Start, then through Ready and Ready2 to the play screen. */
    static void startRound(Quicktap9 activity) throws Exception {
        tap(activity.findViewById(R.id.StartGame_top));
        // Ready and Ready2 pass while idleUntil runs the looper.
        idleUntil(() -> "PlayView".equals(state()));
    }

    /** Taps 1 to 9 in order and waits for the Result screen. */
    static void finishRound(Quicktap9 activity) throws Exception {
        for (int n = 1; n <= 9; n++) {
            // Each panel gets only ACTION_DOWN, and the round is expected to advance on it.
            touch(panel(activity, n), MotionEvent.ACTION_DOWN);
        }
        idleUntil(() -> "ResultView".equals(state()));
        // Extra looper time lets work posted after the Result screen appears run too.
        idleFor(300);
    }

    /** Records each text the view shows, as "[text]". */
    static StringBuilder textsShownBy(View view) {
        // Filled later, as the text changes. afterTextChanged appends the whole text each time,
        // e.g. "+1 sec" and then an empty text give "[+1 sec][]".
        final StringBuilder seen = new StringBuilder();
        ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(android.text.Editable s) {
                seen.append('[').append(s).append(']');
            }
        });
        return seen;
    }

    /** Makes a connected Wi-Fi network the active one. */
    static void connectWifi(android.net.ConnectivityManager manager) throws Exception {
        // ShadowNetworkInfo builds a connected Wi-Fi NetworkInfo. mTypeName is set by reflection
        // so that getTypeName reports "WIFI".
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED);
        Field typeName = android.net.NetworkInfo.class.getDeclaredField("mTypeName");
        typeName.setAccessible(true);
        typeName.set(wifi, "WIFI");
        // Registered both as the active network and under TYPE_WIFI, so both lookups return it.
        shadowOf(manager).setActiveNetworkInfo(wifi);
        shadowOf(manager).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
    }

    static Dialog dialog() {
        // The latest dialog any code showed since the last reset, or null.
        return ShadowDialog.getLatestDialog();
    }
}
