/*
 * Handles keys on the connection dialog: every key is logged, and BACK pressed down cancels the
 * shared dialog and clears its reference.
 */
package jp.selsarel.quicktap9;

import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.selsarel.util.LogUtil;

class HttpKeyListener implements DialogInterface.OnKeyListener {
	final Quicktap9 quicktap;

	HttpKeyListener(Quicktap9 quicktap9) {
		this.quicktap = quicktap9;
	}


	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		LogUtil.logTrace("Quicktap9", "dialog_http onKey");
		// Press BACK Key.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			LogUtil.logTrace("Quicktap9", "onKey ACTION_DOWN KEYCODE_BACK");

			// Dialog cancel.
			quicktap.dialog.cancel();
			quicktap.dialog = null;
			// Unlike BackKeyListener, BACK here also calls finish on Quicktap9 instead of only
			// closing the dialog.
			quicktap.finish();
		}
		// False keeps the key unconsumed for the dialog's default handling.
		return false;
	}
}
