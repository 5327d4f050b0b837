/*
 * On click, closes the shared dialog if one is open, falling back to cancel when dismiss throws,
 * then clears the reference.
 */
package jp.selsarel.quicktap9;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
	final Quicktap9 quicktap;

	DialogCloseListener(Quicktap9 quicktap9) {
		this.quicktap = quicktap9;
	}

	@Override
	public void onClick(View v) {
		if (quicktap.dialog != null) {
			try{
				quicktap.dialog.dismiss();
			}catch(Exception e){
				quicktap.dialog.cancel();
			}
			quicktap.dialog = null;
		}
	}
}
