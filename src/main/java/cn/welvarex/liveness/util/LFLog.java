/*
 * Logging helpers over android.util.Log: d and i print only while LogDebug.isDebug is true, e
 * always prints.
 */
package cn.welvarex.liveness.util;

import android.util.Log;

import cn.welvarex.liveness.utils.LogDebug;

/**
 * 日志，d/i 仅在调试模式输出
 */
public class LFLog {

    public static void d(String tag, String msg) {
        if (LogDebug.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 各部分以空格拼接
     */
    public static void i(String tag, Object... parts) {
        // Checked first so no string is built while debugging is off.
        if (LogDebug.isDebug) {
            StringBuilder sb = new StringBuilder();
            for (Object part : parts) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // Parts are appended by their string form and null becomes "null"; i(tag, "w",
                // 640) logs "w 640".
                sb.append(part);
            }
            Log.i(tag, sb.toString());
        }
    }
}
