/*
 * Robolectric tests that play Quicktap9 through its screens with the App helpers: the Caution
 * dialog, Top, Ready, Play and Result, plus the player name, stored scores, the options menu and
 * the Back key. Each test starts a fresh activity with App.start or App.startAtTop, and several
 * start more than one in turn, so App.controller and the latest dialog refer to the newest. Static
 * state such as game_main.connected, game_main.phase, PlayView.elapsedTime and ResultView.rank is
 * read directly once a screen has changed. The paths that rank scores against the server start
 * RankingServer first and stop it in finally.
 */
package jp.selsarel.quicktap9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;

import jp.selsarel.score.ScoreStore;
import jp.selsarel.state.ResultView;
import jp.selsarel.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void cautionYesAndNoSetConnectedAndPhase() throws Exception {
        Quicktap9 activity = App.startAtTop(true);
        // Yes sets connected and phase 1, and closes the dialog.
        assertTrue(game_main.connected);
        assertEquals(1, game_main.phase);
        assertFalse(App.dialog().isShowing());

        App.startAtTop(false);
        // No sets connected false and phase 0.
        assertFalse(game_main.connected);
        assertEquals(0, game_main.phase);

        App.start();
        // Back on the Caution dialog must close it as well.
        App.dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(App.dialog().isShowing());
    }

    @Test
    public void startButtonSwapsItsImageAndPlayTopGoesBack() throws Exception {
        Quicktap9 activity = App.startAtTop(false);
        android.widget.ImageView start = (android.widget.ImageView) activity.findViewById(R.id.StartGame_top);
        // Pressing shows menu_startgame2 while the state is still Top. Only the release starts the
        // round.
        App.touch(start, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.menu_startgame2,
                org.robolectric.Shadows.shadowOf(start.getDrawable()).getCreatedFromResId());
        assertEquals("TopView", App.state());
        App.touch(start, MotionEvent.ACTION_UP);
        App.idleUntil(() -> "PlayView".equals(App.state()));
        // play_tops goes back to Top at once, without running the looper.
        App.tap(activity.findViewById(R.id.play_tops));
        assertEquals("TopView", App.state());
    }

    @Test
    public void roundWithAMistakeEndsOnResult() throws Exception {
        Quicktap9 activity = App.startAtTop(false);
        App.startRound(activity);
        TextView next = (TextView) activity.findViewById(R.id.TextViewNext2);
        // A round starts by asking for panel 1.
        assertEquals("1", next.getText().toString());
        // the "+1 sec" message shows, then its animation clears it
        StringBuilder seen = App.textsShownBy(activity.findViewById(R.id.Mistake));
        // Panel 5 is a wrong first tap.
        App.touch(App.panel(activity, 5), MotionEvent.ACTION_DOWN);
        App.idleFor(0);
        // The message text includes its trailing spaces exactly, followed by the empty text set
        // when the animation ends.
        assertEquals("[+1 sec              ][]", seen.toString());
        App.touch(App.panel(activity, 1), MotionEvent.ACTION_DOWN);
        // The right tap moves Next from 1 to 2.
        assertEquals("2", next.getText().toString());
        App.finishRound(activity);
        String title = ((TextView) activity.findViewById(R.id.resultTitle)).getText().toString();
        // e.g. "Your Time is 12.345 !!": three decimals, and either title.
        assertTrue(title, title.matches("(New Record|Your Time is) \\d+\\.\\d{3} !!"));
        // The mistake must leave elapsedTime at 1000 ms or more.
        assertTrue(jp.selsarel.state.PlayView.elapsedTime >= 1000);
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The list always has 100 rows, and row one starts with " 1  :  ".
        assertEquals(100, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith(" 1  :  "));
    }

    @Test
    public void playerNameIsCleanedStoredAndShownAtNextStart() throws Exception {
        Quicktap9 activity = App.startAtTop(false);
        EditText name = (EditText) activity.findViewById(R.id.EditText01);
        assertEquals("Player", name.getText().toString());

        // Seventeen letters are cut to sixteen on Done and stored under "name".
        name.setText("abcdefghijklmnopq");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("abcdefghijklmnop", name.getText().toString());
        assertEquals("abcdefghijklmnop", PrefUtil.getString("name", null));

        // leaving Top turns quotes and line breaks into spaces
        name.setText("a\"b\nc");
        // Going to Ranking leaves Top, which cleans the name and stores it.
        App.tap(activity.findViewById(R.id.Ranking_top));
        assertEquals("a b c", PrefUtil.getString("name", null));

        activity = App.start();
        // The next start fills the field from the stored name.
        assertEquals("a b c", ((EditText) activity.findViewById(R.id.EditText01)).getText().toString());
    }

    @Test
    public void resultSavesTheScoreAndHighlightsIt() throws Exception {
        // with the server answering the probe, rows are highlighted rather than all red
        com.sun.net.httpserver.HttpServer server = App.startServer(new java.util.Properties());
        Quicktap9 activity = App.startAtTop(false);
        try {
            App.startRound(activity);
            App.finishRound(activity);
        } finally {
            server.stop(0);
        }

        // All-null arguments ask for every row, and this fresh round is the only score.
        Cursor rows = new ScoreStore(activity).queryRows(null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Player", rows.getString(rows.getColumnIndex("player_name")));
        assertEquals(jp.selsarel.state.PlayView.elapsedTime, rows.getLong(rows.getColumnIndex("time")));
        rows.close();

        ListView list = (ListView) activity.findViewById(R.id.list);
        // e.g. an elapsedTime of 1234 gives " 1  :  1.234  Player ".
        String expected = String.format(" 1  :  %4.3f  Player ", jp.selsarel.state.PlayView.elapsedTime / 1000f);
        assertEquals(expected, list.getAdapter().getItem(0));
        // Empty ranks show only their number and the separator.
        assertEquals(" 2  :   ", list.getAdapter().getItem(1));
        assertEquals(1, ResultView.rank);
        View row = list.getAdapter().getView(0, null, list);
        // The test expects the new score's row to have this background colour.
        assertEquals(0xFF6B609A, ((ColorDrawable) row.getBackground()).getColor());

        App.tap(activity.findViewById(R.id.StartGame_result_view));
        // StartGame on Result goes straight to the Ready state.
        assertEquals("Ready", App.state());
    }

    @Test
    public void rankingFromTopShowsLocalListOrNoData() throws Exception {
        Quicktap9 activity = App.startAtTop(false);
        App.tap(activity.findViewById(R.id.Ranking_top));
        assertEquals("ResultView", App.state());
        assertEquals("Ranking", ((TextView) activity.findViewById(R.id.resultTitle)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list);
        // With no scores, the list holds the single row "No Data".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("No Data", list.getAdapter().getItem(0));
        // Top works only once the entry animation has ended
        App.tap(activity.findViewById(R.id.Top_result_view));
        assertEquals("ResultView", App.state());
        // 50 ms of looper time ends the entry animation, so the second tap reaches Top.
        App.idleFor(50);
        App.tap(activity.findViewById(R.id.Top_result_view));
        assertEquals("TopView", App.state());

        // the first score then is a record: the title is read once it is ranked
        App.startRound(activity);
        App.finishRound(activity);
        String title = ((TextView) activity.findViewById(R.id.resultTitle)).getText().toString();
        assertTrue(title, title.startsWith("New Record "));
    }

    @Test
    public void reopenedAppPlaysARound() throws Exception {
        // The first activity is torn down in the middle of play, and a new one must still play a
        // full round.
        App.startRound(App.startAtTop(false));
        App.controller.pause().stop().destroy();
        Quicktap9 activity = App.startAtTop(false);
        App.startRound(activity);
        App.finishRound(activity);
        assertEquals("ResultView", App.state());
    }

    /**
     * Calls onCreateOptionsMenu and then onPrepareOptionsMenu on a RoboMenu, in the order the
     * framework uses before showing a menu.
     */
    private static Menu preparedMenu(Quicktap9 activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void optionsMenuOnEachScreen() throws Exception {
        Quicktap9 activity = App.startAtTop(false);
        Menu menu = preparedMenu(activity);
        assertTrue(menu.findItem(R.id.MENU_ID_MENU_INFO).isVisible());
        assertTrue(menu.findItem(R.id.MENU_ID_MENU_OPERATE).isVisible());
        // The sound item is hidden on Top, while Info and Operate show.
        assertFalse(menu.findItem(R.id.MENU_ID_MENU_SND).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.MENU_ID_MENU_INFO));
        Dialog info = App.dialog();
        assertEquals("Info", ((TextView) info.findViewById(R.id.InfoTitle)).getText().toString());
        info.findViewById(R.id.InfoOK).performClick();
        assertFalse(info.isShowing());

        App.startRound(activity);
        menu = preparedMenu(activity);
        // While sound is on, the item offers "Sound off". Choosing it stores sound_flag 0 and the
        // title flips.
        assertEquals("Sound off", menu.findItem(R.id.MENU_ID_MENU_SND).getTitle().toString());
        activity.onOptionsItemSelected(menu.findItem(R.id.MENU_ID_MENU_SND));
        assertEquals(0, PrefUtil.getInt("sound_flag", 1));
        menu = preparedMenu(activity);
        assertEquals("Sound on", menu.findItem(R.id.MENU_ID_MENU_SND).getTitle().toString());

        App.finishRound(activity);
        menu = preparedMenu(activity);
        // On Result, CLS shows and REFLESH stays hidden.
        assertTrue(menu.findItem(R.id.MENU_ID_MENU_CLS).isVisible());
        assertFalse(menu.findItem(R.id.MENU_ID_MENU_REFLESH).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.MENU_ID_MENU_CLS));
        App.dialog().findViewById(R.id.Cancel).performClick();
        // Cancel keeps the single record, while AllDel clears both the count and the list.
        assertEquals(1, activity.recordCount);
        activity.onOptionsItemSelected(menu.findItem(R.id.MENU_ID_MENU_CLS));
        App.dialog().findViewById(R.id.AllDel).performClick();
        assertEquals(0, activity.recordCount);
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());

        // the flag is restored at the next start
        activity = App.start();
        // soundEnabled is read back from the stored sound_flag 0.
        assertEquals(0, activity.soundPlayer.soundEnabled);
    }

    @Test
    public void backGoesToTopAndClearsCacheThenEndsTheAppOnTop() throws Exception {
        Quicktap9 activity = App.startAtTop(false);
        File kept = new File(activity.getCacheDir(), "adfurikun/ad.html");
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());
        File old = new File(activity.getCacheDir(), "old.tmp");
        assertTrue(old.createNewFile());
        // Ranking moves to Result, so that Back has a screen to leave.
        App.tap(activity.findViewById(R.id.Ranking_top));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("TopView", App.state());
        // The clean-up runs after Back returns, so the test polls until old.tmp is gone, while the
        // adfurikun file stays.
        App.idleUntil(() -> !old.exists());
        assertTrue(kept.exists());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Back on Top ends the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backInTheClearAllDialogEndsTheActivity() throws Exception {
        Quicktap9 activity = App.startAtTop(false);
        App.tap(activity.findViewById(R.id.Ranking_top));
        activity.onOptionsItemSelected(preparedMenu(activity).findItem(R.id.MENU_ID_MENU_CLS));
        Dialog clear = App.dialog();
        // Back in the Clear All dialog closes it and finishes the activity itself.
        clear.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(clear.isShowing());
        assertTrue(activity.isFinishing());
    }
}
