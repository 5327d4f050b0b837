/*
 * A delayed task, posted by the OK button listener, that closes and clears the shared version
 * dialog.
 */
package jp.selsarel.util;

class OkDismissRunnable implements Runnable {

	final OkClickListener clickListener;

	OkDismissRunnable(OkClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		VersionDlgUtil.dismissDialog();
	}
}
