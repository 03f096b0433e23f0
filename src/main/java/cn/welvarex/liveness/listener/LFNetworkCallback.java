/*
 * Callback for network requests: subclasses must handle success, and failure handling is optional
 * because failed defaults to doing nothing.
 */
package cn.welvarex.liveness.listener;

public abstract class LFNetworkCallback {
    private String TAG = LFNetworkCallback.class.getSimpleName();

    /**
     * 成功的回调函数
     */
    public abstract void completed(String responseData);

    /**
     * 失败的回调函数
     */
    public void failed(int responseCode, String errorMessage) {
    }

}
