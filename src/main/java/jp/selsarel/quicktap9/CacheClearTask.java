/*
 * Runnable for the shared thread pool that clears the app's cache directory through
 * BaseActivity.deleteExpiredFiles, within a time budget given in seconds.
 */
package jp.selsarel.quicktap9;

import android.os.Build;

import java.io.File;

import jp.selsarel.util.LogUtil;
import jp.selsarel.util.StorageCheck;

class CacheClearTask implements Runnable {
	final BaseActivity activity;
	final int seconds;
	final boolean isAllDelete;

	CacheClearTask(final BaseActivity activity, final int seconds,
			final boolean isAllDelete) {
		this.activity = activity;
		this.seconds = seconds;
		this.isAllDelete = isAllDelete;
	}

	@Override
	public void run() {
		final File cacheDir = this.activity.getCacheDir();
		if (cacheDir != null) {
			if (cacheDir.exists()) {
				// Before GINGERBREAD the space check is skipped and the cleanup always runs; on
				// later versions it runs only when StorageCheck.hasEnoughSpace returns true.
				boolean checkEnoughSpace = true;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					checkEnoughSpace = StorageCheck.hasEnoughSpace(
							"QuickTap9Super", cacheDir);
				}
				if (checkEnoughSpace) {
					LogUtil.logTrace("QuickTap9Super", "path:{}",
							new Object[] { cacheDir.getPath() });
					LogUtil.logTrace(
							"QuickTap9Super",
							"filecount:{}",
							new Object[] { cacheDir.list() == null ? 0 : cacheDir.list().length });
					// The deadline is taken when the task runs, so seconds = 3 gives now + 3000
					// ms; seconds * 1000 is int arithmetic.
					final long exp = System.currentTimeMillis()
							+ this.seconds * 1000;
					this.activity.deleteExpiredFiles(cacheDir, exp,
							this.isAllDelete);
				}
			}
		}
	}
}
