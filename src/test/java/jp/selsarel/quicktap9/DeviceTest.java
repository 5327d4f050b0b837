/*
 * Robolectric tests of how Quicktap9 meets the device: sound playback and volume, connectivity
 * broadcasts and the server probe, cache clean-up and storage checks, low-end detection and bitmap
 * decode settings, and toasts. Static fields on SoundManager and ConnectionReceiver are read or
 * cleared by reflection, because they belong to the class rather than to one activity. Each test
 * starts its own activity through App, and the probe test starts RankingServer only after checking
 * the behaviour without it.
 */
package jp.selsarel.quicktap9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Properties;

import jp.selsarel.util.ConnectionReceiver;
import jp.selsarel.util.PrefUtil;
import jp.selsarel.util.StorageCheck;
import jp.selsarel.util.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * All volume checks use the music stream.
     */
    private static final int STREAM = AudioManager.STREAM_MUSIC;

    /**
     * SoundManager keeps its SoundPool in a private static field, hence get(null), and its shadow
     * records which resources were played.
     */
    private static ShadowSoundPool pool() throws Exception {
        java.lang.reflect.Field field = jp.selsarel.util.SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((android.media.SoundPool) field.get(null));
    }

    /**
     * Polls every 10 ms for up to 2 seconds. A false result comes only after the full wait, so
     * each negative check costs 2 seconds.
     */
    private static boolean played(int rawId) throws Exception {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            if (pool().wasResourcePlayed(rawId)) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void soundsFollowTheFlagRingerModeAndHeadset() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(STREAM);
        // Volume 0 before start, which is the level restored at exit below.
        audio.setStreamVolume(STREAM, 0, 0);
        Quicktap9 activity = App.startAtTop(false);
        // a level under a quarter is raised to a third
        assertEquals(max / 3, audio.getStreamVolume(STREAM));
        assertTrue(played(R.raw.click_ogg));

        // Cleared so that the later checks see only new plays.
        pool().clearPlayed();
        // With soundEnabled 0, playSound(0), which the test maps to finish_ogg, must stay silent.
        activity.soundPlayer.soundEnabled = 0;
        activity.playSound(0);
        assertFalse(played(R.raw.finish_ogg));

        activity.soundPlayer.soundEnabled = 1;
        // A silent ringer must block the buzzer even with sound enabled.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        activity.playSound(1);
        assertFalse(played(R.raw.buzzer_ogg));
        // A plugged headset, state 1, lets playSound through despite silent mode. idleFor(0)
        // delivers the broadcast first.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        App.idleFor(0);
        activity.playSound(3);
        assertTrue(played(R.raw.wrap_ogg));

        // the volume at exit is saved and the original one restored
        audio.setStreamVolume(STREAM, 2, 0);
        App.controller.pause().stop().destroy();
        // The volume at exit is stored under "set_musicVol", and the stream goes back to 0.
        assertEquals(2, PrefUtil.getInt("set_musicVol", -1));
        assertEquals(0, audio.getStreamVolume(STREAM));
    }

    @Test
    public void connectivityBroadcastsSetConnectedAndTellTheListener() throws Exception {
        // the receiver keeps the manager of the first context it saw
        java.lang.reflect.Field cached = ConnectionReceiver.class.getDeclaredField("connectivityManager");
        cached.setAccessible(true);
        // Cleared so that the receiver picks up this activity's manager, whose shadow the test
        // changes below.
        cached.set(null, null);
        Quicktap9 activity = App.startAtTop(true);
        // Lets the startup work finish before the network changes.
        App.idleFor(2000);
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.FrameLayoutAd);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: ads are off and the ad frame holds nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.idleFor(0);
        assertFalse(activity.canShowAds());
        assertEquals(0, frame.getChildCount());

        // Wi-Fi restored: ads are on and the frame has one child again.
        App.connectWifi(manager);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.idleFor(0);
        assertTrue(activity.canShowAds());
        assertEquals(1, frame.getChildCount());

        // SERVICE_STATE probes chk_host:chk_port
        activity.sendBroadcast(new Intent(BaseActivity.serviceStateAction));
        // With no server listening the probe fails, and the banner is removed.
        App.idleUntil(() -> frame.getChildCount() == 0);
        assertFalse(activity.canShowAds());
        HttpServer server = App.startServer(new Properties());
        try {
            activity.sendBroadcast(new Intent(BaseActivity.serviceStateAction));
            // With the server up the same probe succeeds, and the banner returns.
            App.idleUntil(() -> frame.getChildCount() == 1);
            assertTrue(activity.canShowAds());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void expiredFilesAreDeletedDepthFirstUntilTheDeadline() throws Exception {
        Quicktap9 activity = App.start();
        // All test files live in a private tree under the cache dir.
        File root = new File(activity.getCacheDir(), "walk");
        File adfurikun = new File(root, "adfurikun");
        File inner = new File(root, "dir/inner.txt");
        // loose files and folders on both sides of adfurikun, whatever the listing order
        for (String name : new String[] { "junk0", "img/sub/a.png", "junk1", "adfurikun/ad.html", "junk2",
                "volley/b", "junk3" }) {
            new File(root, name).getParentFile().mkdirs();
            assertTrue(new File(root, name).createNewFile());
        }
        inner.getParentFile().mkdirs();
        assertTrue(inner.createNewFile());

        // past the deadline nothing is deleted
        assertFalse(activity.deleteExpiredFiles(root, System.currentTimeMillis() - 1, true));
        assertTrue(inner.exists());

        // the adfurikun folder is kept, and so its parent
        assertTrue(activity.deleteExpiredFiles(new File(root, "dir"), System.currentTimeMillis() + 3000, false));
        assertFalse(inner.exists());
        // From the root, false keeps adfurikun and its file, so the walk reports false and only
        // that folder remains.
        assertFalse(activity.deleteExpiredFiles(root, System.currentTimeMillis() + 3000, false));
        assertArrayEquals(new String[] { "adfurikun" }, root.list());
        assertArrayEquals(new String[] { "ad.html" }, adfurikun.list());

        // With true, adfurikun goes too, and the root itself is removed.
        assertTrue(activity.deleteExpiredFiles(root, System.currentTimeMillis() + 3000, true));
        assertFalse(root.exists());

        // A File whose getTotalSpace reports 2 MiB, too small for hasEnoughSpace, while the real
        // cache dir passes.
        File small = new File(activity.getCacheDir(), "x") {
            @Override
            public long getTotalSpace() {
                return 2L * 1024 * 1024;
            }
        };
        assertFalse(StorageCheck.hasEnoughSpace("test", small));
        assertTrue(StorageCheck.hasEnoughSpace("test", activity.getCacheDir()));
    }

    @Test
    public void lowMemoryMakesTheDeviceLowEnd() throws Exception {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 100 MiB available with the lowMemory flag set, seen by the activity at start.
        info.availMem = 100L * 1024 * 1024;
        info.lowMemory = true;
        shadowOf(manager).setMemoryInfo(info);
        Quicktap9 activity = App.start();
        assertTrue(activity.lowEnd);
        // Low-end decoding halves each dimension and uses ARGB_4444.
        assertEquals(2, activity.decodeOptions.inSampleSize);
        assertEquals(Bitmap.Config.ARGB_4444, activity.decodeOptions.inPreferredConfig);
        // low-end devices show ads and count as connected without probing
        assertTrue(activity.canShowAds());
        assertTrue(activity.isConnected());
    }

    @Test
    public void decodeConfigFollowsLowEndAndEcoMode() throws Exception {
        Quicktap9 activity = App.start();
        assertFalse(activity.lowEnd);
        assertEquals(Bitmap.Config.ARGB_8888, activity.decodeOptions.inPreferredConfig);
        // no receiver verdict and no probe target: neither ads nor connection
        assertFalse(activity.isConnected());
        assertFalse(activity.canShowAds());

        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getPackageName() + ".isEcoMode", true).commit();
        // true when the decode config changed. A second call with nothing new returns false.
        assertTrue(activity.updateDecodeConfig());
        assertEquals(Bitmap.Config.ARGB_4444, activity.decodeOptions.inPreferredConfig);
        assertFalse(activity.updateDecodeConfig());
        // Eco mode also turns on ads and counts as connected, as low-end does.
        assertTrue(activity.canShowAds());
        assertTrue(activity.isConnected());
        // low-end and eco mode together give RGB_565.
        activity.lowEnd = true;
        activity.updateDecodeConfig();
        assertEquals(Bitmap.Config.RGB_565, activity.decodeOptions.inPreferredConfig);
    }

    @Test
    public void toastShowsOneAtATime() throws Exception {
        App.start();
        ToastUtil.showToast("first");
        Toast first = ShadowToast.getLatestToast();
        ToastUtil.showToast("second");
        // A new toast cancels the one still shown, so only the latest text remains.
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertNotEquals(first, ShadowToast.getLatestToast());
    }
}
