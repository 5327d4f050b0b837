/*
 * On click, dismisses the shared dialog and clears the reference; a dialog is expected to be open
 * when clicked.
 */
package jp.selsarel.quicktap9;

import android.view.View;

 class DialogDismissListener implements View.OnClickListener {

	final Quicktap9 quicktap;
	
	DialogDismissListener(Quicktap9 quicktap9) {
		this.quicktap = quicktap9;
	}

	@Override
	public void onClick(View v) {
		quicktap.dialog.dismiss();
		quicktap.dialog = null;
	}
}
