/*
 * Static helpers that need Honeycomb-level APIs; AdCreater checks the SDK level before calling
 * them, and the lint suppression hides the API warning.
 */
package jp.selsarel.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * AdCreaterのユーティリティ
 *
 */
@SuppressLint("NewApi")
public class AdCreaterUtil {
	/*
	 * HARDWARE_ACCELERATED
	 */
	public static void setHardwareAceelerated(Activity activity) {
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}
	
	/*
	 * レイヤー設定
	 */
	public static void setSoftLayer(View v) {
		// A software layer makes the container draw without hardware acceleration.
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	

}
