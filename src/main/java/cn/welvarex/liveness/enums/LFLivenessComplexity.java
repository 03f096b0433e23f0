/*
 * Four difficulty levels, each pairing a lowercase name with thresholds for blink, open mouth,
 * shake head and nod head; LFSettingActivity lists the levels in declaration order and stores the
 * chosen name.
 */
package cn.welvarex.liveness.enums;

/**
 * 检测难度及各动作阈值：眨眼为眼睛模型分数(0..1)，张嘴为张口高度/嘴宽，摇头、点头为姿态角度
 */
public enum LFLivenessComplexity {
    EASY("easy", 0.5f, 0.2f, 10f, 10f),
    NORMAL("normal", 0.6f, 0.3f, 15f, 15f),
    HARD("hard", 0.7f, 0.4f, 20f, 20f),
    HELL("hell", 0.8f, 0.5f, 25f, 25f);

    /**
     * LFSettingActivity shows this as the radio text and saves it, so it must stay equal to stored
     * complexity values such as "normal".
     */
    private String motion;
    private float blinkValue;
    private float mouthValue;
    private float shakeHeadValue;
    private float nodHeadValue;

    LFLivenessComplexity(String motion, float blinkValue, float mouthValue, float shakeHeadValue, float nodHeadValue) {
        this.motion = motion;
        this.blinkValue = blinkValue;
        this.mouthValue = mouthValue;
        this.shakeHeadValue = shakeHeadValue;
        this.nodHeadValue = nodHeadValue;
    }

    public String getMotion() {
        return motion;
    }

    public float getBlinkValue() {
        return blinkValue;
    }

    /**
     * The setters change the single shared enum constant, so a new threshold applies to every
     * later user of that level in the process.
     */
    public void setBlinkValue(float blinkValue) {
        this.blinkValue = blinkValue;
    }

    public float getMouthValue() {
        return mouthValue;
    }

    public void setMouthValue(float mouthValue) {
        this.mouthValue = mouthValue;
    }

    public float getShakeHeadValue() {
        return shakeHeadValue;
    }

    public void setShakeHeadValue(float shakeHeadValue) {
        this.shakeHeadValue = shakeHeadValue;
    }

    public float getNodHeadValue() {
        return nodHeadValue;
    }

    public void setNodHeadValue(float nodHeadValue) {
        this.nodHeadValue = nodHeadValue;
    }
}
