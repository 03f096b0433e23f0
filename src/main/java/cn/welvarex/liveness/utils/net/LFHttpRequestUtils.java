/*
 * Helpers for the anti-spoofing request: getHost reads the service address from the app manifest's
 * meta-data, and postDecodeData sends an image as a URL-encoded form on a new thread and reports
 * the outcome through the callback. The callback runs on that background thread, so callers must
 * switch to the main thread before touching views.
 */
package cn.welvarex.liveness.utils.net;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import cn.welvarex.LFLivenessSDK;
import cn.welvarex.liveness.listener.LFNetworkCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 防伪检测接口请求
 */
public class LFHttpRequestUtils {

    /**
     * 服务地址，取自 manifest 中 application 的 meta-data "welvarex.host"
     */
    public static String getHost() {
        try {
            // Relies on LFLivenessSDK.mContext having been set beforehand.
            ApplicationInfo info = LFLivenessSDK.mContext.getPackageManager()
                    .getApplicationInfo(LFLivenessSDK.mContext.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key makes getString return null.
            return info.metaData.getString("welvarex.host");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 在子线程以表单 POST 图片(Base64)，200 回调 completed(响应体)，其余状态码或 IO 异常回调 failed
     */
    public static void postDecodeData(final String url, final String appId, final String secret, final byte[] image,
                                      final LFNetworkCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Every field, including the Base64 image, is URL-encoded because Base64's
                    // '+', '/' and '=' would otherwise be misread in a form body; NO_WRAP keeps
                    // the encoding free of line breaks.
                    String body = "api_id=" + URLEncoder.encode(appId, "UTF-8")
                            + "&api_secret=" + URLEncoder.encode(secret, "UTF-8")
                            + "&image=" + URLEncoder.encode(Base64.encodeToString(image, Base64.NO_WRAP), "UTF-8");
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    // A connect or read timeout surfaces as an IOException and is reported as
                    // failed(-1, message).
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // getResponseCode sends the request and reads the status; any code other than
                    // 200, other 2xx codes included, is reported as a failure with the status
                    // message.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.failed(code, connection.getResponseMessage());
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream response = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    // Reads the body in 4 KB chunks until end of stream, then decodes it as UTF-8.
                    while ((len = in.read(buffer)) != -1) {
                        response.write(buffer, 0, len);
                    }
                    in.close();
                    callback.completed(response.toString("UTF-8"));
                } catch (IOException e) {
                    // -1 marks a network or IO failure rather than an HTTP status.
                    callback.failed(-1, e.getMessage());
                } finally {
                    // Runs on every path, including the early return after a non-200 status.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
