/*
 * Handles the OK button by posting a dialog dismiss to the main looper 100 ms later, instead of
 * dismissing inside the click callback.
 */
package jp.selsarel.util;

import android.os.Handler;
import android.view.View;

class OkClickListener implements View.OnClickListener {

	final VersionDlgUtil owner;

	OkClickListener(VersionDlgUtil owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		// Dismissを後から実行する
		new Handler(VersionDlgUtil.context.getMainLooper()).postDelayed(new OkDismissRunnable(this), 100);
	}
}
