/*
 * Caches the default display's pixel size in static fields; both getters return 0 until initialize
 * runs, and the values change only when initialize is called again.
 */
package cn.welvarex.liveness.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸(px)，供 FrameCrop 换算摆框位置
 */
public class LFScreenUtils {

    private static int sScreenWidth;
    private static int sScreenHeight;

    public static void initialize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }
}
