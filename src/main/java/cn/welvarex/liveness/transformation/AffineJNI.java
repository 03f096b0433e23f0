/*
 * Declares static entry points into a native library for head-pose estimation, nod, shake and
 * open-mouth checks, face-detection post-processing, blur scoring, string encryption and in-place
 * bitmap blurring. The Java side holds no state, and each of the three gesture checks has a
 * matching reset method.
 */
package cn.welvarex.liveness.transformation;

import android.graphics.Bitmap;

public class AffineJNI {

    static {
        // Runs once when the class is first used, so the library is loaded before any native
        // method can be called; if it cannot be found, class initialization fails.
        System.loadLibrary("transform-liveness-lib");
    }

    public static native boolean newNodHeadDetection(float[] pose, float threshold);

    public static native void nodHeadReset();

    public static native boolean newShakeHeadDetection(float[] pose, float threshold);

    public static native void shakeHeadReset();

    public static native boolean newOpenMouthDetection(float[] landmarks, float threshold);

    public static native void openMouthReset();

    public static native float[] headPoseEstimationProcess(float[] detections, int index);

    public static native float getOpenMouthDegrees(float[] landmarks);

    public static native float[] precessDetections(int classes, int anchors, float minFaceSize, float[] boxes, float[] keyPoints, float[] classScores, float[] anchorBoxes);

    public static native double blurDetection(byte[] data, int width, int height);

    public static native String encrypt(String secretKey);

    /**
     * Blurs the bitmap in place rather than returning a new one.
     */
    public static native void blurBitmap(Bitmap bitmap, int radius);
}
