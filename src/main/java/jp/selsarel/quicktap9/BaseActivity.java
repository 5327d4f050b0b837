/*
 * Base activity that connects a game screen to ads, sound, a tracker and a connectivity receiver,
 * and picks bitmap decode settings from the device's memory and the eco-mode preference. onCreate
 * hands the application context to the utilities. The subclass calls initScreen, which reads the
 * display metrics, sets lowEnd and decodeOptions, then posts StartupTask to build the tracker and
 * ads. onResume registers the headset and connectivity receivers and posts DeferredInitTask;
 * onPause, onLowMemory and onDestroy go through pauseAll to stop the ad and undo those
 * registrations. Cache cleanup runs on a shared thread pool through CacheClearTask, which calls
 * back into deleteExpiredFiles.
 */
package jp.selsarel.quicktap9;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.selsarel.ad.AdCreater;
import jp.selsarel.tracker.Tracker;
import jp.selsarel.util.ConnectionListener;
import jp.selsarel.util.ConnectionReceiver;
import jp.selsarel.util.LogUtil;
import jp.selsarel.util.PrefUtil;
import jp.selsarel.util.SoundEffects;
import jp.selsarel.util.ToastUtil;

public class BaseActivity extends Activity implements ConnectionListener {
	/**
	 * Set to this in onCreate; the startup tasks pass it to the Tracker and AdCreater
	 * constructors.
	 */
	protected Activity activity;
	/**
	 * Stays null until StartupTask or DeferredInitTask creates it, so every use checks for null
	 * first.
	 */
	protected Tracker tracker = null;
	/**
	 * Created by StartupTask, DeferredInitTask or showAd, whichever runs first; null until then.
	 */
	protected AdCreater adCreater = null;
	/**
	 * Created in onResume or isConnected, and only outside eco and low-end mode; while it is null,
	 * canShowAds is false unless one of those modes is on.
	 */
	private ConnectionReceiver connectionReceiver = null;
	protected Resources resources = null;
	protected SoundEffects soundPlayer = null;

	protected String uuid;
	public int screenWidth = 0;
	protected int screenHeight = 0;
	/**
	 * Filled in by StartupTask from the display metrics.
	 */
	protected int adHeight = 0;
	public BitmapFactory.Options decodeOptions = null;
	/**
	 * Set when ToastUtil.checkMemory returns a positive value in initScreen; it skips the
	 * connectivity receiver and host check, and makes updateDecodeConfig choose the smaller pixel
	 * formats.
	 */
	public boolean lowEnd = false;

	private float density = 0;
	protected int timeoutMs = 3000;


	/**
	 * Turns the manifest component for the receiver's class on or off through PackageManager,
	 * passing DONT_KILL_APP so the running process is not stopped; onResume enables it after
	 * registerReceiver, and pauseAll disables it after unregisterReceiver.
	 */
	private void setReceiverEnabled(final boolean state,
			final BroadcastReceiver receiver) {
		final ComponentName component = new ComponentName(this,
				receiver.getClass());
		final PackageManager manager = this.getPackageManager();
		manager.setComponentEnabledSetting(component,
				state ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}


	// expまでの間にファイルを再帰的に削除する（isAllDeleteでなければadfurikunフォルダは残す）
	final boolean deleteExpiredFiles(final File file, final long exp,
			final boolean isAllDelete) {

		// Returns true only when this node itself was deleted; the results for its children are
		// ignored. exp is an absolute wall-clock deadline: with exp = now + 3000, deletion goes on
		// for about three seconds and whatever is left stays for a later run.
		boolean isDelete = false;
		if (file != null && file.isDirectory()) {
			// A skipped adfurikun folder returns false; its siblings are still walked and the parent
			// stays, since it is not empty.
			if (!isAllDelete && "adfurikun".equals(file.getName())) {
				return isDelete;
			}
			// list() can return null on an I/O error, which is then treated as an empty directory.
			final String[] files = file.list();
			final int len = files == null ? 0 : files.length;
			for (int i = 0; i < len; i++) {
				// The deadline is checked before each child, so a large tree is cut off partway
				// through instead of being walked to the end.
				if (exp < System.currentTimeMillis()) {
					return isDelete;
				}
				final File f = new File(file, files[i]);
				if (f != null) {
					LogUtil.logTrace("QuickTap9Super",
							f.getAbsolutePath());
				}
				// A child that is kept or fails to delete does not end the loop; the parent
				// directory is then kept, as it is not empty.
				this.deleteExpiredFiles(f, exp, isAllDelete);
			}
		}
		// A plain file, or a directory after its children are walked, is deleted only while the
		// deadline still holds; File.delete fails on a non-empty directory, so a directory goes
		// only if every child went.
		if (exp >= System.currentTimeMillis() && file != null) {
			isDelete = file.delete();
		}
		return isDelete;

	}

	/**
	 * Stops the ad, drops the headset listener and undoes the receiver registration made in
	 * onResume; the sound player is created if it is missing, so unregisterHeadset always has a
	 * target.
	 */
	private void pauseAll() {
		if (this.adCreater != null) {
			this.adCreater.stop();
		}
		if (this.soundPlayer == null) {
			this.soundPlayer = new SoundEffects(this);
		}
		this.soundPlayer.unregisterHeadset();
		// The catch covers unregisterReceiver throwing when the receiver is not registered at that
		// moment, for example on onLowMemory followed by onPause.
		try {
			if (this.connectionReceiver != null) {
				// ConnectionReceiverの登録を解除 & 設定
				this.unregisterReceiver(this.connectionReceiver);
				this.setReceiverEnabled(false, this.connectionReceiver);
			}
		} catch (final Exception e) {
		}
	}

	public void stopAds() {
		if (this.adCreater != null) {
			this.adCreater.stop();
		}
	}

	/**
	 * Private and static, so every instance shares one pool; it is created on first use with one
	 * thread per available processor.
	 */
	private static ExecutorService threadPool = null;

	/**
	 * Keeps the adfurikun folder; onDestroy uses the two-argument form with true, which deletes it
	 * as well.
	 */
	protected void scheduleCacheClear(final int sec) {
		this.scheduleCacheClear(sec, false);
	}

	// タイムアウトを指定する
	protected void scheduleCacheClear(final int sec,
			final boolean isAllDelete) {
		if (BaseActivity.threadPool == null) {
			BaseActivity.threadPool = Executors.newFixedThreadPool(Runtime
					.getRuntime().availableProcessors());
		}
		// The task computes its deadline when it starts running, so sec counts from the moment a
		// pool thread picks it up, not from this call.
		final CacheClearTask task = new CacheClearTask(this, sec,
				isAllDelete);
				
		BaseActivity.threadPool.execute(task);

	}

	/**
	 * Added to the connectivity filter in onResume together with CONNECTIVITY_ACTION.
	 */
	public static String serviceStateAction = "android.intent.action.SERVICE_STATE";


	// 接続APNの変化 広告のリロード
	@Override
	public void onConnectionChanged(final Context context) {
		// When canShowAds is false the ad frame is emptied and the ad is stopped; ads come back
		// only on a later call that finds it true.
		final boolean canShowAds = this.canShowAds();
		LogUtil.logTrace("QuickTap9Super", "repostAction:{}",
				new Object[] { canShowAds });
		if (!canShowAds) {
			final ViewGroup vg = (ViewGroup) this.findView(R.id.FrameLayoutAd);
			if (vg != null) {
				vg.removeAllViews();
			}
			if (this.adCreater != null) {
				this.adCreater.stop();
			}
		} else {
			this.showAd(R.id.FrameLayoutAd);
		}
	}

	/**
	 * Fills in screen size and density, decides lowEnd and decodeOptions, applies the eco
	 * preference, and posts StartupTask to the main thread 1.5 s later; the subclass sets its
	 * layout right after this returns, so the ad frame exists when StartupTask calls showAd.
	 */
	protected void initScreen() {
		final Display display = this.getWindowManager().getDefaultDisplay();
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		this.screenWidth = displayMetrics.widthPixels;
		this.screenHeight = displayMetrics.heightPixels;
		this.density = displayMetrics.density;


		// The density names and build fields are only written to the trace log and change no
		// state.
		if (LogUtil.isDebugEnabled("QuickTap9Super")) {
			LogUtil.logTrace("QuickTap9Super", "widthPixels {}",
					new Object[] { displayMetrics.widthPixels });
			LogUtil.logTrace("QuickTap9Super", "heightPixels {}",
					new Object[] { displayMetrics.heightPixels });
			switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_XXHIGH:
				LogUtil.logTrace("TAG", "DensityName : xxhdpi");
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				LogUtil.logTrace("TAG", "DensityName : xhdpi");
				break;
			case DisplayMetrics.DENSITY_TV:
				LogUtil.logTrace("TAG", "DensityName : tvdpi");
				break;
			case DisplayMetrics.DENSITY_HIGH:
				LogUtil.logTrace("TAG", "DensityName : hdpi");
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				LogUtil.logTrace("TAG", "DensityName : mdpi");
				break;
			case DisplayMetrics.DENSITY_LOW:
				LogUtil.logTrace("TAG", "DensityName : ldpi");
				break;
			default:
				break;
			}
			LogUtil.logTrace("QuickTap9Super", "Build.BRAND {}",
					new Object[] { Build.BRAND });
			LogUtil.logTrace("QuickTap9Super", "Build.MODEL {}",
					new Object[] { Build.MODEL });
		}

		this.decodeOptions = new BitmapFactory.Options();
		this.decodeOptions.inPurgeable = true;
		final int lowEndMemoryMb = 200;
		float total = 0;
		try {
			// Any positive result sets lowEnd; an exception leaves lowEnd false and inSampleSize
			// at its default of full size.
			total = ToastUtil.checkMemory(lowEndMemoryMb);
			if (total > 0) {
				this.lowEnd = true;
				boolean frameSkip = false;
				if ("DOCOMO".equalsIgnoreCase(Build.BRAND)) {
					if ("F-05D".equalsIgnoreCase(Build.MODEL)) {
						frameSkip = true;
					}
				} else if ("samsung".equalsIgnoreCase(Build.BRAND)) {
					if ("SC-02C".equalsIgnoreCase(Build.MODEL)) {
						frameSkip = true;
					}
				} else if ("htc_wwe".equals(Build.BRAND)) {
					if ("HTC Desire".equals(Build.MODEL)) {
						frameSkip = true;
					}
				}
				if (frameSkip) {
				}

				// In the low-end branch every path sets inSampleSize to 2, which decodes bitmaps
				// at half width and half height, a quarter of the pixels.
				if ("KDDI".equals(Build.BRAND) && "IS03".equals(Build.MODEL)) {
					this.decodeOptions.inSampleSize = 2;
				} else if ("SBM".equals(Build.BRAND)
						&& "101K".equals(Build.MODEL)) {
					this.decodeOptions.inSampleSize = 2;
				} else if ("docomo".equals(Build.BRAND)
						&& "SO-01C".equals(Build.MODEL)) {
					this.decodeOptions.inSampleSize = 2;
				} else if ("htc_wwe".equals(Build.BRAND)
						&& "HTC Desire".equals(Build.MODEL)) {
					this.decodeOptions.inSampleSize = 2;
				} else if (total <= lowEndMemoryMb) {
					this.decodeOptions.inSampleSize = 2;
				} else {
					this.decodeOptions.inSampleSize = 2;
				}
			} else {
				// Outside low-end mode, only two listed brand and model pairs get the half-size
				// decode; every other device keeps full size.
				if ("SBM".equals(Build.BRAND)) {
					if ("101K".equals(Build.MODEL)) {
						this.decodeOptions.inSampleSize = 2;
					}
				} else if ("docomo".equals(Build.BRAND)) {
					if ("SO-01C".equals(Build.MODEL)) {
						this.decodeOptions.inSampleSize = 2;
					}
				}

			}
		} catch (final Exception e) {
		}

		// Runs after lowEnd is decided, because the pixel format depends on it.
		final boolean setting_eco = this.updateDecodeConfig();
		LogUtil.logTrace("QuickTap9Super", "setting_eco:{}",
				new Object[] { setting_eco });

		final Handler guiThreadHandler = new Handler(this.getMainLooper());
		guiThreadHandler.postDelayed(
				new StartupTask(this, displayMetrics), 1500);
	}

	/**
	 * The ad frame is found under FrameLayout_root, not under the id passed in; id is handed to
	 * AdCreater.nextAd, and nothing happens until a layout with that root has been set.
	 */
	public void showAd(final int id) {
		final ViewGroup vg = (ViewGroup) this.findView(R.id.FrameLayout_root);
		if (vg != null) {
			if (this.adCreater == null) {
				this.adCreater = new AdCreater(this.activity);
			}
			if (this.adCreater != null) {
				this.adCreater.nextAd(vg, id);
			}
		}
	}

	public void playSound(final int soundId) {
		if (this.soundPlayer == null) {
			this.soundPlayer = new SoundEffects(this);
		}
		this.soundPlayer.playSound(soundId);

	}

	// 画像の展開種別
	public boolean updateDecodeConfig() {
		// Low-end devices get RGB_565 in eco mode and ARGB_4444 otherwise; other devices get
		// ARGB_4444 in eco mode and ARGB_8888 otherwise. The result is true only when a previous
		// format was set and differs from the new one, for example ARGB_8888 changing to ARGB_4444
		// after eco mode is turned on.
		final boolean ecoBitmap = PrefUtil.getBoolean("isEcoMode", false);
		boolean ret = true;
		if (this.decodeOptions == null) {
			this.decodeOptions = new BitmapFactory.Options();
			this.decodeOptions.inPurgeable = true;
		}
		final Bitmap.Config config = this.decodeOptions.inPreferredConfig;
		this.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		if (this.lowEnd) {
			{
				if (ecoBitmap) {
					this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				} else {
					this.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
				}
			}
		} else {
			if (ecoBitmap) {
				this.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			} else {
				this.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			}
		}
		if (config == null || config.equals(this.decodeOptions.inPreferredConfig)) {
			ret = false;
		}
		return ret;
	}

	protected View findView(final int id) {
		return this.findViewById(id);
	}

	/**
	 * Low-end and eco mode allow ads without any network check; otherwise the answer comes from
	 * the receiver created in onResume, and it is false before that receiver exists.
	 */
	public boolean canShowAds() {
		boolean canShowAds = false;
		if (this.lowEnd) {
			canShowAds = true;
		} else if (PrefUtil.getBoolean("isEcoMode", false)) {
			canShowAds = true;
		} else if (this.connectionReceiver != null) {
			canShowAds = this.connectionReceiver.isConnected();
		}
		return canShowAds;
	}

	/**
	 * Checks that the host can be reached only outside low-end and eco mode, creating the receiver
	 * if needed; in those modes it returns true without checking.
	 */
	public boolean isConnected() {
		boolean isConnectedCon = true;
		if (!this.lowEnd) {
			if (!PrefUtil.getBoolean("isEcoMode", false)) {
				if (this.connectionReceiver == null) {
					this.connectionReceiver = new ConnectionReceiver(this);
				}
				isConnectedCon = this.connectionReceiver.checkHostReachable(
						this, "isConnectedCon");
			}
		}
		return isConnectedCon;
	}

	public void stopSound() {
		if (this.soundPlayer != null) {
			this.soundPlayer.stopSound();
		}
	}

	/**
	 * Gives PrefUtil and ToastUtil the application context before any subclass reads preferences,
	 * and creates the sound player early.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		final Context appContext = this.getApplicationContext();
		PrefUtil.setAppContext(appContext);
		ToastUtil.setContext(appContext);
		if (this.soundPlayer == null) {
			this.soundPlayer = new SoundEffects(this);
		}
		this.resources = this.getResources();
	}

	@Override
	public void onDestroy() {
		// The cache clear is queued first with isAllDelete true, so the adfurikun folder goes too;
		// it runs on the pool thread after the activity is gone. pauseAll runs before release, so
		// unregisterHeadset still has a live player.
		this.scheduleCacheClear(3, true);
		if (this.adCreater != null) {
			this.adCreater.end();
		}
		if (this.tracker != null) {
			this.tracker.stop();
		}
		this.pauseAll();
		if (this.soundPlayer != null) {
			this.soundPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.logTrace("QuickTap9Super", "===onLowMemory===");
		this.pauseAll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.logTrace("QuickTap9Super", "===onPause===");
		this.pauseAll();

	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.logTrace("QuickTap9Super", "===onResume===");
		if (this.soundPlayer == null) {
			this.soundPlayer = new SoundEffects(this);
		}
		this.soundPlayer.registerHeadset();
		final boolean isEcoMode = PrefUtil.getBoolean("isEcoMode", false);
		// The receiver is registered only when neither eco nor low-end mode is on, because
		// canShowAds ignores the network in those modes.
		if (!isEcoMode && !this.lowEnd) {
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(
 android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction(serviceStateAction);
			try {
				if (this.connectionReceiver == null) {
					this.connectionReceiver = new ConnectionReceiver(this);
				}
				this.registerReceiver(this.connectionReceiver, intentFilter);
				this.setReceiverEnabled(true, this.connectionReceiver);
			} catch (final Exception e) {
			}
		}

		// After each resume, DeferredInitTask runs 300 ms later on the main thread and either
		// restarts the existing ad or builds the tracker and the ad.
		final Handler guiThreadHandler = new Handler(this.getMainLooper());
		guiThreadHandler.postDelayed(new DeferredInitTask(this), 300);
	}

}
