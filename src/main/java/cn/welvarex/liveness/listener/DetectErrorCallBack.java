/*
 * Callback that reports a detection error type with a message.
 */
package cn.welvarex.liveness.listener;

import cn.welvarex.liveness.enums.DetectError;

public interface DetectErrorCallBack {
    void onError(DetectError detectError, String message);
}
