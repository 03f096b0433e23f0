/*
 * Liveness actions with a numeric code; tip and soundID are mutable fields set at runtime, shared
 * by every user of the constant.
 */
package cn.welvarex.liveness.enums;

/**
 * 活体动作，tip 为提示语，soundID 为提示音的 raw 资源
 */
public enum LFLivenessMotion {
    NO_POSE(0), BLINK(1), OPEN_MOUTH(2), NOD_HEAD(3), SHAKE_HEAD(4);

    private int value;
    private String tip;
    private int soundID;

    LFLivenessMotion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getSoundID() {
        return soundID;
    }

    /**
     * Returns this so the sound can be set inside a chained expression.
     */
    public LFLivenessMotion setSoundID(int soundID) {
        this.soundID = soundID;
        return this;
    }
}
