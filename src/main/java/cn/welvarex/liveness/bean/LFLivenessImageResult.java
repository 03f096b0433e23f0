/*
 * Carries the result for one captured frame of liveness detection as a mutable Serializable
 * holder. It records the motion the frame belongs to, whether that action succeeded, a timestamp,
 * encoded image bytes, protoImage bytes, an error tip, a blur score, a float array of face data
 * and five string readings. Every setter stores the reference it is given, so arrays are shared
 * with the caller and not copied.
 */
package cn.welvarex.liveness.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welvarex.liveness.enums.LFLivenessMotion;

import java.io.Serializable;

public class LFLivenessImageResult implements Serializable {

    private LFLivenessMotion motion;
    private boolean isActionSuccess;
    private long currentTimeMillis;
    private byte[] image;
    private byte[] protoImage;
    private String errorTip;
    /**
     * 人脸图片的模糊度分数
     */
    public double blurScore;
    private float[] faceResult;
    private String leftEye;
    private String rightEye;
    private String mouthValue;
    private String shakeValue;
    private String nodValue;

    /**
     * Decodes the stored bytes into a new Bitmap on every call. BitmapFactory returns null when
     * the bytes are not a decodable image. If setImage was never called, image is null and
     * image.length throws NullPointerException.
     */
    public Bitmap getBitmap() {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public double getBlurScore() {
        return blurScore;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public float[] getFaceResult() {
        return faceResult;
    }

    public byte[] getImage() {
        return image;
    }

    public String getLeftEye() {
        return leftEye;
    }

    public LFLivenessMotion getMotion() {
        return motion;
    }

    public String getMouthValue() {
        return mouthValue;
    }

    public String getNodValue() {
        return nodValue;
    }

    public byte[] getProtoImage() {
        return protoImage;
    }

    public String getRightEye() {
        return rightEye;
    }

    public String getShakeValue() {
        return shakeValue;
    }

    public boolean isActionSuccess() {
        return isActionSuccess;
    }

    public void setActionSuccess(boolean actionSuccess) {
        isActionSuccess = actionSuccess;
    }

    public void setBlurScore(double blurScore) {
        this.blurScore = blurScore;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

    public void setFaceResult(float[] faceResult) {
        this.faceResult = faceResult;
    }

    /**
     * Stores the encoded bytes that getBitmap decodes. The array is kept by reference, so changes
     * the caller makes to it later are seen here.
     */
    public void setImage(byte[] bytes) {
        image = bytes;
    }

    public void setLeftEye(String leftEye) {
        this.leftEye = leftEye;
    }

    public void setMotion(LFLivenessMotion motion) {
        this.motion = motion;
    }

    public void setMouthValue(String mouthValue) {
        this.mouthValue = mouthValue;
    }

    public void setNodValue(String nodValue) {
        this.nodValue = nodValue;
    }

    public void setProtoImage(byte[] protoImage) {
        this.protoImage = protoImage;
    }

    public void setRightEye(String rightEye) {
        this.rightEye = rightEye;
    }

    public void setShakeValue(String shakeValue) {
        this.shakeValue = shakeValue;
    }
}
