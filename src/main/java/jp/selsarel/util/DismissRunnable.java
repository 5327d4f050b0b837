/*
 * A delayed task, posted by the back-key listener, that closes and clears the shared version
 * dialog.
 */
package jp.selsarel.util;

class DismissRunnable implements Runnable {

	final BackKeyListener keyListener;

	DismissRunnable(BackKeyListener keyListener) {
		this.keyListener = keyListener;
	}

	@Override
	public void run() {
		VersionDlgUtil.dismissDialog();
	}
}
