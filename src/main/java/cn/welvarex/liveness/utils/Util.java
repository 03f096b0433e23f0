/*
 * Converts pixels to density-independent pixels, rounding to nearest; 300 px at density 2 gives
 * 150.
 */
package cn.welvarex.liveness.utils;

import android.content.Context;

public class Util {

    /**
     * px 转 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
