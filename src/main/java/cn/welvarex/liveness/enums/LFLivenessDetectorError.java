package cn.welvarex.liveness.enums;

/**
 * Lists detector outcomes, each pairing a numeric code with a prompt string. Several codes have an
 * empty prompt, NEXT (100) marks moving on to the next action, and OK (999) marks success.
 */
public enum LFLivenessDetectorError {
    UNKNOW(-2,"未知错误"), SDK_INIT_ERROR(-1,"SDK初始化失败"), NO_FACE(1,"未检测到人脸"), MORE_THAN_ONE_FACE(2,"检测到多个人脸"), SMALL_EYE_SPACING(3,"凑近一点"), LARGE_EYE_SPACING(4,"请离远一点"), BACKGROUND_TOO_BRIGHT(5,"当前光线过强"),
    BACKGROUND_TOO_DARK(6,"光线再亮一点"), OPEN_MOUTH_ERROR(7,""), NOD_HEAD_ERROR(8,""),
    SHAKE_HEAD_ERROR(9,""), CLIP_IMAGE_BLUR(10,""),PART_OF_FACE(11,""), BLINK_ERROR(12,""),FACING_THE_SCREEN_ERROR(13,"请正对屏幕"),BLINK_FACING_THE_SCREEN_ERROR(14,""),SHAKE_MOBILE(15,"不要晃动手机"),NEXT(100,"下一个动作"),OK(999,"检测成功");
    private int value;
    private String errorTip;
    LFLivenessDetectorError(int value,String errorTip){
        this.value = value;
        this.errorTip = errorTip;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public int getValue() {
        return value;
    }

    /**
     * These setters change the shared enum constant itself, so a new tip or value is seen by every
     * user of that constant for the rest of the process.
     */
    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
