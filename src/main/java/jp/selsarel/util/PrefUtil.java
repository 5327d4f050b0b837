/*
 * Static wrapper over the default SharedPreferences that prefixes each key with the package name
 * and a dot, so for package p.q the key "name" is stored as "p.q.name". Every call reads
 * appContext, so setAppContext must run first; SoundManager's constructor does this. Writes use
 * apply on API 9 and later and commit below that. getUuid creates a random UUID on first use and
 * returns the stored one afterwards.
 */
package jp.selsarel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.UUID;

public class PrefUtil {
    private static Context appContext = null;

    /**
     * apply updates the in-memory map at once, so later calls read the same UUID back even before
     * the disk write ends.
     */
    public static String getUuid() {
        String uuid = getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            LogUtil.logTrace("PrefUtil", "uuid gen {}", uuid);
            putString("uuid", uuid);
        }
        return uuid;
    }
    
    public static void setAppContext(Context appContext) {
        PrefUtil.appContext = appContext;
    }

    public static void putInt(String key, int n) {
        LogUtil.logTrace("PrefUtil", "put_{} {}", key, n);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putInt(appContext.getPackageName() + "." + key, n);
        // apply writes memory at once and disk in the background; below API 9 only the blocking
        // commit exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            EditorCompat.applyEditor(editor);
        } else {
            editor.commit();
        }
    }

    public static void putString(String key, String s) {
        LogUtil.logTrace("PrefUtil", "put_{} {}", key, s);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getPackageName() + "." + key, s);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            EditorCompat.applyEditor(editor);
        } else {
            editor.commit();
        }
    }

    public static boolean getBoolean(String key, boolean defVal) {
        boolean ret = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(appContext.getPackageName() + "." + key, defVal);
        LogUtil.logTrace("PrefUtil", "get_{} {}", key, ret);
        return ret;
    }

    public static int getInt(String key, int defVal) {
        int nRet = PreferenceManager.getDefaultSharedPreferences(appContext).getInt(appContext.getPackageName() + "." + key, defVal);
        LogUtil.logTrace("PrefUtil", "get_{} {}", key, nRet);
        return nRet;
    }

    public static String getString(String key, String defVal) {
        String ret = PreferenceManager.getDefaultSharedPreferences(appContext).getString(appContext.getPackageName() + "." + key, defVal);
        // null is returned when the key is absent and defVal is null.
        if (ret == null) {
            LogUtil.logTrace("PrefUtil", "get_{} null", key);
        } else {
            LogUtil.logTrace("PrefUtil", "get_{} {}", key, ret);
        }
        return ret;
    }
}
