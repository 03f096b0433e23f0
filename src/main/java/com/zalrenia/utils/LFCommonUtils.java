/*
 * Converts the action sequence between its list form (the sequence page) and its stored form
 * (names joined by single spaces, e.g. "BLINK NOD").
 */
package com.zalrenia.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LFCommonUtils {

    /**
     * 列表转为空格分隔的序列，例如 [BLINK, NOD] -> "BLINK NOD"
     */
    public static String getActionSequence(List<String> actionList) {
        return TextUtils.join(" ", actionList);
    }

    /**
     * 空格分隔的序列转为可修改的列表
     */
    public static ArrayList<String> getActionList(String actionSequence) {
        return new ArrayList<>(Arrays.asList(actionSequence.split(" ")));
    }
}
