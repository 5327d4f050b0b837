/*
 * Closes the shared Quicktap9 dialog when BACK is pressed down, then clears the reference so other
 * listeners see no open dialog.
 */
package jp.selsarel.quicktap9;

import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.selsarel.util.LogUtil;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final Quicktap9 quicktap;

	BackKeyListener(Quicktap9 quicktap9) {
		this.quicktap = quicktap9;
	}


	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Press BACK Key.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			LogUtil.logTrace("Quicktap9", "onKey ACTION_DOWN KEYCODE_BACK");

			// Dialog cancel.
			quicktap.dialog.cancel();
			quicktap.dialog = null;
		}
		// Returning false leaves the key unconsumed, so the dialog's own BACK handling still runs.
		return false;
	}
}
