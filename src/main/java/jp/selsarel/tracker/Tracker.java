/*
 * Gathers device, app and client details into static fields once, then reports page names through
 * the shared tracker object. The constructor must run first: until it sets tracker, trackPageView
 * only logs, and on SDKs before ECLAIR it never sets it. Each page view becomes a TrackPageTask
 * run one second later on a lazily created single-thread scheduler, and getDeviceInfo joins the
 * cached fields into a suffix when dimensions is requested. stop shuts the scheduler down without
 * clearing it, so later calls take the inline fallback.
 */
package jp.selsarel.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.analytics.hit.au;
import com.google.analytics.hit.bf;
import com.google.analytics.hit.p;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.selsarel.ad.R;
import jp.selsarel.util.LogUtil;
import jp.selsarel.util.PrefUtil;

@SuppressWarnings("deprecation")
public class Tracker {
	private final static String TAG = "Tracker";
	private static Activity activity = null;
	private static ConnectivityManager connectivityManager = null;
	static bf tracker = null;

	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static String osVersion = null;
	private static String clientId = null;
	private static String appVersionTag = "";

	private static ScheduledExecutorService scheduler = null;

	public Tracker(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
			return; //古すぎるOSには関与しない

		// activity is static despite the this. prefix, and getDeviceInfo and stop read it, so a
		// later instance replaces it for all callers.
		this.activity = activity;
		String tracker_id = activity.getResources().getString(R.string.ga_trackingId);
		LogUtil.logTrace(TAG, "m_tracker_id={}", tracker_id);

		p.a((Context) this.activity).a(this.activity);
		tracker = p.a((Context) this.activity);

		PrefUtil.setAppContext(activity);
		clientId = PrefUtil.getUuid();
		osVersion = this.getAndroidVersion();
		try {
			Context context = activity.getApplicationContext();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String versionName = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;
			// For versionName "1.2" and versionCode 5 this gives "app_1.2_5"; if the lookup
			// throws, the previous value (initially "") stays.
			appVersionTag = String.format("app_%s_%s", versionName, versionCode);
		} catch (PackageManager.NameNotFoundException ignored) {
		}

		// スクリーン幅と縦幅
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;

		// デバイス情報計上
		String pageName = "/exec/";
		// The one-argument overload passes dimensions false, so this first report carries just
		// "/exec/".
		trackPageView(pageName);
	}

	public static String getClientId() {
		return clientId;
	}

	public static void trackPageView(Object page) {
		trackPageView(page, false);
	}
	/**
	 * With dimensions true the device info is appended with no separator: page "/top" becomes
	 * "/topAndroid_4.1/...".
	 */
	public static void trackPageView(Object page, boolean dimensions) {
		if (Tracker.tracker != null) {
			TrackPageTask task = new TrackPageTask(dimensions, page);
			if (scheduler == null)
				scheduler = Executors.newSingleThreadScheduledExecutor();

			// 1000ミリ秒後に実行
			boolean launched = false;
			// If scheduling throws, for example RejectedExecutionException after stop has shut the
			// scheduler down, launched stays false and the report is made inline instead.
			try {
				scheduler.schedule(task, 1000, TimeUnit.MILLISECONDS);
				launched = true;
			} catch (Exception e) {
			}

			// Repeats TrackPageTask.run on the calling thread; keep the two in step.
			if (!launched) {
				if (!dimensions) {
					Tracker.tracker.a("&cd", String.valueOf(page));
					Tracker.tracker.a(au.b().a());
				} else {
					String deviceInfo = getDeviceInfo();
					Tracker.tracker.a("&cd", page + deviceInfo);
					Tracker.tracker.a(au.b().a());
				}
			}
		} else {
			LogUtil.logTrace(TAG, "trackPageView m_tracker=null:{}", page);
		}
	}

	/**
	 * SDK string "3" (CUPCAKE) gives "Android_1.5"; otherwise SDK_INT picks the suffix, e.g. 10
	 * gives "Android_2.3.3", and any level without a case, such as one above JELLY_BEAN, leaves
	 * just "Android_".
	 */
	private String getAndroidVersion() {
		String version = "";

		if (Integer.parseInt(Build.VERSION.SDK) == Build.VERSION_CODES.CUPCAKE) {
			version = "Android_1.5";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("Android_");
			switch (Build.VERSION.SDK_INT) {
			case Build.VERSION_CODES.DONUT:
				sb.append("1.6");
				break;
			case Build.VERSION_CODES.ECLAIR:
				sb.append("2.0");
				break;
			case Build.VERSION_CODES.ECLAIR_0_1:
				sb.append("2.0.1");
				break;
			case Build.VERSION_CODES.ECLAIR_MR1:
				sb.append("2.1");
				break;
			case Build.VERSION_CODES.FROYO:
				sb.append("2.2");
				break;
			case Build.VERSION_CODES.GINGERBREAD:
				sb.append("2.3");
				break;
			case Build.VERSION_CODES.GINGERBREAD_MR1:
				sb.append("2.3.3");
				break;
			case Build.VERSION_CODES.HONEYCOMB:
				sb.append("3.0");
				break;
			case Build.VERSION_CODES.HONEYCOMB_MR1:
				sb.append("3.1");
				break;
			case Build.VERSION_CODES.HONEYCOMB_MR2:
				sb.append("3.2");
				break;
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
				sb.append("4.0");
				break;
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
				sb.append("4.0.3");
				break;
			case Build.VERSION_CODES.JELLY_BEAN:
				sb.append("4.1");
				break;
			}
			version = sb.toString();
		}
		return version;
	}

	/**
	 * Needs activity from the constructor; trackPageView only reaches here once tracker is set,
	 * which happens after activity. Output looks like
	 * "Android_4.1/MODEL/800x1280/BRAND/app_1.2_5/WIFI/clientId", with "none" when there is no
	 * active network.
	 */
	static String getDeviceInfo() {
		StringBuilder sb = new StringBuilder();

		NetworkInfo networkInfo = null;
		// The ConnectivityManager is looked up once and cached in the static field.
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		if (connectivityManager == null) {
			networkInfo = null;
		} else {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}
		String networkType = (networkInfo != null) ? networkInfo.getTypeName() : "none";

		sb.append(osVersion);
		sb.append('/');
		sb.append(Build.MODEL);
		sb.append('/');
		sb.append(screenWidth);
		sb.append('x');
		sb.append(screenHeight);
		sb.append('/');
		sb.append(Build.BRAND);
		sb.append('/');
		sb.append(appVersionTag);
		sb.append('/');
		sb.append(networkType);
		sb.append('/');
		sb.append(clientId);

		return sb.toString();
	}

	/**
	 * Leaves scheduler non-null but shut down, which sends later trackPageView calls through the
	 * inline fallback; the last call mirrors the constructor's a(activity) with b(activity).
	 */
	public void stop() {
		LogUtil.logTrace(TAG, "end");
		if (scheduler != null)
			scheduler.shutdown();
		if (activity != null) {
			p.a((Context) activity).b(activity);
		}
	}
}
