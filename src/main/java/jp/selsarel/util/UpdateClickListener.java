/*
 * Handles the Update button by posting, 100 ms later on the main looper, a task that dismisses the
 * dialog and opens the store page.
 */
package jp.selsarel.util;

import android.os.Handler;
import android.view.View;

class UpdateClickListener implements View.OnClickListener {

	final VersionCheckCallback callback;

	UpdateClickListener(VersionCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(final View view)
	{
		// Dismissを後から実行する
		new Handler(VersionDlgUtil.context.getMainLooper()).postDelayed(new MarketOpenRunnable(this), 100);
	}
}
