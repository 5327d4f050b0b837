/*
 * Receives the JSON reply to the version lookup that the version dialog starts. On success it
 * reads the published date and the latest version. When the installed version is older, it appends
 * an update notice to the original message and reveals the Update button with its listener. Both
 * onFailure and this JSON-object onSuccess end by showing the shared dialog, so the dialog must
 * still exist when the reply arrives.
 */
package jp.selsarel.util;

import android.view.View;
import android.widget.TextView;

import jp.selsarel.ad.R;

import org.json.JSONObject;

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
		String[] aParts = a.split("\\.");
		String[] bParts = b.split("\\.");
		for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
			String aPart = i < aParts.length ? aParts[i] : "0";
			String bPart = i < bParts.length ? bParts[i] : "0";
			// Numeric parts are compared as BigInteger, so long runs of digits cannot overflow.
			// Mixed parts such as 2a and 10 fall back to text order, where 10 sorts before 2a.
			int order = aPart.matches("\\d+") && bPart.matches("\\d+")
					? new java.math.BigInteger(aPart).compareTo(new java.math.BigInteger(bPart)) : aPart.compareTo(bPart);
			if (order != 0) {
				return order;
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
			Object jsonObj = response.get("published");
			// A missing key makes get throw, and a non-string value fails the cast. Both jump to
			// the catch block, so the dialog is still shown, just without the notice.
			String published = jsonObj==null ? null : (String)jsonObj;
			jsonObj = response.get("version");
			String latestVersion = jsonObj==null ? null : (String)jsonObj;

			LogUtil.logTrace("VersionDlgUtil", "<INFO>published:{}", published);
			LogUtil.logTrace("VersionDlgUtil", "<INFO>version  :{}", latestVersion);
			// 最新バージョンと異なっている場合
			if (latestVersion != null && compareVersions(installedVersion, latestVersion) < 0) {
				LogUtil.logTrace("VersionDlgUtil", "<INFO>DIFF:ver change<={}", installedVersion);
				// MessageにVersionUp促しのメッセージを付け加える。
				messageView.setText(message + VersionDlgUtil.resources.getString(R.string.Message_Update, published, latestVersion));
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
		owner.showDialog();
	}
}
