/*
 * A delayed task for the Update button: it closes the version dialog, then opens the store page
 * for the package that the version check looked up.
 */
package jp.selsarel.util;

class MarketOpenRunnable implements Runnable {

	final UpdateClickListener clickListener;

	MarketOpenRunnable(UpdateClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run()
	{
		VersionDlgUtil.dismissDialog();
		PackageUtil.openStorePage(VersionDlgUtil.context.getApplicationContext(), clickListener.callback.packageName);
	}
}
