/*
 * A plain concrete version dialog that adds no changes of its own. It returns null for both
 * override arrays, so the default title, icon and colours stay in place.
 */
package jp.selsarel.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

public class DefaultVersionDialog extends VersionDlgUtil {
	/**
	 * Override customizeDialog func.
	 */
	@Override
	protected void customizeDialog(Context ctx, Resources res, Dialog dlg, TextView tv) {
		// !! NOP !!
	}

	@Override
	protected Object[] getAppInfoOverride(Resources res) {
		return null;
	}

	@Override
	protected Integer[] getColorOverrides(Resources res) {
		return null;
	}
}
