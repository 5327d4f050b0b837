/*
 * Static pass-throughs to MotionEvent's per-pointer X, Y and pointer count; i is a pointer index
 * from 0 to the count minus 1.
 */
package jp.selsarel.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

@SuppressLint("NewApi") 
public class MotionUtil {
    public static float getPointerX(MotionEvent ev, int i) {
        return ev.getX(i);
    }

    public static int getPointerCount(MotionEvent ev) {
        return ev.getPointerCount();
    }

    public static float getPointerY(MotionEvent ev, int i) {
        return ev.getY(i);
    }
}
