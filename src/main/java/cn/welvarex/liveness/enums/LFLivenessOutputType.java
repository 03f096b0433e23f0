/*
 * Output modes mapped to the string LFSettingActivity displays and stores: "singleImg" or
 * "multiImg".
 */
package cn.welvarex.liveness.enums;

/**
 * 输出图片类型：单张或多张
 */
public enum LFLivenessOutputType {
    SINGLE_IMAGE("singleImg"), MULTI_IMAGE("multiImg");

    private String value;

    LFLivenessOutputType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
