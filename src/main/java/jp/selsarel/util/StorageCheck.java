/*
 * Returns false only when the partition's total size, from getTotalSpace, is above 0 and below 3
 * MiB. A size of 0 or any exception counts as enough; 2.5 MiB gives false.
 */
package jp.selsarel.util;

import android.annotation.SuppressLint;

import java.io.File;

@SuppressLint("NewApi") 
public class StorageCheck {
    public static boolean hasEnoughSpace(String logTag, File f) {
        boolean isUseable = true;
        try {
            long space = f.getTotalSpace();
            if (space > 0 && space / 1024d / 1024d < 3.0d) {
                LogUtil.logTrace(logTag, "(size,sep):" + (space / 1024 / 1024) + ",3");
                isUseable =  false;
            }
        } catch (Exception e) {
        }
        return isUseable;
    }
}
