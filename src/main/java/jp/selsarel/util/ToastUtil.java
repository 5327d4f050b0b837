/*
 * Shows long, centred toasts through a static context, which setContext must set before any other
 * call, and reports free memory from ActivityManager. Only one toast is kept at a time, because
 * each new one cancels the previous one. The background, bold white text and padding are applied
 * only when getAvailMemoryMb reports enough memory. If creating the toast fails, the error is
 * logged and nothing is shown.
 */
package jp.selsarel.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.selsarel.ad.R;

public class ToastUtil {
	private static Context context;
	private static Toast toast = null;	// Toastインスタンス
	private static Resources resources;

	/**
	 * コンテキストを設定
	 *
	 * @param context コンテキスト(Activity/Applicationでも可)
	 */
	public static void setContext(Context context) {
		ToastUtil.context = context;
		// Resources are cached here for the threshold and colour lookups in showToastWithSize.
		ToastUtil.resources = ToastUtil.context.getResources();
	}

	/**
	 * 指定されたメッセージをToastで表示
	 *
	 * @param message 表示メッセージ
	 */
	public static synchronized void showToast(CharSequence message) {
		showToastWithSize(message, 18.0f);
	}

	/**
	 * 指定されたメッセージとテキストサイズをToastで表示
	 *
	 * @param message 表示メッセージ
	 * @param textSizeSp テキストサイズ(sp単位)
	 */
	public static synchronized void showToastWithSize(
			CharSequence message, float textSizeSp) {
		// 既存Toastインスタンスを解放
		if (toast != null) {
			// Cancelling first stops toasts from queueing up, so quick repeated calls show only
			// the latest message.
			toast.cancel();
			toast = null;
		}

		// メッセージ表示
		try {
			toast = Toast.makeText(ToastUtil.context, message, Toast.LENGTH_LONG);
		} catch (OutOfMemoryError e) {
			LogUtil.logError("ToastUtil", "showToast", e);
			toast = null;
			System.gc();
			System.runFinalization();
			return;
		} catch (Exception e) {
			LogUtil.logError("ToastUtil", "showToast", e);
			toast = null;
			System.gc();
			System.runFinalization();
			return;
		}

		// 縦、横の表示位置を中央にする(x,y位置を0に指定)。
		toast.setGravity(Gravity.CENTER, 0, 0);

		// A result of 0.0 means free memory is above the integer resource threshold in MB and not
		// flagged low. A result of -1 (lookup failed) or any positive free amount skips the
		// styling and shows a plain toast.
		if (getAvailMemoryMb(false, resources.getInteger(R.integer.graph_show_value)) == 0.0f) {
			// メモリに余裕がある場合のみ背景をセット
			LinearLayout layout = (LinearLayout) toast.getView();
			if (layout != null) {
				try {
					layout.setBackgroundResource(R.drawable.dialog_back_base);
				} catch (OutOfMemoryError e) {
					LogUtil.logError("ToastUtil", "showToast", e);
				} catch (Exception e) {
					LogUtil.logError("ToastUtil", "showToast", e);
				}

				// テキストの大きさなどを変更
				TextView textView = (TextView) layout.getChildAt(0);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(textSizeSp);		// Toast文字サイズ設定
				// The horizontal padding reuses the sp size as a pixel count, so 18 sp text gets
				// 18 px on each side.
				textView.setPadding((int) textSizeSp, 0, (int) textSizeSp, 0);
				textView.setTypeface(Typeface.DEFAULT_BOLD);
				textView.setTextColor(resources.getColor(R.color.white));
			}
		}

		// Toast表示!! Toast.LENGTH_LONG指定で3.5秒
		toast.show();
	}

	public static float checkMemory(float checkValueSize) {
		boolean isLowMemory = false;
		// Before Froyo the device is always treated as low on memory, so the caller gets the free
		// amount instead of 0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// Froyo未満は低メモリとして扱う
			isLowMemory = true;
		}
		return getAvailMemoryMb(isLowMemory, checkValueSize);
	}

	/**
	 * 既存メモリ残量をチェック。
	 * @param isLowMemory メモリ使用を最小限にする場合はtrue
	 * @param checkValueSize 閾値(MB)
	 *
	 * @return メモリ不足時は使用可能なメモリ(MB)、十分な場合は0、取得失敗時は-1
	 */
	public static float getAvailMemoryMb(
			boolean isLowMemory, float checkValueSize) {
		ActivityManager am;
		try {
			am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null) {
				return -1.0f;
			}
		} catch (Exception e) {
			LogUtil.logError("ToastUtil", "checkLowMemory", e);
			return -1.0f;
		}

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);

		long availMem = memoryInfo.availMem;
		// Integer division truncates before the conversion: 1,572,864 bytes gives 1.0, not 1.5.
		float availMemMb = availMem / (1024L*1024L);
		if (LogUtil.isDebugEnabled("ToastUtil")) {
			LogUtil.logTrace("ToastUtil", "memoryInfo.availMem ={} MB", availMemMb);
			LogUtil.logTrace("ToastUtil", "memoryInfo.lowMemory={} MB", memoryInfo.lowMemory);
		}

		// Any one of the three conditions returns the free megabytes. For example, 40 MB free
		// against a threshold of 64 returns 40.0, while 200 MB free with no low flag returns 0.0.
		if (memoryInfo.lowMemory || isLowMemory || availMemMb <= checkValueSize) {
			return availMemMb;
		}

		return 0.0f;
	}
}
