/*
 * Wraps SharedPreferences.Editor.apply, which PrefUtil calls only on API 9 and above.
 */
package jp.selsarel.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

@SuppressLint("NewApi") 
public class EditorCompat {
    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
