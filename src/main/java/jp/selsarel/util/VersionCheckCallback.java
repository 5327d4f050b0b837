package jp.selsarel.util;

import android.view.View;
import android.widget.TextView;

import jp.selsarel.ad.R;

import org.json.JSONObject;

/**
 * Every path, failure or success, ends by showing the dialog.
 */
class VersionCheckCallback extends com.loopj.android.http.JsonHttpResponseHandler {

	final VersionDlgUtil owner;
	final String installedVersion;
	final TextView messageView;
	final String message;
	final String packageName;

	VersionCheckCallback(VersionDlgUtil owner, String inst, TextView tv, String msg, String pkg) {
		super();
		this.owner = owner;
		installedVersion = inst;
		messageView = tv;
		message = msg;
		packageName = pkg;
	}

	/**
	 * Compares dotted versions part by part: as numbers where both parts are digits, else as text.
	 * A missing part counts as 0, so 1.10 is newer than 1.9 and 1.0 equals 1.0.0.
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int c = p.matches("\\d+") && q.matches("\\d+")
					? new java.math.BigInteger(p).compareTo(new java.math.BigInteger(q)) : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	public void onFailure(Throwable throwable, JSONObject json) {
		super.onFailure(throwable, json);
		// Version取得ができなかった場合でも、正常動作させる。
		owner.showDialog();
	}

	@Override
	public void onSuccess(JSONObject response)
	{
		try
		{
			// A missing key or a non-string value throws, and the catch keeps the base message.
			Object jsonObj = response.get("published");
			String pubd = jsonObj==null ? null : (String)jsonObj;
			jsonObj = response.get("version");
			String verw = jsonObj==null ? null : (String)jsonObj;

			LogUtil.logTrace("VersionDlgUtil", "<INFO>published:{}", pubd);
			LogUtil.logTrace("VersionDlgUtil", "<INFO>version  :{}", verw);
			// 最新バージョンと異なっている場合
			if (verw != null && compareVersions(installedVersion, verw) < 0) {
				LogUtil.logTrace("VersionDlgUtil", "<INFO>DIFF:ver change<={}", installedVersion);
				// MessageにVersionUp促しのメッセージを付け加える。
				messageView.setText(message + VersionDlgUtil.resources.getString(R.string.Message_Update, pubd, verw));
				// Updateボタンのリスナ登録
				VersionDlgUtil.dialog.findViewById(R.id.Update).setOnClickListener(new UpdateClickListener(this));
				// Updateボタン表示
				VersionDlgUtil.dialog.findViewById(R.id.Update).setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			// 例外:JSONObjectが実はnullとか
		}
		// Runs even after a parsing exception, so the dialog always appears.
		owner.showDialog();
	}
}
