/*
 * Checks the version dialog against a local server that publishes a version. A newer version adds
 * an update notice and button, which opens the store either by web link or, when the store app is
 * installed, by market link. An older version or a server that is down gives the plain dialog. The
 * check runs at most once a day, remembered under the preference daily_str_u. The @After hook
 * stops any server a test left running.
 */
package jp.selsarel.quicktap9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.Properties;

import jp.selsarel.util.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionDialogTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Properties the server publishes; each key is the app's package name followed by version or
     * published.
     */
    private static Properties published(String version) {
        Properties versions = new Properties();
        versions.setProperty("jp.selsarel.quicktap9.version", version);
        versions.setProperty("jp.selsarel.quicktap9.published", "2026/12/01");
        return versions;
    }

    /**
     * Keeps the last dialog from before the click and waits for a different one that is showing,
     * since the dialog may appear only after the network check.
     */
    private static Dialog openVersionDialog(Quicktap9 activity) throws Exception {
        Dialog before = App.dialog();
        activity.findViewById(R.id.version_button).performClick();
        App.idleUntil(() -> App.dialog() != before && App.dialog().isShowing());
        return App.dialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.update_message)).getText().toString();
    }

    @Test
    public void newerVersionOffersUpdateOnceADay() throws Exception {
        server = App.startServer(published("1.1"));
        Quicktap9 activity = App.startAtTop(true);
        Dialog dialog = openVersionDialog(activity);
        assertEquals("QuickTap9", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        // The message is passed as the failure text, so a mismatch prints what the dialog actually
        // said.
        assertTrue(message(dialog), message(dialog).startsWith("\tversion: 1.0/1\n\nThank you for playing."));
        assertTrue(message(dialog).endsWith("Version 1.1 (published 2026/12/01) is out."));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.Update).getVisibility());

        dialog.findViewById(R.id.Update).performClick();
        // The dialog closes only after a delay, which 150 ms of idling covers.
        App.idleFor(150);
        assertFalse(dialog.isShowing());
        // With no store app installed, the update opens the store's web page.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=jp.selsarel.quicktap9",
                store.getDataString());

        // the same day: no second check, the dialog shows at once without the update
        activity.findViewById(R.id.version_button).performClick();
        // Read without waiting: once the day's check is done, the click shows the dialog at once.
        dialog = App.dialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.Update).getVisibility());
        dialog.findViewById(R.id.OK).performClick();
        // OK does not close the dialog straight away; it is still showing until the delay has run.
        assertTrue(dialog.isShowing());
        App.idleFor(150);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateOpensTheStoreAppWhenInstalled() throws Exception {
        server = App.startServer(published("1.1"));
        Quicktap9 activity = App.startAtTop(true);
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // With the store package installed, the update uses the market: scheme instead of the web
        // page.
        shadowOf(activity.getPackageManager()).installPackage(store);
        openVersionDialog(activity).findViewById(R.id.Update).performClick();
        App.idleFor(150);
        assertEquals("market://details?id=jp.selsarel.quicktap9",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void olderVersionOrNoServerShowsThePlainDialog() throws Exception {
        // versions compare part by part as numbers: 1.10 is newer than 1.9
        server = App.startServer(published("1.9"));
        Quicktap9 activity = App.startAtTop(true);
        // Parts compare as numbers, so the installed 1.10 is newer than the published 1.9 even
        // though "1.10" sorts before "1.9" as text.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.10";
        Dialog dialog = openVersionDialog(activity);
        assertEquals(View.GONE, dialog.findViewById(R.id.Update).getVisibility());
        dialog.findViewById(R.id.OK).performClick();
        App.idleFor(150);

        server.stop(0);
        server = null;
        // Clearing the daily mark forces a new check, which now fails because the server is down,
        // so the message ends with the thanks line alone.
        PrefUtil.putString("daily_str_u", null);
        dialog = openVersionDialog(activity);
        assertTrue(message(dialog).endsWith("Thank you for playing."));
        assertEquals(View.GONE, dialog.findViewById(R.id.Update).getVisibility());
    }
}
