/*
 * Checks game rules through the live view states: name trimming, panel ordering, the local
 * best-100 list, ScoreStore's SQL rules, the MD5 helper and the setup of the ranking HTTP client.
 * started() brings the app up with App.start so that the state manager holds every state, and
 * state(name) looks a state up by its class name.
 */
package jp.selsarel.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.widget.ImageView;
import android.widget.ListView;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.selsarel.core.ViewState;
import jp.selsarel.quicktap9.App;
import jp.selsarel.quicktap9.Quicktap9;
import jp.selsarel.quicktap9.R;
import jp.selsarel.score.ScoreStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** The app up to its game layout, with every state built. */
    private static Quicktap9 started() throws Exception {
        return App.start();
    }

    private static ViewState state(String name) {
        return ViewState.getStateManager().getStates().get(name);
    }

    @Test
    public void nameIsCutAtSixteenWidthUnits() throws Exception {
        started();
        TopView top = (TopView) state("TopView");
        // An empty name becomes Player.
        assertEquals("Player", top.sanitizeName(""));
        // Width limit of 16 units: 17 ASCII letters keep 16, 9 hiragana or full-width letters keep
        // 8 (8 × 2 = 16), and 17 katakana keep 16.
        assertEquals("abcdefghijklmnop", top.sanitizeName("abcdefghijklmnopq"));
        // katakana count 1, hiragana and full-width letters 2
        assertEquals("アイウエオカキクケコサシスセソタ", top.sanitizeName("アイウエオカキクケコサシスセソタチ"));
        assertEquals("あいうえおかきく", top.sanitizeName("あいうえおかきくけ"));
        assertEquals("ＡＢＣＤＥＦＧＨ", top.sanitizeName("ＡＢＣＤＥＦＧＨＩ"));
        // a 2-unit character at 15 units is dropped
        assertEquals("abcdefghijklmno", top.sanitizeName("abcdefghijklmnoあ"));
        assertEquals("   ", top.sanitizeName("   "));
        // Three spaces pass through unchanged, but sixteen give null.
        assertNull(top.sanitizeName("                "));
    }

    @Test
    public void touchedPanelsSortNextNumberFirst() throws Exception {
        Activity activity = started();
        PlayView play = (PlayView) state("PlayView");
        List<ImageView> panels = new ArrayList<>();
        for (int n : new int[] { 5, 2, 4 }) {
            ImageView panel = new ImageView(activity);
            panel.setTag(R.string.key_num, n);
            panels.add(panel);
        }
        // With currentNumber 4, panels tagged 5, 2, 4 come out ordered 2, 4, 5 by their key_num
        // tag.
        play.currentNumber = 4;
        Collections.sort(panels, play.new PadComparator());
        assertEquals(Arrays.asList(2, 4, 5), Arrays.asList(panels.get(0).getTag(R.string.key_num),
                panels.get(1).getTag(R.string.key_num), panels.get(2).getTag(R.string.key_num)));
        PlayView.PadComparator comparator = play.new PadComparator();
        // A null view sorts after a real one: -1 when the view comes first, 1 when null comes
        // first, 0 for two nulls.
        assertEquals(-1, comparator.compareViews(panels.get(0), null));
        assertEquals(1, comparator.compareViews(null, panels.get(0)));
        assertEquals(0, comparator.compareViews(null, null));
    }

    private static ContentValues score(long time) {
        ContentValues values = new ContentValues();
        values.put("player_name", "P" + time);
        values.put("time", time);
        values.put("date_time", "today");
        return values;
    }

    @Test
    public void localListKeepsTheBestHundred() throws Exception {
        Quicktap9 activity = started();
        ScoreStore store = new ScoreStore(activity);
        // Inserts 101 rows with times 1001 to 1101.
        for (int i = 1; i <= 101; i++) {
            store.insertRow(score(1000 + i));
        }
        store.close();
        ((ResultView) state("ResultView")).loadLocalScore();

        store = new ScoreStore(activity);
        Cursor rows = store.queryRows(null, null, null, "time desc");
        assertEquals(100, rows.getCount());
        rows.moveToFirst();
        // Sorted slowest first, the top row is 1100, so the one row dropped is the slowest, 1101.
        assertEquals(1100, rows.getLong(rows.getColumnIndex("time")));
        rows.close();
        store.close();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Times are stored in milliseconds and shown divided by 1000 with three decimals: 1001
        // becomes 1.001.
        assertEquals(" 1  :  1.001  P1001 ", list.getAdapter().getItem(0));
        assertEquals(" 100  :  1.100  P1100 ", list.getAdapter().getItem(99));
        // recordCount on the activity follows the number of rows kept.
        assertEquals(100, activity.recordCount);
    }

    @Test
    public void scoreStoreRules() throws Exception {
        // A plain Activity is enough, because ScoreStore takes only a Context here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScoreStore store = new ScoreStore(activity);
        ContentValues noTime = score(1);
        noTime.remove("time");
        try {
            // A row without time makes insertRow throw instead of returning an id.
            store.insertRow(noTime);
            fail("a row without time is refused");
        } catch (SQLException expected) {
        }
        long slow = store.insertRow(score(3000));
        long fast = store.insertRow(score(2000));
        Cursor rows = store.queryRows(null, null, null, null);
        rows.moveToFirst();
        // With no order given, the faster row comes first even though it was inserted second.
        assertEquals(fast, rows.getLong(rows.getColumnIndex("_id")));
        rows.close();
        // the extra selection is ANDed with the row id
        assertEquals(0, store.deleteRow(slow, "player_name = ?", new String[] { "P2000" }));
        assertEquals(1, store.deleteRow(slow, "player_name = ? OR 1 = 1", new String[] { "nobody" }));
        assertEquals(1, store.deleteAll());
        store.close();
    }

    @Test
    public void md5CheckSumIsLowerCaseHex() throws Exception {
        // hash returns lower-case hex of the digest of the text.
        assertEquals("ab24a9c537d1287d6a98056934c0c052", new MessageDigestAdapter("MD5").hash("12.345"));
        try {
            // An unknown algorithm name makes the constructor throw NoSuchAlgorithmException.
            new MessageDigestAdapter("NO-SUCH");
            fail();
        } catch (NoSuchAlgorithmException expected) {
        }
    }

    @Test
    public void rankingClientVerifiesHostNames() throws Exception {
        // OkHttpStack is a private nested class of ResultView, so it is found by name, and its
        // constructor and client field are opened by reflection.
        Class<?> stack = Class.forName("jp.selsarel.state.ResultView$OkHttpStack");
        java.lang.reflect.Constructor<?> constructor = stack.getDeclaredConstructor();
        constructor.setAccessible(true);
        java.lang.reflect.Field client = stack.getDeclaredField("client");
        client.setAccessible(true);
        com.squareup.okhttp.OkHttpClient okHttp = (com.squareup.okhttp.OkHttpClient) client.get(constructor.newInstance());
        assertTrue(okHttp.getHostnameVerifier() instanceof com.c.net.hostname.CertificateHostnameVerifier);
    }
}
