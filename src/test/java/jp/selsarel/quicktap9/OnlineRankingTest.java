/*
 * Checks the online ranking flow against a local HTTP server. Scores are uploaded to the ranking
 * script with an MD5 checksum of the time, then a round is played so the app posts its own score,
 * and the ranking list is checked in each mode. Helpers build requests from App.serverUrl, read
 * the raw top-100 reply, press buttons by touch, and set ResultView's private rankingMode by
 * reflection so each loading path can be forced. The server field is shared with the @After hook,
 * which stops whatever a test left running.
 */
package jp.selsarel.quicktap9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Properties;

import jp.selsarel.core.ViewState;
import jp.selsarel.state.ResultView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class OnlineRankingTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** GET on the stand-in; the HTTP status. */
    private static int get(String query) throws Exception {
        // The base URL comes from the app, so these requests reach the same server the app itself
        // talks to.
        URL url = new URL(App.serverUrl(RuntimeEnvironment.getApplication()) + "/ranking/AQuickTap9.php?" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // getResponseCode gives the status without reading the body, so a 403 comes back as a
        // number instead of an exception from opening the stream.
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }

    private static int upload(String time, String name, String sum) throws Exception {
        // Only the name is URL-encoded; time and sum go in as given, which works because decimal
        // times and hex digests need no escaping.
        return get("mode=top100&time=" + time + "&name=" + URLEncoder.encode(name, "UTF-8") + "&sum=" + sum);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, two digits per byte; the server takes an upload only
     * when sum is this hash of the same time, as the 403 for Cheat shows.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff turns the signed byte into 0..255, so a byte of -1 prints as "ff"
            // and not as a sign-extended value.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Any failure gives "", so this can be polled inside idleUntil while the app's own upload is
     * still on its way.
     */
    private static String top100() {
        try (InputStream in = new URL(App.serverUrl(RuntimeEnvironment.getApplication())
                + "/ranking/AQuickTap9.php?mode=top100").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static ListView list(Quicktap9 activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    private static void press(Quicktap9 activity, int id) {
        App.touch(activity.findViewById(id), MotionEvent.ACTION_DOWN);
    }

    private static void setMode(int mode) throws Exception {
        // rankingMode has no setter; writing it on the ResultView instance held by the state
        // manager picks the loading path that the next button press takes.
        Object resultView = ViewState.getStateManager().getStates().get("ResultView");
        Field field = ResultView.class.getDeclaredField("rankingMode");
        field.setAccessible(true);
        field.set(resultView, mode);
    }

    @Test
    public void roundScoreReachesServerAndShowsInTotalAndDaily() throws Exception {
        server = App.startServer(new Properties());
        // Seeds a faster score so the round's score must land at rank 2.
        assertEquals(200, upload("0.001", "Fast", md5("0.001")));
        Quicktap9 activity = App.startAtTop(true);
        App.startRound(activity);
        App.finishRound(activity);
        // The round's score arrives under the default name Player, so waiting for it in the raw
        // reply means the app's upload is done.
        App.idleUntil(() -> top100().contains("Player"));
        // Rebuilds the shown time from elapsedTime in milliseconds: 1234 ms gives "1.234", already
        // wider than 4, so no padding is added.
        String time = String.format("%4.3f", jp.selsarel.state.PlayView.elapsedTime / 1000f);
        String row = String.format(" 2  :  %s  Player ", time);

        for (int button : new int[] { R.id.rank_total, R.id.rank_daily }) {
            press(activity, button);
            // The list is always padded to 100 entries, so a count of 100 marks a finished load;
            // unused ranks show only their number, as row 3 does.
            App.idleUntil(() -> list(activity).getAdapter().getCount() == 100);
            assertEquals(" 1  :  0.001  Fast ", list(activity).getAdapter().getItem(0));
            assertEquals(row, list(activity).getAdapter().getItem(1));
            assertEquals(" 3  :", list(activity).getAdapter().getItem(2));
            assertEquals(2, ResultView.rank);
            View own = list(activity).getAdapter().getView(1, null, list(activity));
            // The player's own row gets a ColorDrawable background with this colour in both Total
            // and Daily.
            assertEquals(0xFF6B609A, ((ColorDrawable) own.getBackground()).getColor());
        }
        // Read without waiting, so the private list loads synchronously; the round's score is
        // alone there and so ranks first.
        press(activity, R.id.rank_private);
        assertEquals(String.format(" 1  :  %s  Player ", time), list(activity).getAdapter().getItem(0));
    }

    @Test
    public void scoreUploadLeavesTheMainThreadFree() throws Exception {
        Thread main = Thread.currentThread();
        java.util.List<Boolean> mainWaits = new java.util.Vector<>();
        // a server where the app probes for it (chk_host:chk_port), taking the upload itself
        server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1",
                RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.chk_port)), 0);
        // Runs on a server thread and records whether the main thread is inside fetchRanking when
        // the request arrives, which would mean it is blocked on the network.
        server.createContext("/", exchange -> {
            mainWaits.add(java.util.Arrays.toString(main.getStackTrace()).contains("fetchRanking"));
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Quicktap9 activity = App.startAtTop(true);
        App.startRound(activity);
        App.finishRound(activity);
        App.idleUntil(() -> !mainWaits.isEmpty());
        // Exactly one request came, and the main thread was not inside fetchRanking while it was
        // served.
        assertEquals("[false]", mainWaits.toString());
    }

    @Test
    public void eachModeLoadsRankingsAndHandlesAServerThatIsDown() throws Exception {
        server = App.startServer(new Properties());
        assertEquals(200, upload("3.000", "Cat", md5("3.000")));
        assertEquals(200, upload("2.000", "Dog", md5("2.000")));
        // The sum is the hash of another time, so the upload is refused and Dog at 2.000 stays
        // first.
        assertEquals(403, upload("1.000", "Cheat", md5("9.999")));
        Quicktap9 activity = App.startAtTop(true);
        App.tap(activity.findViewById(R.id.Ranking_top));
        // With the caution accepted, the three online buttons are shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayout3buttons).getVisibility());
        // the three buttons lie side by side inside the screen (320 dp here); a tap on TOTAL where it
        // shows loads the Total list
        App.idleFor(100);
        View root = activity.getWindow().getDecorView();
        int right = 0;
        for (int id : new int[] { R.id.rank_private, R.id.rank_daily, R.id.rank_total }) {
            int[] at = new int[2];
            View button = activity.findViewById(id);
            button.getLocationInWindow(at);
            // Each button must have a width and start at or after the right edge of the one before
            // it.
            assertTrue(button.getWidth() > 0 && at[0] >= right);
            right = at[0] + button.getWidth();
        }
        assertTrue(right <= root.getWidth());
        // tapAt hits the button's on-screen spot through the root view, so this passes only if
        // layout placed it there.
        App.tapAt(root, activity.findViewById(R.id.rank_total));
        App.idleUntil(() -> list(activity).getAdapter().getCount() == 100);
        assertEquals(" 1  :  2.000  Dog ", list(activity).getAdapter().getItem(0));

        // Every mode must give the same Daily list, fastest time first.
        for (int mode = 0; mode <= 2; mode++) {
            setMode(mode);
            press(activity, R.id.rank_daily);
            App.idleUntil(() -> list(activity).getAdapter().getCount() == 100);
            assertEquals(" 1  :  2.000  Dog ", list(activity).getAdapter().getItem(0));
            assertEquals(" 2  :  3.000  Cat ", list(activity).getAdapter().getItem(1));
        }

        // Refresh reloads the list shown (Total)
        press(activity, R.id.rank_total);
        App.idleUntil(() -> list(activity).getAdapter().getCount() == 100);
        // Owl is uploaded after Total is already shown, so only a reload can bring it to the top.
        assertEquals(200, upload("1.500", "Owl", md5("1.500")));
        Menu menu = new RoboMenu(activity);
        // The menu is created and prepared first so that the refresh item exists to be selected.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.MENU_ID_MENU_REFLESH));
        App.idleUntil(() -> list(activity).getAdapter().getCount() == 100
                && " 1  :  1.500  Owl ".equals(list(activity).getAdapter().getItem(0)));

        // Clearing the field keeps @After from stopping the server a second time.
        server.stop(0);
        server = null;
        for (int mode = 1; mode <= 2; mode++) {
            setMode(mode);
            press(activity, R.id.rank_total);
            // Modes 1 and 2 load in the background and, when the request fails, end with a single
            // No Data row.
            App.idleUntil(() -> list(activity).getAdapter().getCount() == 1);
            assertEquals("No Data", list(activity).getAdapter().getItem(0));
        }
        // the synchronous mode falls back to the local list, here empty
        setMode(0);
        press(activity, R.id.rank_total);
        assertEquals("No Data", list(activity).getAdapter().getItem(0));
    }

    @Test
    public void cautionNoHidesTheOnlineButtons() throws Exception {
        // Passing false declines the caution, so the online buttons must stay hidden.
        Quicktap9 activity = App.startAtTop(false);
        App.tap(activity.findViewById(R.id.Ranking_top));
        assertEquals(View.GONE, activity.findViewById(R.id.LinearLayout3buttons).getVisibility());
    }
}
