/*
 * Robolectric tests of the ad and tracking paths. The first test follows the
 * AdCreaterHelperAdfrikun banner through screen changes, pause and resume, and loss and return of
 * the network. The second builds an AdCreater on the AdMob path and drives Ad custom events by
 * hand. The third checks that page views carry the stored client id. Tests that need the network
 * start RankingServer through App.startServer and stop it in finally, so the port is free for the
 * next test.
 */
package jp.selsarel.quicktap9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.a.a.a.ai;
import com.google.ads.doubleclick.DfpAdView;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.Properties;

import jp.selsarel.ad.Ad;
import jp.selsarel.ad.AdCreater;
import jp.selsarel.ad.AdCreaterHelperAdfrikun;
import jp.selsarel.ad.AdCreaterHelperAdmob;
import jp.selsarel.tracker.Tracker;
import jp.selsarel.util.PrefUtil;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Walks up the parent chain from view. It is true when group is the view itself or any
     * ancestor, and false for a null view, because the loop never runs.
     */
    private static boolean inside(View view, ViewGroup group) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null until the activity has an AdCreater. Otherwise the helper is cast to the Adfurikun one,
     * so this only fits that path.
     */
    private static AdfurikunLayout banner(Quicktap9 activity) {
        return activity.adCreater == null ? null
                : ((AdCreaterHelperAdfrikun) activity.adCreater.getHelper()).getAdView();
    }

    @Test
    public void bannerSitsInTheAdFrameAndFollowsPauseResumeAndConnectivity() throws Exception {
        HttpServer server = App.startServer(new Properties());
        try {
            Quicktap9 activity = App.start();
            ViewGroup frame = (ViewGroup) activity.findViewById(R.id.FrameLayoutAd);
            // not on Caution
            assertFalse(frame.isShown());
            App.dialog().findViewById(R.id.Yes).performClick();
            // past the startup task, which builds the AdCreater again as the host answers
            App.idleFor(2000);
            assertTrue(frame.isShown());
            assertTrue(inside(banner(activity), frame));
            // The banner is expected to be flipping between two children once shown.
            assertTrue(banner(activity).isFlipping());
            assertEquals(2, banner(activity).getChildCount());
            // The banner must stay in the ad frame across Top, Play and Result.
            App.startRound(activity);
            assertTrue(inside(banner(activity), frame));
            App.finishRound(activity);
            assertTrue(inside(banner(activity), frame));

            App.controller.pause();
            // Pausing stops the flipping at once. Resuming restarts it later, so that check polls.
            assertFalse(banner(activity).isFlipping());
            App.controller.resume();
            App.idleUntil(() -> banner(activity).isFlipping());

            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the broadcast reads as a disconnect, and the frame is
            // emptied.
            shadowOf(manager).setActiveNetworkInfo(null);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            App.idleUntil(() -> frame.getChildCount() == 0);
            // Wi-Fi comes back, and the next broadcast puts the banner back in the frame.
            App.connectWifi(manager);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            App.idleUntil(() -> inside(banner(activity), frame));

            App.controller.pause().stop().destroy();
            // After destroy the banner has no children left.
            assertEquals(0, banner(activity).getChildCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void adMobPathShowsADfpBannerAndDrivesTheCurrentCustomEvent() throws Exception {
        Quicktap9 activity = App.startAtTop(false);
        // The second argument true selects the AdMob helper, as the next assertion checks.
        AdCreater creater = new AdCreater(activity, true);
        assertTrue(creater.getHelper().isAdMob());
        creater.nextAd((ViewGroup) activity.findViewById(R.id.FrameLayout_root), R.id.FrameLayoutAd);
        DfpAdView banner = (DfpAdView) ((AdCreaterHelperAdmob) creater.getHelper()).getAdView();
        assertTrue(inside(banner, (ViewGroup) activity.findViewById(R.id.FrameLayoutAd)));
        // The test expects the banner's text to be "AD " followed by the adUnitId_mediation
        // string.
        assertEquals("AD " + activity.getString(R.string.adUnitId_mediation), banner.getText().toString());

        // the mediation layer hands in concrete custom events
        CountingAd first = new CountingAd();
        CountingAd second = new CountingAd();
        // A second request replaces the first: the first gets one stop() call, the second becomes
        // Ad.getInstance(), and the tag and key then read as the second's.
        first.requestBannerAd(null, activity, "first", "key1", null, null, null);
        second.requestBannerAd(null, activity, "second", "key2", null, null, null);
        assertEquals(1, first.stops);
        assertSame(second, Ad.getInstance());
        assertEquals("second", first.getTAG());
        assertEquals("key2", second.getKeyInfo());

        // stop() and start() on the creater reach the current Ad. destroy() calls stop() once
        // more, bringing the count to 2.
        creater.stop();
        assertEquals(1, second.stops);
        creater.start();
        assertEquals(1, second.starts);
        second.destroy();
        assertEquals(2, second.stops);
    }

    /**
     * Counts start() and stop() calls instead of doing ad work.
     */
    static class CountingAd extends Ad {
        int starts;
        int stops;

        @Override
        public void start() {
            starts++;
        }

        @Override
        public void stop() {
            stops++;
        }
    }

    /**
     * Polls until some recorded hit has a "cd" value starting with page, then returns the first
     * such hit. Both reads hold the lock on ai.dispatcher while streaming hits.
     */
    private static Map<String, String> hit(String page) throws Exception {
        App.idleUntil(() -> {
            synchronized (ai.dispatcher) {
                return ai.dispatcher.hits.stream().anyMatch(h -> h.get("cd").startsWith(page));
            }
        });
        synchronized (ai.dispatcher) {
            return ai.dispatcher.hits.stream().filter(h -> h.get("cd").startsWith(page)).findFirst().get();
        }
    }

    @Test
    public void startSendsThePageViewWithTheStoredClientId() throws Exception {
        HttpServer server = App.startServer(new Properties());
        try {
            // Cleared before starting, so only hits from this start are matched.
            ai.dispatcher.hits.clear();
            App.startAtTop(true);
            Map<String, String> hit = hit("/exec/");
            String uuid = PrefUtil.getUuid();
            // The client id in the hit must be the uuid kept by PrefUtil, and the hit type
            // "appview".
            assertEquals(uuid, hit.get("cid"));
            assertEquals("appview", hit.get("t"));

            ai.dispatcher.hits.clear();
            // A second start must reuse the same stored uuid.
            App.start();
            assertEquals(uuid, hit("/exec/").get("cid"));

            // With the flag true, the page "/play/" is sent expanded, starting "/play/Android_/"
            // and ending with the uuid.
            Tracker.trackPageView("/play/", true);
            String page = hit("/play/").get("cd");
            assertTrue(page, page.startsWith("/play/Android_/"));
            assertTrue(page, page.endsWith("/" + uuid));
        } finally {
            server.stop(0);
        }
    }
}
