/*
 * Checks the interstitial ad helper on a plain Activity. init registers a setting under the app
 * key, showIntersAd opens a dialog that holds the ad layout and its web view, dissmiss closes it
 * once the main looper runs, and onDestroy clears the settings. A second test feeds getDrawableId
 * a Resources whose getString returns chosen texts, to show which references resolve to drawable
 * ids.
 */
package jp.tjkapp.adfurikunsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntersAdHelperTest {

    @Test
    public void initShowAndDismissTheInterstitial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdfurikunIntersAdHelper.init(activity);
        // a blank app id falls back to adfurikun_appkey
        Object[] setting = AdfurikunIntersAdEx.settings.get("quicktap9-adfurikun");
        // The setting stored for the key must be exactly these five values, in this order.
        assertArrayEquals(new Object[] { 1, 3, "Details", "Close", "Recommended" }, setting);

        // Empty ids and a null listener still show the ad, at 300 by 250.
        AdfurikunIntersAdHelper.showIntersAd("", "", 300, 250, 0, 0, null);
        Dialog dialog = AdfurikunIntersAdEx.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("AD 1", findLayout(dialog).getIsText());
        // The first ad is shown, and its web view counts exactly one impression.
        assertEquals(1, ((AdfurikunWebView) findLayout(dialog).getChildAt(0)).impressions);

        AdfurikunIntersAdHelper.dissmiss();
        // Closing is posted to the main looper, so it must idle before the dialog reads as hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        AdfurikunIntersAdHelper.onDestroy();
        assertTrue(AdfurikunIntersAdEx.settings.isEmpty());
    }

    /**
     * The ad layout is the first child of the dialog's content frame.
     */
    private static AdfurikunIntersAdLayout findLayout(Dialog dialog) {
        android.view.ViewGroup content = (android.view.ViewGroup) dialog.findViewById(android.R.id.content);
        return (AdfurikunIntersAdLayout) content.getChildAt(0);
    }

    @Test
    public void drawableIdsResolveFromResourceText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdfurikunIntersAdHelper.init(activity);
        final Map<Integer, String> texts = new HashMap<>();
        Resources real = activity.getResources();
        // Only getString is overridden, and it is keyed by the indexes 0 to 4 used below, not by
        // real resource ids.
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return texts.get(id);
            }
        };
        // "@drawable/name" and "@package:drawable/name" resolve to ids; a blank, "-1" and a bare
        // name with no "@" all give -1.
        String[] values = { "@drawable/icon", "@jp.selsarel.quicktap9:drawable/game_on", " ", "-1", "icon" };
        for (int i = 0; i < values.length; i++) {
            texts.put(i, values[i]);
        }
        assertEquals(jp.selsarel.quicktap9.R.drawable.icon, AdfurikunIntersAdHelper.getDrawableId(resources, 0));
        assertEquals(jp.selsarel.quicktap9.R.drawable.game_on, AdfurikunIntersAdHelper.getDrawableId(resources, 1));
        assertEquals(-1, AdfurikunIntersAdHelper.getDrawableId(resources, 2));
        assertEquals(-1, AdfurikunIntersAdHelper.getDrawableId(resources, 3));
        assertEquals(-1, AdfurikunIntersAdHelper.getDrawableId(resources, 4));
    }
}
