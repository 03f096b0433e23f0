/*
 * Runs on-device liveness checks on camera frames, one requested motion at a time, then uploads
 * the collected images for a server-side hack check. detectLiveness turns each frame into a bitmap
 * and passes it to detectWithLocalModel. That method finds a face and checks its count, eye
 * spacing and position. preDetect then checks brightness, runs the pose model and dispatches to
 * the check for the current motion. Passing checks store the frame through saveResult in
 * resultArrayList, and failing ones report through showErrorTip. The listener must be set and
 * initDetection called first, and when the last motion passes, postHackRequest sends the first
 * stored image.
 */
package cn.welvarex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import cn.welvarex.liveness.bean.FrameImage;
import cn.welvarex.liveness.bean.LFLivenessHackResult;
import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessDetectorError;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.listener.LFDetectProgressListener;
import cn.welvarex.liveness.listener.LFNetworkCallback;
import cn.welvarex.liveness.transformation.AffineJNI;
import cn.welvarex.liveness.utils.LFBitmapUtils;
import cn.welvarex.liveness.utils.LogDebug;
import cn.welvarex.liveness.utils.Util;
import cn.welvarex.liveness.utils.net.LFHttpRequestUtils;
import cn.welvarex.liveness.utils.net.LFLivenessHackParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import org.tensorflow.liteliveness.c;

/**
 * All detection calls read and write the same model input buffers, registered output arrays, eye
 * flags, timer and result lists held in these fields.
 */
public class LFLivenessDetector implements ILivenessDetector {
    /**
     * TAG
     */
    private static final String TAG="LFLivenessDetector";
    /**
     * Pre-process image input image size
     */
    private static final int DIM_IMG_SIZE_X = 160;
    /**
     * Pre-process image input image size
     */
    private static final int DIM_IMG_SIZE_Y = 160;
    /**
     * Pre-process image input size
     */
    private static final int DIM_IMG_SIZE_X_64 = 64;
    /**
     * Pre-process image input size
     */
    private static final int DIM_IMG_SIZE_Y_64 = 64;
    /**
     * model input size
     */
    private static final int DIM_BATCH_SIZE = 1;
    /**
     * model input channel count
     */
    private static final int DIM_PIXEL_SIZE = 3;
    /**
     * Dark light background value detection：low threshold
     */
    private static final int BRIGHT_LOW_THRESHOLD = 40;
    /**
     * Dark light background value detection：high threshold
     */
    private static final int BRIGHT_HIGH_THRESHOLD = 250;
    /**
     * normalization parameter
     */
    private static final float IMAGE_MEAN = 127.5f;
    /**
     * normalization parameter
     */
    private static final float IMAGE_STD = 127.5f;
    /**
     * gesture model：normalization parameter
     */
    private static final float POSE_IMAGE_MEAN = 0f;
    /**
     * gesture model：normalization parameter
     */
    private static final float POSE_IMAGE_STD = 1f;
    /**
     * The SDK context information
     */
    private Context mContext;
    /**
     * Motion collection
     */
    private ArrayList<LFLivenessMotion> mMotionList;
    /**
     * Liveness detection difficulty level
     */
    private LFLivenessComplexity mComplexity;
    /**
     * Live detection output type 单张或多张
     */
    private LFLivenessOutputType mOutputType;
    /**
     * eye distance
     */
    private static int EYE_LOW_DISTANCE = 70;
    /**
     * eye distance
     */
    private static int EYE_HIGH_DISTANCE = 140;
    /**
     * detection listener
     */
    private LFDetectProgressListener mLfDetectProgressListener;
    /**
     * model object
     */
    private c mTfLiveFaceLite;
    /**
     * model object
     */
    private c mTfLiveEyeLite;
    /**
     * model object
     */
    private c mTfLivePoseLite;

    /**
     * Model input object byte buffer
     */
    private ByteBuffer mImgData;
    /**
     * Model input object byte buffer
     */
    private ByteBuffer mImgDataPose = null;
    /**
     * Model input object byte buffer
     */
    private ByteBuffer mImgDataEyes = null;
    /**
     * Consecutive motion results, used for multiple single image uploads
     */
    private ArrayList<LFLivenessImageResult> resultArrayList = new ArrayList<LFLivenessImageResult>();
    /**
     * Liveness request process results
     */
    private LFLivenessImageResult currentFrame;
    /**
     * Colour image of the frame being detected
     */
    private Bitmap mFrameBitmap;
    /**
     * Blur score array
     */
    private ArrayList<Double> blurScoreList = new ArrayList<Double>();

    /**
     * timeout
     */
    private int mTimeout = -1;
    /**
     * blur threshold
     */
    private float mBlurThreshold;
    /**
     * start detection time
     */
    private long mStartDetectTime = 0;
    /**
     * face proportion
     */
    private float mFaceProportion = 0f;
    /**
     * debug Output information
     */
    private boolean isDebug;

    /**
     * Pixel buffer for the face model input
     */
    private int[] mIntValues = new int[DIM_IMG_SIZE_X * DIM_IMG_SIZE_Y];
    /**
     * Pixel buffer for the pose model input
     */
    private int[] mIntValuesPose = new int[DIM_IMG_SIZE_X_64 * DIM_IMG_SIZE_Y_64];
    /**
     * Pixel buffer for the eye model input
     */
    private int[] mIntValuesEyes = new int[DIM_IMG_SIZE_X_64 * DIM_IMG_SIZE_Y_64];
    /**
     * TFLITE need output object
     */
    private HashMap<Integer, Object> mOutputs = new HashMap<>();
    /**
     * TFLITE need output object
     */
    private HashMap<Integer, Object> mOutputsPose = new HashMap<>();
    /**
     * TFLITE need output object
     */
    private HashMap<Integer, Object> mOutputsEyes = new HashMap<>();
    /**
     * TFLITE need output object
     */
    private float[] mBoxes = null;
    /**
     * TFLITE need output object
     */
    private float[] mKeyPoints = null;
    /**
     * TFLITE need output object
     */
    private float[] mClasses = null;
    /**
     * TFLITE need output object
     */
    private float[] mAnchors = null;
    /**
     * TFLITE need output object
     */
    private float[][] mPoses = null;
    /**
     * TFLITE need output object
     */
    private float[][] mEyes = null;
    /**
     * open eye flag bit
     */
    private boolean mOpenEyes = false;
    /**
     * closed eye flag bit
     */
    private boolean mCloseEyes = false;

    /**
     * Constructor
     *
     * @param options Construction option
     */
    public LFLivenessDetector(DetectorOptions options) {

        // Options are copied once here; the motion list stored from them is later replaced by
        // whatever list initDetection receives.
        this.mContext = options.getContext();
        this.mMotionList = options.getMotions();
        this.mComplexity = options.getComplexity();
        this.mTimeout = options.getTimeout();
        this.mOutputType = options.getOutputType();
        this.isDebug = options.isDebug();
        this.mBlurThreshold = options.getBlurThreshold();
        // EYE_LOW_DISTANCE and EYE_HIGH_DISTANCE are static, so a positive value set here applies
        // to every detector in the process, while zero or a negative value keeps whatever was last
        // set (70 and 140 at start).
        if (options.getEyeLowDistance()>0)
        {
            EYE_LOW_DISTANCE = options.getEyeLowDistance();
        }
        if (options.getEyeHighDistance()>0)
        {
            EYE_HIGH_DISTANCE = options.getEyeHighDistance();
        }
        // Each init method maps its asset and throws IllegalArgumentException when loading fails,
        // so a missing model aborts construction; the face model is loaded first, then pose, then
        // eyes.
        initFaceModel();
        initPoseModel();
        initEyeModel();
    }
    /**
     * convert to model input data format
     *
     * @param bitmap Color image
     */
    private void convertBitmapToByteBuffer(Bitmap bitmap) {
        // Returns without writing when the buffer was never allocated or was cleared by close, so
        // the face model input keeps its previous contents.
        if (mImgData == null) {
            return;
        }
        // Rewinding lets the same direct buffer be refilled from position zero on every frame.
        mImgData.rewind();
        // The bitmap must already be 160 by 160, as detectWithLocalModel ensures by resizing,
        // because the loops below read exactly that many pixels in row order from the shared pixel
        // array.
        bitmap.getPixels(mIntValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int pixel = 0;
        for (int i = 0; i < DIM_IMG_SIZE_X; i++) {
            for (int j = 0; j < DIM_IMG_SIZE_Y; j++) {
                // Each channel of an ARGB pixel is mapped from 0..255 to -1..1; for example, red
                // 200 gives (200 - 127.5) / 127.5 ≈ 0.569 and 0 gives -1. Three floats of four
                // bytes per pixel fill the 307200-byte buffer exactly.
                final int val = mIntValues[pixel++];
                // Float model
                float r = (((val >> 16) & 0xFF) - IMAGE_MEAN) / IMAGE_STD;
                float g = (((val >> 8) & 0xFF) - IMAGE_MEAN) / IMAGE_STD;
                float b = ((val & 0xFF) - IMAGE_MEAN) / IMAGE_STD;
                mImgData.putFloat(r);
                mImgData.putFloat(g);
                mImgData.putFloat(b);
            }
        }
    }
    /**
     * convert to model input data format
     *
     * @param bitmap Color image
     */
    private void convertBitmapToByteBufferEye(Bitmap bitmap) {
        if (mImgDataEyes == null) {
            return;
        }
        // Same layout as the face input but for a 64 by 64 crop, and with mean 0 and std 1 the
        // channels stay raw 0..255 values, so red 200 is written as 200.0.
        mImgDataEyes.rewind();
        bitmap.getPixels(mIntValuesEyes, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int pixel = 0;
        for (int i = 0; i < DIM_IMG_SIZE_X_64; i++) {
            for (int j = 0; j < DIM_IMG_SIZE_Y_64; j++) {
                final int val = mIntValuesEyes[pixel++];
                // Float model
                float r = (((val >> 16) & 0xFF) - POSE_IMAGE_MEAN) / POSE_IMAGE_STD;
                float g = (((val >> 8) & 0xFF) - POSE_IMAGE_MEAN) / POSE_IMAGE_STD;
                float b = ((val & 0xFF) - POSE_IMAGE_MEAN) / POSE_IMAGE_STD;
                mImgDataEyes.putFloat(r);
                mImgDataEyes.putFloat(g);
                mImgDataEyes.putFloat(b);
            }
        }
    }
    /**
     * convert to model input data format
     *
     * @param bitmap Color image
     */
    private void convertBitmapToByteBufferGesture(Bitmap bitmap) {
        if (mImgDataPose == null) {
            return;
        }
        // Fills the pose model input from the 64 by 64 face crop with the same raw 0..255 channel
        // values as the eye input, using its own buffer and pixel array so the eye input is not
        // touched.
        mImgDataPose.rewind();
        bitmap.getPixels(mIntValuesPose, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int pixel = 0;
        for (int i = 0; i < DIM_IMG_SIZE_X_64; i++) {
            for (int j = 0; j < DIM_IMG_SIZE_Y_64; j++) {
                final int val = mIntValuesPose[pixel++];
                // gesture
                float r = (((val >> 16) & 0xFF) - POSE_IMAGE_MEAN) / POSE_IMAGE_STD;
                float g = (((val >> 8) & 0xFF) - POSE_IMAGE_MEAN) / POSE_IMAGE_STD;
                float b = ((val & 0xFF) - POSE_IMAGE_MEAN) / POSE_IMAGE_STD;
                mImgDataPose.putFloat(r);
                mImgDataPose.putFloat(g);
                mImgDataPose.putFloat(b);
            }
        }
    }

    /**
     * Eye detection
     * @param nv21Frame  yuv data
     * @param bitmap face bitmap
     * @param param face key points
     * @param motion current motion
     * @return open eye and closed eye：true，others：false
     */
    private boolean detectEyes(FrameImage nv21Frame, Bitmap bitmap, float[] param, LFLivenessMotion motion) {
        //not a frontal face pose
        boolean isNotFrontal = (Math.abs(mPoses[0][0] - 8) > 15) || (Math.abs(mPoses[0][1] + 5) > 15);

        // The pose values come from the pose model run in preDetect on this frame. The face counts
        // as frontal when the first value is within 15 of 8 and the second within 15 of -5, so a
        // first value of 20 passes (|20 - 8| = 12) while 25 fails.
        if (isNotFrontal) {
            return showErrorTip(motion, LFLivenessDetectorError.FACING_THE_SCREEN_ERROR);
        } else {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            //left eye
            double eyeWidth = (param[11] - param[7]) * width * 1.2;
            double eyeHeight = (param[40] - param[10]) * height * 1.6;
            // The crop is centred on param[39], param[40]. Its width is 1.2 times the span from
            // param[7] to param[11], and its height is 1.6 times the span from param[10] to
            // param[40], all scaled from fractions to pixels. For example, 0.30 and 0.40 on a
            // 480-wide bitmap give 57.6 px, so a centre of 0.35 puts the left edge at 168 - 28.8,
            // truncated to 139. Bitmap.createBitmap throws if the rectangle leaves the bitmap or
            // has zero size.
            Bitmap eyeBitmap = Bitmap.createBitmap(bitmap, (int) (param[39] * width - eyeWidth / 2), (int) (param[40] * height - eyeHeight / 2), (int) eyeWidth, (int) eyeHeight);
            eyeBitmap = LFBitmapUtils.getResizedBitmap(eyeBitmap, DIM_IMG_SIZE_X_64, DIM_IMG_SIZE_Y_64);
            convertBitmapToByteBufferEye(eyeBitmap);
            // After the call on mTfLiveEyeLite with mImgDataEyes and mOutputsEyes, whose only
            // entry is mEyes, the code reads mEyes[0][0] as the open score and mEyes[0][1] as the
            // closed score, as the labels stored on currentFrame show.
            mTfLiveEyeLite.a(new Object[]{mImgDataEyes}, mOutputsEyes);
            //Eye closure recognition
            if ((mOpenEyes && mEyes[0][0] > mComplexity.getBlinkValue()) || (mCloseEyes && mEyes[0][1] > mComplexity.getBlinkValue())) {
                // Once a state has been seen on an earlier frame, a left-eye score above the blink
                // value for that same state ends this frame with BLINK_ERROR before the right eye
                // is examined.
                return showErrorTip(motion, LFLivenessDetectorError.BLINK_ERROR);
            }
            // The left-eye scores are copied out because the right-eye run below writes into the
            // same mEyes array.
            float[][] eyes = new float[1][2];
            //save eye
            for (int i = 0; i < mEyes.length; i++) {
                System.arraycopy(mEyes[i], 0, eyes[i], 0, mEyes[i].length);
            }
            currentFrame.setLeftEye("开：" + eyes[0][0] + "|闭：" + eyes[0][1]);
            //right eye
            eyeWidth = (param[17] - param[13]) * width * 1.2;
            eyeHeight = (param[42] - param[16]) * height * 1.6;
            eyeBitmap = Bitmap.createBitmap(bitmap, (int) (param[41] * width - eyeWidth / 2), (int) (param[42] * height - eyeHeight / 2), (int) eyeWidth, (int) eyeHeight);
            eyeBitmap = LFBitmapUtils.getResizedBitmap(eyeBitmap, DIM_IMG_SIZE_X_64, DIM_IMG_SIZE_Y_64);
            convertBitmapToByteBufferEye(eyeBitmap);
            mTfLiveEyeLite.a(new Object[]{mImgDataEyes}, mOutputsEyes);
            currentFrame.setRightEye("开：" + mEyes[0][0] + "|闭：" + mEyes[0][1]);
            //Detect eye closure
            if (mEyes[0][1] > mComplexity.getBlinkValue() && eyes[0][1] > mComplexity.getBlinkValue()) {
                // A state counts only when both eyes agree: closed needs both closed scores above
                // the blink value, and open needs both open scores above it. The flags persist
                // across frames until initDetection clears them.
                mCloseEyes = true;
            }
            //Detect eye opening
            if (mEyes[0][0] > mComplexity.getBlinkValue() && eyes[0][0] > mComplexity.getBlinkValue()) {
                mOpenEyes = true;
            }
            // The blink passes on the first frame where both flags are set, which takes at least
            // one frame with both eyes open and one with both eyes closed, in either order.
            if (mOpenEyes && mCloseEyes) {
                currentFrame.setActionSuccess(true);
                saveResult(nv21Frame, motion);
                return true;
            } else {
                return showErrorTip(motion, LFLivenessDetectorError.BLINK_ERROR);
            }
        }

    }

    /**
     * Frontal face detection
     *
     * @param nv21Frame  yuv data
     * @param param      face key points
     * @param bitmap     face bitmap
     * @param motion     current motion
     * @return success or fail
     */
    private boolean detectNoPose(FrameImage nv21Frame, float[] param, Bitmap bitmap, LFLivenessMotion motion) {
        //face pose
        boolean isFrontal = (Math.abs(mPoses[0][0] - 8) < 15) && (Math.abs(mPoses[0][1] + 5) < 15);
        // This test uses strict less-than, so a pose value exactly 15 away from its centre counts
        // as not frontal here.
        if (isFrontal) {
            //Open mouth angle detect
            float[] array = new float[42];
            // The 42 floats starting at param[7] go to the native mouth-angle routine; an angle
            // above the complexity's mouth value rejects the frame with the facing-the-screen
            // error rather than a mouth-specific one.
            System.arraycopy(param, 7, array, 0, 42);
            double degrees = AffineJNI.getOpenMouthDegrees(array);
            if (degrees > mComplexity.getMouthValue()) {
                return showErrorTip(motion, LFLivenessDetectorError.FACING_THE_SCREEN_ERROR);
            }
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            //left eye
            double eyeWidth = (param[11] - param[7]) * width * 1.2;
            double eyeHeight = (param[40] - param[10]) * height * 1.6;
            // Same left-eye crop as in detectEyes, but here only the open score matters, and it
            // must exceed the blink value for each eye in turn.
            Bitmap eyeBitmap = Bitmap.createBitmap(bitmap, (int) (param[39] * width - eyeWidth / 2), (int) (param[40] * height - eyeHeight / 2), (int) eyeWidth, (int) eyeHeight);
            eyeBitmap = LFBitmapUtils.getResizedBitmap(eyeBitmap, DIM_IMG_SIZE_X_64, DIM_IMG_SIZE_Y_64);
            convertBitmapToByteBufferEye(eyeBitmap);
            mTfLiveEyeLite.a(new Object[]{mImgDataEyes}, mOutputsEyes);
            //closed detect
            if (mEyes[0][0] <= mComplexity.getBlinkValue()) {
                return showErrorTip(motion, LFLivenessDetectorError.BLINK_FACING_THE_SCREEN_ERROR);
            }
            //right eye
            eyeWidth = (param[17] - param[13]) * width * 1.2;
            eyeHeight = (param[42] - param[16]) * height * 1.6;
            eyeBitmap = Bitmap.createBitmap(bitmap, (int) (param[41] * width - eyeWidth / 2), (int) (param[42] * height - eyeHeight / 2), (int) eyeWidth, (int) eyeHeight);
            eyeBitmap = LFBitmapUtils.getResizedBitmap(eyeBitmap, DIM_IMG_SIZE_X_64, DIM_IMG_SIZE_Y_64);
            convertBitmapToByteBufferEye(eyeBitmap);
            mTfLiveEyeLite.a(new Object[]{mImgDataEyes}, mOutputsEyes);
            //closed detect
            if (mEyes[0][0] > mComplexity.getBlinkValue()) {
                //Image stability
                boolean isPeaceful = isPeaceful();
                currentFrame.setRightEye(String.valueOf(mEyes[0][0]));
                // The frame is saved even when the stability check fails, so saveResultCircle may
                // still keep it as the NO_POSE image, while the method returns false with
                // SHAKE_MOBILE.
                saveResult(nv21Frame, motion);
                if (isPeaceful) {
                    return true;
                } else {
                    return showErrorTip(motion, LFLivenessDetectorError.SHAKE_MOBILE);
                }

            } else {
                return showErrorTip(motion, LFLivenessDetectorError.BLINK_FACING_THE_SCREEN_ERROR);
            }
        } else {
            return showErrorTip(motion, LFLivenessDetectorError.FACING_THE_SCREEN_ERROR);
        }
    }

    /**
     * Nod detection
     *
     * @param nv21Frame yuv data
     * @param motion   current motion
     * @return success or fail
     */
    private boolean detectNodHead(FrameImage nv21Frame, LFLivenessMotion motion) {
        // The native nod check receives the whole pose row and the complexity's threshold; it
        // keeps its own state between frames, which initDetection resets.
        boolean isNod = AffineJNI.newNodHeadDetection(mPoses[0], mComplexity.getNodHeadValue());
        // Only the second pose value is recorded next to the threshold on the result.
        currentFrame.setNodValue(mPoses[0][1]+"阈值："+mComplexity.getNodHeadValue());
        if (isNod) {
            currentFrame.setActionSuccess(true);
            saveResult(nv21Frame, motion);
            return true;
        } else {
            return showErrorTip(motion, LFLivenessDetectorError.NOD_HEAD_ERROR);
        }
    }

    /**
     * Open mouth detection
     *
     * @param nv21Frame  yuv data
     * @param motion     current motion
     * @param param      face key points
     * @return success or fail
     */
    private boolean detectOpenMouth(FrameImage nv21Frame, LFLivenessMotion motion, float[] param) {
        float[] array = new float[42];
        System.arraycopy(param, 7, array, 0, 42);
        // Uses the same 42-float slice from param[7] as the frontal check; the recorded mouth
        // value is the boolean outcome, not an angle.
        boolean isOpenMouth = AffineJNI.newOpenMouthDetection(array, mComplexity.getMouthValue());
        currentFrame.setMouthValue(isOpenMouth+"阈值："+mComplexity.getMouthValue());
        if (isOpenMouth) {
            currentFrame.setActionSuccess(true);
            saveResult(nv21Frame, motion);
            return true;
        } else {
            return showErrorTip(motion, LFLivenessDetectorError.OPEN_MOUTH_ERROR);
        }
    }

    /**
     * Shake head detection
     *
     * @param nv21Frame yuv data
     * @param motion   current motion
     * @return success or fail
     */
    private boolean detectShakeHead(FrameImage nv21Frame, LFLivenessMotion motion) {
        // The shake check receives the whole pose row, and the result records only the first pose
        // value next to the threshold.
        boolean isShaking = AffineJNI
                .newShakeHeadDetection(mPoses[0], mComplexity.getShakeHeadValue());
        currentFrame.setShakeValue(mPoses[0][0]+"阈值："+mComplexity.getShakeHeadValue());
        if (isShaking) {
            currentFrame.setActionSuccess(true);
            saveResult(nv21Frame, motion);
            return true;
        } else {
            return showErrorTip(motion, LFLivenessDetectorError.SHAKE_HEAD_ERROR);
        }
    }

    /**
     * Face detection and motion detection using local models process
     *
     * @param nv21Frame   yuv data
     * @param bitmap      RGB image
     * @param motion      current motion
     * @return success or fail
     */
    private boolean detectWithLocalModel(FrameImage nv21Frame, Bitmap bitmap,
                                         LFLivenessMotion motion) {
        //SDK initialization failed
        if (mTfLiveFaceLite == null) {
            // Construction either sets the face model object or throws, so this branch is reached
            // only after close has cleared it.
            return showErrorTip(motion, LFLivenessDetectorError.SDK_INIT_ERROR);
        }
        //Convert bitmap to ByteBuffer
        Bitmap bitmapScale = LFBitmapUtils.getResizedBitmap(bitmap, DIM_IMG_SIZE_X, DIM_IMG_SIZE_Y);
        // The full frame is resized to 160 by 160 for the face model, while later crops are cut
        // from the unscaled bitmap using fractional coordinates.
        convertBitmapToByteBuffer(bitmapScale);
        // After the call on the face model object, the four arrays registered in mOutputs (sized
        // 2160, 22680, 1080 and 2160) are passed to the native decoder, which returns the per-face
        // floats used below.
        mTfLiveFaceLite.a(new Object[]{mImgData}, mOutputs);
        //Face anchor decoding
        float[] outputs = AffineJNI
                .precessDetections(2, 540, 0.2f, mBoxes, mKeyPoints, mClasses, mAnchors);
        //face detection confidence
        float probability = outputs[1];
        // outputs[1] is taken as the confidence, and a frame passes only above 0.99. Each face
        // occupies 49 floats, so the count is the length divided by 49; for example, 98 floats
        // means two faces.
        if (probability > 0.99f) {
            int faceCounter = outputs.length / 49;
            // Several faces end the NO_POSE step with an error, but for the other motions the
            // listener only hears detectInterrupt(1) and detection goes on using the values at the
            // start of outputs.
            if (faceCounter > 1) {
                if (motion == LFLivenessMotion.NO_POSE) {
                    return showErrorTip(motion, LFLivenessDetectorError.MORE_THAN_ONE_FACE);
                } else {
                    mLfDetectProgressListener.detectInterrupt(1);
                }
            }
            //face pose estimate
            float[] faceCoordinate = AffineJNI.headPoseEstimationProcess(outputs, 1);
            // The estimate must return four fractions, used later as left, top, right and bottom
            // of the face box; null or any other length is reported as no face.
            if (faceCoordinate == null || faceCoordinate.length != 4) {
                return showErrorTip(motion, LFLivenessDetectorError.NO_FACE);
            } else {
                // The proportion is the box area as a fraction of the frame; for example, 0.2..0.8
                // across and 0.25..0.75 down gives 0.6 × 0.5 = 0.3. It accompanies every later
                // success or error report.
                this.mFaceProportion =
                        (faceCoordinate[2] - faceCoordinate[0]) * (faceCoordinate[3] - faceCoordinate[1]);
                // The eye distance is the difference of two averaged key-point x values, which are
                // fractions of the frame width, scaled by Util.px2dip of the display width; a
                // difference of 0.3 with a result of 360 gives 108, inside the default 70 to 140
                // range.
                int dp =
                        Util.px2dip(mContext, mContext.getResources().getDisplayMetrics().widthPixels);
                float leftEyeX =
                        (outputs[19] + outputs[21] + outputs[39]) / 3;
                float rightEyeX =
                        (outputs[23] + outputs[25] + outputs[41]) / 3;
                float eyeDistance = (rightEyeX - leftEyeX) * dp;
                //too large eye distance
                if (eyeDistance > EYE_HIGH_DISTANCE) {
                    return showErrorTip(motion, LFLivenessDetectorError.LARGE_EYE_SPACING);
                } else if (eyeDistance < EYE_LOW_DISTANCE) {
                    return showErrorTip(motion, LFLivenessDetectorError.SMALL_EYE_SPACING);
                } else {
                    //face position
                    if (!faceInRect(outputs)) {
                        // Position is checked only after spacing passes, so a partly visible face
                        // with bad spacing reports the spacing error instead.
                        return showErrorTip(motion, LFLivenessDetectorError.PART_OF_FACE);
                    }
                    return preDetect(nv21Frame, bitmap, motion, outputs, faceCoordinate);
                }
            }
        } else {
            return showErrorTip(motion, LFLivenessDetectorError.NO_FACE);
        }
    }

    /**
     * face position
     *
     * @param outputs face key points
     * @return success or fail
     */
    private boolean faceInRect(float[] outputs) {
        // Six values (indices 19, 20, 25, 26, 37 and 38) must each lie between 0.02 and 0.95
        // inclusive; a value such as 0.96 or 0.01, a null array or one shorter than 49 floats
        // gives false.
        if (outputs != null && outputs.length >= 49) {

            if (outputs[19] < 0.02f || outputs[19] > 0.95f){

                return false;
            }
            if (outputs[20] < 0.02f || outputs[20] > 0.95f){
                return false;
            }
            if (outputs[25] < 0.02f || outputs[25] > 0.95f){
                return false;
            }
            if (outputs[26] < 0.02f || outputs[26] > 0.95f){
                return false;
            }
            if (outputs[37] < 0.02f || outputs[37] > 0.95f){
                return false;
            }
            if (outputs[38] < 0.02f || outputs[38] > 0.95f){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * get blur score
     *
     * @param bitmap Color image before correction
     * @return blur score
     */
    private double getBlurScore(Bitmap bitmap) {
        // The bitmap is turned into a byte array and scored natively; saveResult appends each
        // score to blurScoreList and stores it on the frame result.
        byte[] bytes = LFBitmapUtils.getByteArrayByBitmap(bitmap);
        return AffineJNI.blurDetection(bytes, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * get face bitmap
     *
     * @param orgBitmap Color image before correction
     * @return face bitmap, or the original image if cropping fails
     */
    private Bitmap getFaceBitmap(Bitmap orgBitmap) {
        // Returns null only when orgBitmap is null.
        Bitmap saveBitmap = null;
        if (orgBitmap != null) {
            try {
                //Crop a centered 3:4 region spanning the full image width
                int faceWidth = orgBitmap.getWidth();
                int faceHeight = orgBitmap.getHeight();
                double resultRate = 3.0 / 4;
                int resultHeight = (int) (faceWidth * (1 / resultRate));
                // The crop height is the width times 4/3: a 720 by 1280 image gives a height of
                // 960 and a top offset of 160, and the crop is then resized to 480 by 640. When
                // the image is not tall enough, the offset goes negative, createBitmap throws, and
                // the uncropped image is returned.
                saveBitmap = Bitmap.createBitmap(orgBitmap, 0, (faceHeight - resultHeight) / 2, faceWidth, resultHeight);
                saveBitmap = LFBitmapUtils.getResizedBitmap(saveBitmap, 480, 640);
            } catch (Exception e) {
                saveBitmap = orgBitmap;
            }
        }
        return saveBitmap;
    }

    /**
     * Load eye model
     */
    private void initEyeModel() {
        final MappedByteBuffer buffer = loadModelFile(mContext,
                "live_eye_pose.model");
        if (buffer == null) {
            throw new IllegalArgumentException("眨眼模型初始化失败");
        }
        mTfLiveEyeLite = new c(buffer, 3);
        mEyes = new float[1][2];
        mOutputsEyes.put(0, mEyes);
        // The eye input holds 4 × 64 × 64 × 3 = 49152 bytes, one float per channel, in native byte
        // order to match how the converter writes floats.
        mImgDataEyes =
                ByteBuffer.allocateDirect(4 * DIM_BATCH_SIZE * DIM_IMG_SIZE_X_64 * DIM_IMG_SIZE_Y_64
                        * DIM_PIXEL_SIZE);
        mImgDataEyes.order(ByteOrder.nativeOrder());
    }

    /**
     * Load face model
     */
    private void initFaceModel() {
        final MappedByteBuffer buffer = loadModelFile(mContext,
                "live_face.model");
        if (buffer == null) {
            throw new IllegalArgumentException("人脸模型初始化失败");
        }
        mTfLiveFaceLite = new c(buffer, 1);
        mBoxes = new float[2160];
        mKeyPoints = new float[22680];
        mClasses = new float[1080];
        mAnchors = new float[2160];
        mOutputs.put(0, mBoxes);
        mOutputs.put(1, mKeyPoints);
        mOutputs.put(2, mClasses);
        mOutputs.put(3, mAnchors);
        // The face input holds 4 × 160 × 160 × 3 = 307200 bytes; output slots 0 to 3 keep pointing
        // at the same arrays for the detector's lifetime.
        mImgData =
                ByteBuffer.allocateDirect(4 * DIM_BATCH_SIZE * DIM_IMG_SIZE_X * DIM_IMG_SIZE_Y
                        * DIM_PIXEL_SIZE);
        mImgData.order(ByteOrder.nativeOrder());
    }

    /**
     * Load pose model
     */
    private void initPoseModel() {
        final MappedByteBuffer buffer = loadModelFile(mContext,
                "live_head_pose.model");
        if (buffer == null) {
            throw new IllegalArgumentException("姿态模型初始化失败");
        }
        // mPoses is a 1 by 3 array in slot 0 of mOutputsPose; the frontal and blink checks read
        // its first two values, and the native nod and shake checks take the whole row.
        mPoses = new float[1][3];
        mOutputsPose.put(0, mPoses);
        mTfLivePoseLite = new c(buffer, 2);
        mImgDataPose =
                ByteBuffer.allocateDirect(4 * DIM_BATCH_SIZE * DIM_IMG_SIZE_X_64 * DIM_IMG_SIZE_Y_64
                        * DIM_PIXEL_SIZE);
        mImgDataPose.order(ByteOrder.nativeOrder());
    }

    /**
     * Detect whether the last four blur scores are stable
     *
     * @return yes or no
     */
    private boolean isPeaceful() {
        // Needs more than four scores
        int length = blurScoreList.size();
        // At least five scores are needed, though only the last four are used. With the population
        // deviation, scores 10, 10.2, 9.8 and 10 average 10 and give sqrt(0.08 / 4) ≈ 0.141, below
        // 0.5, so the view counts as stable.
        if (length > 4) {
            double m1 = blurScoreList.get(length - 1);
            double m2 = blurScoreList.get(length - 2);
            double m3 = blurScoreList.get(length - 3);
            double m4 = blurScoreList.get(length - 4);
            double avg = (m1 + m2 + m3 + m4) / 4;
            //standard deviation
            double standardDeviation = Math
                    .sqrt((Math.pow((avg - m1), 2) + Math.pow((avg - m2), 2) + Math.pow((avg - m3), 2) + Math
                            .pow((avg - m4), 2)) / 4);
            if (standardDeviation < 0.5) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Determine whether the scan timed out
     */
    private boolean isScanTimeOut() {
        // A timeout of zero or less disables the check. mTimeout is in seconds and the start time
        // is reset by initDetection and by each passed motion, so a value of 10 allows 10000 ms
        // per motion.
        if (mTimeout > 0) {
            long detectSpend = System.currentTimeMillis() - mStartDetectTime;
            if (detectSpend > mTimeout * 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * load local model
     * @param context context
     * @param modelFileName model name
     */
    private MappedByteBuffer loadModelFile(Context context, String modelFileName) {
        MappedByteBuffer ret = null;
        AssetFileDescriptor afd;
        FileInputStream fis;
        FileChannel fc;
        try {
            // openFd gives the asset's start offset and declared length inside the package, and
            // only that range is mapped read-only. Any IOException, including an asset that cannot
            // be opened this way, returns null, which the init methods turn into an
            // IllegalArgumentException.
            afd = context.getAssets().openFd(modelFileName);
            fis = new FileInputStream(afd.getFileDescriptor());
            fc = fis.getChannel();
            long startOffset = afd.getStartOffset();
            long declaredLength = afd.getDeclaredLength();
            ret = fc.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
            // The mapping stays valid once the channel, its stream and the descriptor are closed
            fc.close();
            afd.close();
            byte[] modelBytes = new byte[ret.remaining()];
            ret.get(modelBytes, 0, modelBytes.length);
        } catch (IOException e) {
            return null;
        }
        return ret;
    }

    /**
     * Send the hack detection request to the server
     */
    private void postHackRequest() {
        // Nothing is sent and the listener is not called when no result was stored.
        if (resultArrayList.size() == 0) {
            return;
        }
        // In SINGLE_IMAGE mode, the listener and callbacks get only the first stored result;
        // otherwise they get all results in the order they were stored.
        final LFLivenessImageResult[] livenessImageResultList = LFLivenessOutputType.SINGLE_IMAGE
                .equals(mOutputType) ? new LFLivenessImageResult[]{resultArrayList.get(0)}
                : resultArrayList.toArray(new LFLivenessImageResult[resultArrayList.size()]);
        if (mLfDetectProgressListener != null) {
            mLfDetectProgressListener.livenessFinishAndStartHackRequest(livenessImageResultList);
        }
        String url = LFHttpRequestUtils.getHost() + "/sdk/hackness/selfie_hack_detect";
        // Whatever the output type, only the image of the first stored result is uploaded,
        // together with the SDK's app id and app secret.
        LFHttpRequestUtils.postDecodeData(url, LFLivenessSDK.mAppId, LFLivenessSDK.mAppSecret, resultArrayList.get(0).getImage(), new LFNetworkCallback() {
            @Override
            public void completed(String response) {
                LogDebug.d("request success：" + response);
                // Every reply reaches the listener as hackLiveFail or hackLiveSuccess. An empty or
                // unparseable body gives a fixed message, a status other than OK passes that
                // status, and only OK counts as success. Each branch checks the listener again
                // because close may have cleared it before the reply arrives.
                if (TextUtils.isEmpty(response)) {
                    if (mLfDetectProgressListener != null) {
                        mLfDetectProgressListener.hackLiveFail(livenessImageResultList, "请求失败");
                    }
                    return;
                }
                LFLivenessHackResult livenessHackResult =
                        LFLivenessHackParser.getLivenessHackResultFromJsonStr(response);
                if (livenessHackResult == null) {
                    if (mLfDetectProgressListener != null) {
                        mLfDetectProgressListener.hackLiveFail(livenessImageResultList, "数据解析失败");
                    }
                    return;
                }
                if (!"OK".equals(livenessHackResult.getStatus())) {
                    if (mLfDetectProgressListener != null) {
                        mLfDetectProgressListener
                                .hackLiveFail(livenessImageResultList, livenessHackResult.getStatus());
                    }
                } else {
                    if (mLfDetectProgressListener != null) {
                        mLfDetectProgressListener.hackLiveSuccess(livenessImageResultList, livenessHackResult);
                    }
                }
            }

            @Override
            public void failed(int httpCode, String message) {
                // Transport failures pass the message, not the HTTP code, to hackLiveFail.
                LogDebug.d("request error：" + "httpStatusCode：" + httpCode + "  " + message);
                if (mLfDetectProgressListener != null) {
                    mLfDetectProgressListener.hackLiveFail(livenessImageResultList, message);
                }
            }
        });
    }
    /**
     * pre deal
     * 1. Brightness detection
     * 2. Predict eyes and gestures
     *
     * @param nv21Frame         A frame of data in nv21 format
     * @param bitmap            Color image
     * @param motion            Current motion
     * @param param             Face key point
     * @param faceCoordinate    Face coordinates
     */
    private boolean preDetect(FrameImage nv21Frame, Bitmap bitmap, LFLivenessMotion motion, float[] param,
                              float[] faceCoordinate) {
        // The face box is converted from fractions to pixels and cropped. Brightness is judged on
        // this crop only, and scores from 40 to 250 inclusive pass.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float trueWidth = faceCoordinate[2] * width - faceCoordinate[0] * width;
        float trueHeight = faceCoordinate[3] * height - faceCoordinate[1] * height;
        Bitmap faceBitmap = Bitmap.createBitmap(bitmap, (int) (faceCoordinate[0] * width), (int) (faceCoordinate[1] * height), (int) trueWidth, (int) trueHeight);
        final long bright = LFBitmapUtils.getBrightScore(LFBitmapUtils.getByteArrayByBitmap(faceBitmap), faceBitmap.getWidth(), faceBitmap.getHeight());
        if (bright < BRIGHT_LOW_THRESHOLD) {
            return showErrorTip(motion, LFLivenessDetectorError.BACKGROUND_TOO_DARK);
        } else if (bright > BRIGHT_HIGH_THRESHOLD) {
            return showErrorTip(motion, LFLivenessDetectorError.BACKGROUND_TOO_BRIGHT);
        } else {
            // The pose model runs on the face crop scaled to 64 by 64 before the switch, so every
            // motion check below sees this frame's values in mPoses.
            convertBitmapToByteBufferGesture(LFBitmapUtils.getResizedBitmap(faceBitmap, DIM_IMG_SIZE_X_64, DIM_IMG_SIZE_Y_64));
            mTfLivePoseLite.a(new Object[]{mImgDataPose}, mOutputsPose);
            switch (motion) {
                case NO_POSE:
                    return detectNoPose(nv21Frame, param, bitmap, motion);
                case OPEN_MOUTH:
                    return detectOpenMouth(nv21Frame, motion, param);
                case SHAKE_HEAD:
                    return detectShakeHead(nv21Frame, motion);
                case NOD_HEAD:
                    return detectNodHead(nv21Frame, motion);
                case BLINK:
                    return detectEyes(nv21Frame, bitmap, param, motion);
            }
        }
        // A motion outside the five handled cases returns false without reporting a tip.
        return false;
    }

    /**
     * @param nv21Frame yuv data
     * @param motion   current motion
     */
    private void saveResult(FrameImage nv21Frame, LFLivenessMotion motion) {
        // The NV21 frame is rotated 270 degrees, which swaps width and height, so height is passed
        // as the new width. Without that frame the plain frame's bitmap is saved.
        Bitmap originalBitmap = nv21Frame == null ? mFrameBitmap : LFBitmapUtils
                .NV21ToRGBABitmap(LFBitmapUtils
                                .rotateYUV420Degree270(nv21Frame.getImage(), nv21Frame.getWidth(),
                                        nv21Frame.getHeight()), nv21Frame.getHeight(),
                        nv21Frame.getWidth());

        // The blur score is taken from the unmirrored image and appended for isPeaceful before
        // anything is stored.
        double blurScore = getBlurScore(originalBitmap);
        blurScoreList.add(blurScore);

        // Mirror the image horizontally before saving
        Matrix m = new Matrix();
        // Scaling x by -1 flips the image left to right, and createBitmap with that matrix yields
        // a new bitmap of the same size.
        m.setScale(-1, 1);
        originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                originalBitmap.getHeight(), m, true);

        // Two images are kept: the 3:4 crop from getFaceBitmap as the proto image, and the full
        // mirrored frame as the image that postHackRequest uploads.
        currentFrame.setProtoImage(LFBitmapUtils.getBytesByBitmap(getFaceBitmap(originalBitmap)));
        currentFrame.setImage(LFBitmapUtils.getBytesByBitmap(originalBitmap));
        currentFrame.setMotion(motion);
        currentFrame.setBlurScore(blurScore);
        // Action motions are appended only when marked successful, while NO_POSE keeps a single
        // frame per motion through saveResultCircle.
        switch (motion) {
            case BLINK:
            case NOD_HEAD:
            case SHAKE_HEAD:
            case OPEN_MOUTH:
                saveResultSuccess();
                break;
            case NO_POSE:
                saveResultCircle();
                break;
        }
    }

    /**
     * Keep the image with the best blur
     */
    private void saveResultCircle() {
        // The loop finds the last stored result with the same motion. With none, the frame is
        // appended. Otherwise it replaces that entry in place only when the stored score is
        // higher, so the kept frame has the lower score; for example, stored 12.0 and current 9.5
        // swap, while a current 14.0 is dropped.
        LFLivenessImageResult temp;
        double blurScore = -1;
        int tempIndex = -1;
        for (int i = 0; i < resultArrayList.size(); i++) {
            temp = resultArrayList.get(i);
            if (temp.getMotion() == currentFrame.getMotion()) {
                blurScore = temp.getBlurScore();
                tempIndex = i;
            }
        }
        if (tempIndex == -1) {
            resultArrayList.add(currentFrame);
        } else {
            if (blurScore > currentFrame.getBlurScore()) {
                temp = resultArrayList.get(tempIndex);
                resultArrayList.remove(temp);
                resultArrayList.add(tempIndex, currentFrame);
            }
        }
    }

    /**
     * After success, add directly
     */
    private void saveResultSuccess() {
        // The four action checks set the success flag before calling saveResult, so this condition
        // holds on those paths.
        if (currentFrame.isActionSuccess()) {
            resultArrayList.add(currentFrame);
        }
    }

    /**
     * After failure, the error tip
     *
     * @param motion Current motion
     * @param error See the error code for details
     */
    private boolean showErrorTip(LFLivenessMotion motion, LFLivenessDetectorError error) {
        // The listener is used without a null check; detection reaches here only after
        // detectLiveness has returned early for a null listener. The tip is stored as the error's
        // value and message joined by a dash.
        mLfDetectProgressListener.detectFail(motion, error, mFaceProportion);
        currentFrame.setErrorTip(error.getValue()+"-"+error.getErrorTip());
        return false;
    }

    @Override
    public void close() {
        // After this, detectLiveness returns at once because the listener is null, so the released
        // buffers and closed model objects are not reached again through that path.
        mBoxes = null;
        mKeyPoints = null;
        mClasses = null;
        mAnchors = null;
        mPoses = null;
        mImgData = null;
        mImgDataPose = null;
        mIntValues = null;
        mIntValuesPose = null;
        resultArrayList.clear();
        blurScoreList.clear();
        mLfDetectProgressListener = null;
        mTfLiveFaceLite.close();
        mTfLiveFaceLite = null;
        mTfLiveEyeLite.close();
        mTfLiveEyeLite = null;
        mTfLivePoseLite.close();
        mTfLivePoseLite = null;
    }

    @Override
    public void detectLiveness(FrameImage frameNv21, FrameImage frameNv21Rotated) {
        // Each call starts a fresh result object and face proportion, so results stored from
        // earlier frames are not modified by this one.
        currentFrame = new LFLivenessImageResult();
        mFaceProportion = 0f;
        if (mLfDetectProgressListener == null) {
            return;
        }
        // Once the time limit passes, every later call reports detectTimeout again until
        // initDetection or a passed motion resets the start time.
        if (this.isScanTimeOut()) {
            mLfDetectProgressListener.detectTimeout();
            return;
        }
        Bitmap bitmap = null;
        //Select a parameter passed
        if (frameNv21 != null && frameNv21.getImage() != null) {
            bitmap = LFBitmapUtils.NV21ToRGBABitmap(frameNv21.getImage(), frameNv21.getHeight(), frameNv21.getWidth());
        } else {
            if (frameNv21Rotated == null || frameNv21Rotated.getImage() == null) {
                return;
            }
            byte[] bytes =
                    LFBitmapUtils.rotateYUV420Degree270(frameNv21Rotated.getImage(), frameNv21Rotated.getWidth(),
                            frameNv21Rotated.getHeight());
            bitmap = LFBitmapUtils.NV21ToRGBABitmap(bytes, frameNv21Rotated.getHeight(), frameNv21Rotated.getWidth());
        }

        // The current motion is the head of the list; after the list has emptied and before a new
        // initDetection, get(0) throws IndexOutOfBoundsException.
        LFLivenessMotion motion = mMotionList.get(0);
        // The saved result is built from the frame still to be rotated, or from this bitmap when
        // the caller passed none
        mFrameBitmap = bitmap;
        boolean detectSuccess = detectWithLocalModel(frameNv21Rotated, bitmap, motion);
        if (detectSuccess) {
            // Removing the passed motion advances the sequence; the list is the one given to
            // initDetection, so the caller's list shrinks too.
            mMotionList.remove(0);
            //After the action is successful, the next detection starts from here, 
            // and the encountered scanning timeout is not fail
            mStartDetectTime = System.currentTimeMillis();
            // The listener then hears detectSuccess with the next motion, or, after the last one,
            // livenessFinishAndStartHackRequest from postHackRequest.
            if (mMotionList.isEmpty()) {
                postHackRequest();
            } else {
                motion = mMotionList.get(0);
                mLfDetectProgressListener.detectSuccess(motion, mFaceProportion);
            }
        }
    }

    @Override
    public void initDetection(ArrayList<LFLivenessMotion> motions) {
        // The list must be non-empty and the listener already set, since both are used below
        // without checks.
        this.mMotionList = motions;
        // Clearing the eye flags keeps a blink state from a previous run from counting toward this
        // one.
        mOpenEyes = false;
        mCloseEyes = false;
        // The native motion checks keep state across frames; a new run starts them afresh.
        AffineJNI.openMouthReset();
        AffineJNI.nodHeadReset();
        AffineJNI.shakeHeadReset();
        mStartDetectTime = System.currentTimeMillis();
        // Clearing both lists drops earlier results and blur history, so isPeaceful again needs
        // five new scores.
        resultArrayList.clear();
        blurScoreList.clear();
        mLfDetectProgressListener.detectStart(motions.get(0));
    }

    @Override
    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    @Override
    public void setLfDetectProgressListener(LFDetectProgressListener lfDetectProgressListener) {
        // This must be called before initDetection, which calls the listener unconditionally; a
        // null listener makes detectLiveness return at once.
        this.mLfDetectProgressListener = lfDetectProgressListener;
    }
}
