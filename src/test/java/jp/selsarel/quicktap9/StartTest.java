package jp.selsarel.quicktap9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.selsarel.core.ViewState;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsLogoThenGameWithCautionDialog() throws Exception {
        Quicktap9 activity = Robolectric.buildActivity(Quicktap9.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
        long end = System.currentTimeMillis() + 5000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.cation2),
                ((TextView) dialog.findViewById(R.id.TextView31)).getText().toString());
        assertEquals(7, ViewState.getStateManager().getStates().size());
    }
}
