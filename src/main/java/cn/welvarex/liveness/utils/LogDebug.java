/*
 * Global debug switch also read by LFLog; d writes under the fixed tag "LFLivenessSDK" only while
 * isDebug is true.
 */
package cn.welvarex.liveness.utils;

import android.util.Log;

/**
 * SDK 调试日志，LFLivenessSDK.DEBUG(true) 后才输出
 */
public class LogDebug {
    private static final String TAG = "LFLivenessSDK";

    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
}
