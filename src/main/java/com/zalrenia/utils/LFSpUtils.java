/*
 * The demo's settings in one SharedPreferences file: complexity name, output type, random order,
 * fixed action sequence (space-separated BLINK MOUTH NOD YAW), return-video and sound switches.
 * Written by the settings pages and read each time detection starts.
 */
package com.zalrenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static and each call looks up the same preferences file by name, so this class
 * itself keeps no state between calls.
 */
public class LFSpUtils {

    /**
     * Every getter falls back to its default on a missing key, so renaming this file makes all
     * saved settings read as defaults.
     */
    private static final String SP_NAME = "lf_liveness_setting";

    /**
     * Renaming a key has the same effect for that one setting until its setter writes again.
     */
    private static final String KEY_COMPLEXITY = "complexity";
    private static final String KEY_OUTPUT_TYPE = "output_type";
    private static final String KEY_USE_RANDOM_SEQUENCE = "use_random_sequence";
    private static final String KEY_ACTION_SEQUENCE = "action_sequence";
    private static final String KEY_RETURN_VIDEO_SWITCH = "return_video_switch";
    private static final String KEY_MUSIC_TIP_SWITCH = "music_tip_switch";

    /**
     * MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 难度：easy / normal / hard / hell
     */
    public static String getComplexity(Context context, String defValue) {
        // The fallback comes from the caller, so the default complexity is chosen at each call
        // site, not here.
        return getSp(context).getString(KEY_COMPLEXITY, defValue);
    }

    public static void setComplexity(Context context, String complexity) {
        // apply() writes to disk in the background and reports no failure; a read right after
        // already sees the new value.
        getSp(context).edit().putString(KEY_COMPLEXITY, complexity).apply();
    }

    /**
     * 输出类型：singleImg / multiImg
     */
    public static String getOutputType(Context context, String defValue) {
        return getSp(context).getString(KEY_OUTPUT_TYPE, defValue);
    }

    public static void setOutputType(Context context, String outputType) {
        getSp(context).edit().putString(KEY_OUTPUT_TYPE, outputType).apply();
    }

    /**
     * 是否随机动作序列，默认否
     */
    public static boolean getUseRandomSequence(Context context) {
        return getSp(context).getBoolean(KEY_USE_RANDOM_SEQUENCE, false);
    }

    public static void setUseRandomSequence(Context context, boolean useRandom) {
        getSp(context).edit().putBoolean(KEY_USE_RANDOM_SEQUENCE, useRandom).apply();
    }

    /**
     * 固定动作序列，空格分隔；未保存时为空串
     */
    public static String getActionSequence(Context context) {
        // An empty string means no sequence was saved, so callers must test for it before
        // splitting it into actions.
        return getSp(context).getString(KEY_ACTION_SEQUENCE, "");
    }

    public static void saveActionSequence(Context context, String sequence) {
        // Stored as given: nothing here checks that it holds only the four action names or single
        // spaces.
        getSp(context).edit().putString(KEY_ACTION_SEQUENCE, sequence).apply();
    }

    /**
     * 是否返回视频，默认否
     */
    public static boolean getReturnVideoSwitch(Context context) {
        return getSp(context).getBoolean(KEY_RETURN_VIDEO_SWITCH, false);
    }

    public static void setReturnVideoSwitch(Context context, boolean returnVideo) {
        getSp(context).edit().putBoolean(KEY_RETURN_VIDEO_SWITCH, returnVideo).apply();
    }

    /**
     * 是否语音提示，默认是
     */
    public static boolean getMusicTipSwitch(Context context) {
        // Unlike the other switch, this one defaults to true, so sound tips stay on until turned
        // off.
        return getSp(context).getBoolean(KEY_MUSIC_TIP_SWITCH, true);
    }

    public static void setMusicTipSwitch(Context context, boolean musicTip) {
        getSp(context).edit().putBoolean(KEY_MUSIC_TIP_SWITCH, musicTip).apply();
    }
}
