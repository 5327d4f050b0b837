/*
 * Drives the activity through its lifecycle one step at a time to check how it starts. Right after
 * create, only the logo is up and the game's root layout is absent. After start, resume and
 * visible, the looper runs until a dialog appears. That dialog must show the cation2 text, and by
 * then the game layout exists and all seven view states are registered with the state manager.
 */
package jp.selsarel.quicktap9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.selsarel.core.ViewState;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsLogoThenGameWithCautionDialog() throws Exception {
        ActivityController<Quicktap9> controller = Robolectric.buildActivity(Quicktap9.class).create();
        Quicktap9 activity = controller.get();
        // the logo first, the game layout about 100 ms later
        assertNull(activity.findViewById(R.id.FrameLayout_root));
        controller.start().resume().visible();
        // The game layout and the dialog come only from delayed tasks, so checking straight after
        // resume would find no dialog.
        App.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.cation2),
                ((TextView) dialog.findViewById(R.id.TextView31)).getText().toString());
        assertNotNull(activity.findViewById(R.id.FrameLayout_root));
        assertEquals(7, ViewState.getStateManager().getStates().size());
    }
}
