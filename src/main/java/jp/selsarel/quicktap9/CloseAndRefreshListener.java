/*
 * On click, closes the shared dialog if one is open, then calls refreshResult even when no dialog
 * existed.
 */
package jp.selsarel.quicktap9;

import android.view.View;

 class CloseAndRefreshListener implements View.OnClickListener {

	final Quicktap9 quicktap;

	CloseAndRefreshListener(Quicktap9 quicktap9) {
		this.quicktap = quicktap9;
	}


	@Override
	public void onClick(View v) {
		if (quicktap.dialog != null) {try{
			quicktap.dialog.dismiss();
		}catch(Exception e){
			// Cancel is the fallback when dismiss throws; the reference is cleared either way.
			quicktap.dialog.cancel();
		}
		quicktap.dialog = null;
		}
		quicktap.refreshResult();
	}
}
