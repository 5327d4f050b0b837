/*
 * Builds and shows an app version dialog whose state sits in static fields shared with the
 * listener and runnable classes of this package. onVersion must run first: it stores the context,
 * resources, decode options and check flag, builds the title and message, and calls buildDialog.
 * buildDialog creates the dialog and applies the subclass overrides. It then either shows the
 * dialog at once or, at most once a day, asks a web API for the store version and leaves showing
 * to VersionCheckCallback. dismissDialog closes the dialog and strips its listeners and drawables.
 */
package jp.selsarel.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.selsarel.ad.R;

public abstract class VersionDlgUtil {

	/**
	 * These are shared with BackKeyListener, the runnables and VersionCheckCallback, and stay null
	 * until onVersion sets them.
	 */
	static Resources resources = null;
	static Context context = null;

	private static BitmapFactory.Options decodeOptions = null;
	private static boolean checkEnabled = false;
	/**
	 * Holds the single current dialog: buildDialog replaces it, and dismissDialog sets it back to
	 * null.
	 */
	static Dialog dialog = null;
	/**
	 * Created on the first check and reused afterwards. Its pending requests for this context are
	 * cancelled before each new request.
	 */
	private static com.loopj.android.http.AsyncHttpClient httpClient = null;

	/**
	 * Formats today's date as the day key, which is compared with the stored preference to limit
	 * checks to one per day.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat =
			new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * コンストラクタ
	 */
	public VersionDlgUtil() {
	}

	/*
	 * Dialogを隠す(Resourceリサイクルも含む)
	 */
	public static void dismissDialog() {
		// Returns at once when no dialog exists, so a second delayed dismiss from the back key or
		// OK button does nothing.
		if (VersionDlgUtil.dialog == null) {
			return;
		}
		try {
			VersionDlgUtil.dialog.dismiss();
			recycleViews(VersionDlgUtil.dialog.findViewById(R.id.Update));
			recycleViews(VersionDlgUtil.dialog.findViewById(R.id.OK));
			VersionDlgUtil.dialog.setOnKeyListener(null);
		} catch (Exception e) {
			// If dismiss or the cleanup throws, cancel is tried instead. The finally block clears
			// the field in every case.
			try {
				VersionDlgUtil.dialog.cancel();
				VersionDlgUtil.dialog = null;
				// GC
				System.gc();
				System.runFinalization();
			} catch (Exception ex) {
			}
		} finally {
			VersionDlgUtil.dialog = null;
			// GC
			System.gc();
			System.runFinalization();
		}
	}

	/**
	 * Walks a view tree depth-first, removing backgrounds, the image content of non-button
	 * ImageViews, animations, and touch, click and key listeners.
	 */
	private static void recycleViews(View view) {
		if (view != null) {
			if (!(view instanceof Button)) {
				if (view instanceof ImageView) {
					ImageView imageView = (ImageView) view;
					imageView.setImageDrawable(null);
					imageView.setImageBitmap(null);
				}
			}
			view.setBackgroundDrawable(null);
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int count = viewGroup.getChildCount();
				for (int i=0; i<count; i++) {
					View childView = viewGroup.getChildAt(i);
					recycleViews(childView);
				}
			}
			view.clearAnimation();
			view.setOnTouchListener(null);
			view.setOnClickListener(null);
			view.setOnKeyListener(null);
		}
	}


	/**
	 * Versionダイアログ生成<br>
	 */
	private void buildDialog(
			final String title,
			final String message,
			int titleIconId) {
		dismissDialog();
		try {
			// If dialog creation or layout inflation throws, a toast reports the failure and no
			// dialog is shown.
			dialog = new Dialog(context, R.style.Theme_CustomProgressDialog);
			dialog.setContentView(R.layout.dialog_version);
		} catch (Exception e) {
			ToastUtil.showToast(resources.getString(R.string.ask_replay_fail_out_of_memory));
			System.gc();
			System.runFinalization();
			return;
		}

		dialog.setOnKeyListener(new BackKeyListener(this));

		TextView textMessage = (TextView) dialog.findViewById(R.id.update_message);
		textMessage.setText(message);

		TextView textTitle = (TextView) dialog.findViewById(R.id.update_title);
		textTitle.setText(title);

		// タイトル画像セット
		loadIconInto(textTitle, titleIconId);

		// ダイアログサイズと背景を調整(ここにアプリ毎に変わる部分)
		customizeDialog(context, resources, dialog, textTitle);

		// -1 は上書きなし
		Integer[] colorOverride = getColorOverrides(resources);
		// Overrides are read by position, and a null or short array leaves the remaining values at
		// -1. For example, a two-element array sets the background and button images but keeps the
		// default text and link colours.
		int colorOverrideNum = colorOverride == null ? 0 : colorOverride.length;
		int backgroundImageId = colorOverrideNum < 1 ? -1 : colorOverride[0];
		int buttonImageId = colorOverrideNum < 2 ? -1 : colorOverride[1];
		int fontColorId = colorOverrideNum < 3 ? -1 : colorOverride[2];
		int linkColorId = colorOverrideNum < 4 ? -1 : colorOverride[3];

		if (backgroundImageId != -1) {
			dialog.findViewById(R.id.version_frame).setBackgroundResource(backgroundImageId);
		}
		if (buttonImageId != -1) {
			dialog.findViewById(R.id.OK).setBackgroundResource(buttonImageId);
			dialog.findViewById(R.id.Update).setBackgroundResource(buttonImageId);
		}
		if (fontColorId != -1) {
			((TextView) dialog.findViewById(R.id.update_title)).setTextColor(fontColorId);
			((TextView) dialog.findViewById(R.id.update_message)).setTextColor(fontColorId);
		}
		if (linkColorId != -1) {
			((TextView) dialog.findViewById(R.id.update_message)).setLinkTextColor(linkColorId);
		}

		View okButton = dialog.findViewById(R.id.OK);
		okButton.setOnClickListener(new OkClickListener(this));

		Window w = dialog.getWindow();
		// 表示位置を画面中央に変更
		w.setGravity(Gravity.CENTER);
		// FLAG_NOT_TOUCH_MODALによって、ダイアログ外のタッチを背後のウィンドウへ渡す
		w.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL );
		// Flag_DimBehindをクリア
		w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND );

		// On the Amazon or au build, or with checking turned off, the dialog is shown at once with
		// no network request.
		boolean amzFlag = resources.getBoolean(R.bool.amz_flag);
		boolean auFlag = resources.getBoolean(R.bool.au_flag);

		if (amzFlag || auFlag || !checkEnabled) {
			showDialog();
		} else {
			// The saved date is written before the request is sent, so a failed request is not
			// retried on the same day.
			String daily = PrefUtil.getString("daily_str_u", null);
			String yymmdd = dateFormat.format(new Date());
			if (yymmdd.equals(daily)) {
				// 同一日を無駄にチェックしない(1日1度のみチェック)
				showDialog();
			} else {
				// チェックした日付を保存
				PrefUtil.putString("daily_str_u", dateFormat.format(new Date()));

				// パッケージ情報取得
				PackageInfo packageInfo = null;
				try {
					Context ctx = context.getApplicationContext();
					packageInfo = ctx.getPackageManager()
						.getPackageInfo(ctx.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					LogUtil.logError("VersionDlgUtil", "getPackageInfo", e);
				}

				if (packageInfo != null) {
					// WebAPIリクエストを発行
					String inst = packageInfo.versionName;
					String pkg = packageInfo.packageName;
					// The endpoint can be replaced through the market_api_url preference. The
					// package name and current locale are appended as query parameters.
					String urlStr = PrefUtil.getString("market_api_url", "https://androidquery.appspot.com/api/market") + "?app=" + pkg + "&locale=" + resources.getConfiguration().locale;
					LogUtil.logTrace("VersionDlgUtil", "url:{}", urlStr);
					if (httpClient == null) {
						httpClient = new com.loopj.android.http.AsyncHttpClient();
						httpClient.setTimeout(3000);
					} else {
						httpClient.cancelRequests(context, true);
					}
					httpClient.get(urlStr, new VersionCheckCallback(this, inst, textMessage, message, pkg));
				} else {
					showDialog();
				}
			}
		}
	}

	/*
	 * アプリ毎にダイアログを調整します。
	 */
	protected abstract void customizeDialog(Context ctx, Resources res, Dialog dlg, TextView tv);

	/**
	 * Precondition: buildDialog has created the dialog. The field is not checked for null here.
	 */
	final void showDialog() {
		dialog.show();
	}

	/**
	 * TextViewの左側にアイコン画像をセット
	 *
	 * @param tv 対象のTextView
	 * @param tid 画像のResource ID
	 */
	protected void loadIconInto(final TextView tv, final int tid) {
		// Decodes the icon with the options from onVersion and places it to the left of the title
		// at half the dimension sizes. The cast comes before the halving, so a 97.6 px width
		// becomes 97 and then 48. A null decode leaves the title without an icon.
		Bitmap bitmap = null;
		try {
			try {
				bitmap = BitmapFactory.decodeResource(resources, tid, decodeOptions);
				if (bitmap == null) {
					return;
				}
				BitmapDrawable image = new BitmapDrawable(bitmap);
				image.setBounds(0, 0,
						((int)resources.getDimension(R.dimen.dlg_image_width) * 1/2),
						((int)resources.getDimension(R.dimen.dlg_image_height) * 1/2));
				tv.setCompoundDrawables(image, null, null, null);
			} catch (Exception e) {
				LogUtil.logError("VersionDlgUtil", "Block Heap", e);
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		} finally {
			// Release memory...
			System.gc();
			System.runFinalization();
		}
	}

	/**
	 * Subclasses return a String title and an Integer icon resource id, or null. Fewer than two
	 * entries keeps the app name and the default icon.
	 */
	protected abstract Object[] getAppInfoOverride(Resources res);

	/**
	 * Subclasses return up to four entries: background image, button image, text colour and link
	 * colour. A missing entry, or -1, means no change.
	 */
	protected abstract Integer[] getColorOverrides(Resources res);

	/**
	 * Versionダイアログ呼び出しメイン
	 *
	 * @param act コンテキスト
	 * @param rgb565 LowColording可能な場合はtrue
	 * @param checkEnabled バージョンチェック設定
	 */
	public void onVersion(
			final Context act, final boolean rgb565, final boolean checkEnabled) {
		context = act;
		resources = context.getResources();
		ToastUtil.setContext(context);

		// BitmapFactory用Optionインスタンス生成
		decodeOptions = new BitmapFactory.Options();
		// Recycleを許可するためPurgeableを設定
		decodeOptions.inPurgeable = true;
		// Purgeable decoding with a 16-bit config keeps the icon bitmap small: RGB_565 when the
		// caller allows it, otherwise ARGB_4444.
		decodeOptions.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_4444;

		VersionDlgUtil.checkEnabled = checkEnabled;

		// Versionとアプリケーション名の情報取得
		String version = "";

		// パッケージ情報取得
		PackageInfo packageInfo = null;
		try {
			Context ctx = context.getApplicationContext();
			packageInfo = ctx.getPackageManager()
				.getPackageInfo(ctx.getPackageName(), 0);

			// Produces versionName/versionCode plus a store suffix. If the package lookup fails,
			// the version stays an empty string.
			version = String.format("%s/%s", packageInfo.versionName, packageInfo.versionCode);
			if (resources.getBoolean(R.bool.amz_flag)) {
				version += " (Amazon)";
			} else if (resources.getBoolean(R.bool.au_flag)) {
				version += " (au)";
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		String title = resources.getString(R.string.app_name);
		int titleIconId = R.drawable.icon;

		Object[] override = getAppInfoOverride(resources);
		int overrideNum = override == null ? 0 : override.length;
		if (overrideNum >= 2) {
			title = (String) override[0];
			titleIconId = (Integer) override[1];
		}

		// The message starts with a tab and the version text and ends with the main message
		// resource. VersionCheckCallback may later append the update notice to this same text.
		String message = "\tversion: " + version + resources.getString(R.string.Message_VersionMain);
		buildDialog(title, message, titleIconId);
	}
}
