/*
 * Turns the anti-spoofing service's JSON reply into an LFLivenessHackResult, with status required
 * and the other fields optional.
 */
package cn.welvarex.liveness.utils.net;

import cn.welvarex.liveness.bean.LFLivenessHackResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防伪检测接口返回的 JSON 解析
 */
public class LFLivenessHackParser {

    /**
     * @return 解析结果，JSON 无法读取或缺少 status 时为 null
     */
    public static LFLivenessHackResult getLivenessHackResultFromJsonStr(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            LFLivenessHackResult result = new LFLivenessHackResult();
            result.setStatus(json.getString("status"));
            // The null fallback gives null, not an empty string, when the key is absent.
            result.setRequestId(json.optString("request_id", null));
            result.setImageId(json.optString("image_id", null));
            // 非 OK 的结果没有分数
            result.setScore(json.optDouble("score", 0));
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
