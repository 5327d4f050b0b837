/*
 * Closes the version dialog when the back key goes down, by posting a dismiss to the main looper
 * 100 ms later. It returns false, so the key event still passes on.
 */
package jp.selsarel.util;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final VersionDlgUtil owner;

	BackKeyListener(VersionDlgUtil owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				new Handler(VersionDlgUtil.context.getMainLooper()).postDelayed(
					new DismissRunnable(this), 100);
			}
		}

		return false;	// イベントは消費しない
	}
}
