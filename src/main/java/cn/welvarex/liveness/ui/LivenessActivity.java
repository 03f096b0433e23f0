/*
 * Runs a camera liveness check. It reads the motions, complexity and output type from the
 * launching intent and builds a detector from them. It hands that detector to a FaceScanner, which
 * drives the camera preview. The detector reports progress through the LFDetectProgressListener
 * callbacks, which update the round overlay and play voice prompts; once the local checks pass,
 * they start a background hack check whose outcome is returned as RESULT_OK with images, a video
 * path and a score. The overlay's status is the shared state onResume reads to restart, interrupt
 * or leave detection alone, while timeouts and interruptions pause scanning and offer retry or
 * exit.
 */
package cn.welvarex.liveness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.welvarex.DetectorFactory;
import cn.welvarex.DetectorOptions;
import cn.welvarex.ILivenessDetector;
import cn.welvarex.liveness.R;
import cn.welvarex.liveness.bean.LFLivenessHackResult;
import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.dialog.WelvarexDetectFailDialog;
import cn.welvarex.liveness.enums.DetectError;
import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessDetectorError;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.listener.DetectErrorCallBack;
import cn.welvarex.liveness.listener.LFDetectProgressListener;
import cn.welvarex.liveness.record.LFRecordVideo;
import cn.welvarex.liveness.transformation.AffineJNI;
import cn.welvarex.liveness.util.LFLog;
import cn.welvarex.liveness.util.LFReturnResult;
import cn.welvarex.liveness.util.LFScreenUtils;
import cn.welvarex.liveness.util.SoundPlayer;
import cn.welvarex.liveness.utils.LFBitmapUtils;
import cn.welvarex.liveness.view.FaceDetectRoundView;

import java.io.File;
import java.util.ArrayList;

/**
 * 活体检测Activity
 */
public class LivenessActivity extends Activity implements LFDetectProgressListener, DetectErrorCallBack {

    public static final String TAG = "LivenessActivity";
    /**
     * Passed unchanged to DetectorOptions.setTimeout as the detector's timeout.
     */
    private final static int TIME_OUT = 10;

    private Context mContext;

    private ILivenessDetector mLivenessDetector;

    private SurfaceHolder mSurfaceViewHolder;
    /**
     * Built after the detector and given that instance, so both must be released together in
     * onDestroy.
     */
    private FaceScanner mFaceScanner;

    private ImageView mSoundImg;

    private ImageView mBackImg;
    private FaceDetectRoundView mFaceDetectRoundView;
    private ImageView mLastFrameImageView;
    private WelvarexDetectFailDialog mDetectFailDialog;
    private ArrayList<LFLivenessMotion> mMotionList;
    private LFLivenessOutputType mLivenessOutputType;
    private LFLivenessComplexity mLivenessComplexity;
    /**
     * The motion being prompted; kept so that turning sound back on can replay its prompt.
     */
    private LFLivenessMotion mCurrentMotion;

    /**
     * Defaults to on unless the caller's music_tip_switch says otherwise; toggled by the sound
     * button and checked before every prompt is played.
     */
    private boolean mSoundNotice = true;
    /**
     * From return_video_switch (false when absent); passed to the FaceScanner when it is created.
     */
    private boolean returnVideo;
    /**
     * One-shot flag: only the first onResume initialises detection and opens the camera, and
     * nothing shown sets it back to true.
     */
    private boolean mCanResumeCamera = true;

    static {
        //配置各动作的提示语和语音
        LFLivenessMotion.NO_POSE.setTip("");
        // These tips and sound IDs are set on shared enum constants, so they hold for every use of
        // the enums in the process once this class loads; NO_POSE gets only an empty tip and no
        // sound.
        LFLivenessMotion.BLINK.setSoundID(R.raw.welvarex_notice_blink).setTip("眨眨眼");
        LFLivenessMotion.OPEN_MOUTH.setSoundID(R.raw.welvarex_notice_mouth).setTip("张张嘴");
        LFLivenessMotion.SHAKE_HEAD.setSoundID(R.raw.welvarex_notice_yaw).setTip("摇摇头");
        LFLivenessMotion.NOD_HEAD.setSoundID(R.raw.welvarex_notice_nod).setTip("点点头");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fixes the window brightness at about 0.78 of full (200 / 255 ≈ 0.784) while the activity
        // is shown.
        params.screenBrightness = 200.0f / 255.0f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welvarex_activity_liveness);
        mContext = this;
        // Must run before initView, which picks the sound icon from the mSoundNotice value read
        // here. If there are no extras, finish() only requests closing, and the remaining setup
        // steps still run.
        initParams();//初始化参数
        //创建检测视图
        initView(); 
        //初始化事件
        initListener();
        //初始化检测器
        initDetector();
        //创建人脸扫描
        createFaceScan();
        //删除上次存储的视频
        deleteCacheVideo();
        // Initialises the screen utility with this activity; nothing earlier in onCreate calls it.
        LFScreenUtils.initialize(this);
    }

    //删除缓存视频
    private void deleteCacheVideo() {
        // Only used to learn the directory where recorded videos are stored.
        LFRecordVideo lfRecordVideo = new LFRecordVideo(LivenessActivity.this);
        File videoParentFile = new File(lfRecordVideo.getVideoFileParentPath());
        if (videoParentFile.exists()) {
            File[] videoFile = videoParentFile.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read, so there
            // is nothing to delete.
            if (videoFile == null) {
                return;
            }
            for (File file : videoFile) {
                // Deletes each direct entry, ignoring the boolean result; a failed delete is not
                // reported.
                file.delete();
            }
        }
    }

    /**
     * Settings come from initParams, so this must run after it; on any exception the activity
     * cancels through onError and mLivenessDetector stays null.
     */
    private void initDetector() {
        try {
            DetectorOptions detectorOptions = new DetectorOptions();
            detectorOptions.setContext(this);
            // Blur threshold and eye-distance bounds below are fixed here rather than taken from
            // the intent.
            detectorOptions.setType(DetectorOptions.TYPE_B);
            detectorOptions.setComplexity(mLivenessComplexity);
            detectorOptions.setMotions(mMotionList);
            detectorOptions.setTimeout(TIME_OUT);
            detectorOptions.setOutputType(mLivenessOutputType);
            detectorOptions.setBlurThreshold(4.0f);//模糊阈值
            detectorOptions.setEyeLowDistance(70);//人眼距离下限
            detectorOptions.setEyeHighDistance(140);//人眼距离上限
            mLivenessDetector = DetectorFactory.getDetector(detectorOptions);
            mLivenessDetector.setLfDetectProgressListener(this);
        } catch (Exception e) {
            onError(DetectError.DETECTOR_CREATE_ERROR, e.getMessage());
        }
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        FrameLayout surfaceLayout = findViewById(R.id.liveness_surface_layout);
        SurfaceView surfaceView = new SurfaceView(this);
        // Preview is sized to 70% of each screen dimension and centred; for example, a 1080×1920
        // display gives 756×1344.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.7f), (int) (screenHeight * 0.7f), Gravity.CENTER);
        surfaceView.setLayoutParams(layoutParams);
        surfaceLayout.addView(surfaceView);

        // Overlay with the same size and position as the preview, used to freeze a still frame
        // over it; it starts hidden.
        mLastFrameImageView = new ImageView(this);
        FrameLayout.LayoutParams lastFrameParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.7f), (int) (screenHeight * 0.7f), Gravity.CENTER);
        mLastFrameImageView.setLayoutParams(lastFrameParams);
        surfaceLayout.addView(mLastFrameImageView);
        mLastFrameImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mLastFrameImageView.setVisibility(View.GONE);
        mSurfaceViewHolder = surfaceView.getHolder();
        mFaceDetectRoundView = findViewById(R.id.liveness_face_round);
        mBackImg = findViewById(R.id.welvarex_return_btn);
        mSoundImg = findViewById(R.id.liveness_sound);
        if (mSoundNotice) {
            mSoundImg.setImageResource(R.drawable.welvarex_icon_sound_enable);
        } else {
            mSoundImg.setImageResource(R.drawable.welvarex_icon_sound_disable);
        }

    }

    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The caller's motion list; a missing entry leaves it null and it is passed to the
            // detector as is.
            mMotionList = (ArrayList<LFLivenessMotion>) bundle.getSerializable("cn.welvarex.liveness.motion");
            // The caller's settings; a missing complexity falls back to NORMAL below.
            mLivenessComplexity = (LFLivenessComplexity) bundle.getSerializable("complexity");
            mLivenessOutputType = (LFLivenessOutputType) bundle.getSerializable("outType");
            // Keeps the current default (on) when the caller leaves the key out.
            mSoundNotice = bundle.getBoolean("music_tip_switch", mSoundNotice);
            returnVideo = bundle.getBoolean("return_video_switch");
            if (mLivenessComplexity == null) {
                mLivenessComplexity = LFLivenessComplexity.NORMAL;
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void initListener() {
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSoundImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning sound on replays the current prompt right away; turning it off pauses
                // any prompt that is playing.
                mSoundNotice = !mSoundNotice;
                if (mSoundNotice) {
                    if (mCurrentMotion != null) {
                        SoundPlayer.play(mContext, mCurrentMotion.getSoundID());
                    }
                    mSoundImg.setImageResource(R.drawable.welvarex_icon_sound_enable);
                } else {
                    mSoundImg.setImageResource(R.drawable.welvarex_icon_sound_disable);
                    SoundPlayer.pause();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // REQUESTING means the local check is finished and the server step is pending, so the
        // camera is not resumed. DETECTIONING means detection was running when the activity left
        // the foreground, so it is treated as an interruption.
        if (mFaceDetectRoundView.getCurrentStatus() == FaceDetectRoundView.REQUESTING) {
            return;
        } else if (mFaceDetectRoundView.getCurrentStatus() == FaceDetectRoundView.DETECTIONING) {
            showLastFrameImageView(null, false);
            showFailDialog(getStringById(R.string.dialog_title_detect_interrupt), null);
            return;
        }

        // Posted to the overlay view's queue so it runs after the view is laid out and its round
        // rect can be read; it only applies once the scanner has a camera proxy.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                if (mFaceScanner.getCameraProxy() != null) {
                    mFaceScanner.setDetectRect(mFaceDetectRoundView.getFaceRoundRect());
                }
            }
        });
        if (mCanResumeCamera) {
            mCanResumeCamera = false;
            // Restarts detection with the intent's motion list before the camera opens; a null
            // detector is skipped here.
            if (mLivenessDetector != null)
                mLivenessDetector.initDetection(mMotionList);
            // If the camera cannot be opened, the activity closes as cancelled.
            if (!mFaceScanner.resumeScanning(mSurfaceViewHolder)) {
                LFLog.e(TAG, "无法打开摄像头");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    private void showLastFrameImageView(Bitmap bitmap, boolean blur) {
        if (bitmap == null) {
            // With no bitmap given, the scanner supplies its last preview frame, blurred on
            // request.
            Bitmap lastFrame = mFaceScanner.getLastPreviewFrameImage(blur);
            mLastFrameImageView.setImageBitmap(lastFrame);
        } else {
            if (blur)
                AffineJNI.blurBitmap(bitmap, 20);
            mLastFrameImageView.setImageBitmap(bitmap);
        }
        mLastFrameImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases scanning whenever the activity leaves the screen; the next onResume sees
        // DETECTIONING and reports an interruption instead of reopening the camera.
        pauseFaceScan();
        if (mSoundNotice)
            SoundPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        LFLog.d(TAG, "onDestroy");
        if (mFaceScanner != null) {
            // Scanning is ended before the detector is closed, since the scanner was built holding
            // that detector.
            mFaceScanner.endScanning();
            mFaceScanner = null;
        }
        if (mLivenessDetector != null) {
            mLivenessDetector.close();
            mLivenessDetector = null;
        }
        SoundPlayer.release();
        LFBitmapUtils.clear();
        super.onDestroy();
    }

    private void pauseFaceScan() {
        if (mFaceScanner != null) {
            mFaceScanner.setCameraRelease(false);
            mFaceScanner.pauseScanning();
        }
    }

    private void createFaceScan() {
        // Passes the detector built in initDetector, which is null if its creation failed.
        mFaceScanner = new FaceScanner(this, returnVideo, mLivenessDetector);
        mFaceScanner.setDetectErrorCallBack(this);
    }

    @Override
    public void detectStart(final LFLivenessMotion currentMotion) {
        // A null motion is ignored, with no UI change.
        if (currentMotion == null)
            return;
        // Each progress callback wraps its view work in runOnUiThread so views are touched on the
        // main thread whichever thread reports.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSoundImg.setVisibility(View.VISIBLE);
                mLastFrameImageView.setVisibility(View.GONE);
                // DETECTIONING is what onResume later reads to treat a return to the foreground as
                // an interruption.
                mFaceDetectRoundView.setCurrentStatus(FaceDetectRoundView.DETECTIONING);
                mFaceDetectRoundView.setCurrentMotion("请将脸移入框内，" + currentMotion.getTip());
                if (mSoundNotice)
                    SoundPlayer.play(mContext, currentMotion.getSoundID());
                mCurrentMotion = currentMotion;
                // Scanning resumes here on each detection start, which is how a retry from the
                // fail dialog gets the camera running again.
                mFaceScanner.resumeScanning(mSurfaceViewHolder);
            }
        });
    }

    @Override
    public void detectSuccess(final LFLivenessMotion nextMotion, final float faceProportion) {
        if (nextMotion == null)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFaceDetectRoundView.setCurrentMotion("请" + nextMotion.getTip());
                if (mSoundNotice)
                    SoundPlayer.play(mContext, nextMotion.getSoundID());
                mCurrentMotion = nextMotion;
            }
        });
    }

    @Override
    public void detectFail(LFLivenessMotion motion, final LFLivenessDetectorError errorType, final float faceProportion) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For NO_FACE the overlay keeps its previous face proportion; only the error tip
                // is updated.
                if (!LFLivenessDetectorError.NO_FACE.equals(errorType)) {
                    mFaceDetectRoundView.setFaceProportion(faceProportion);
                }
                mFaceDetectRoundView.setErrorTip(errorType.getErrorTip());
            }
        });
    }

    @Override
    public void detectTimeout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSoundNotice)
                    SoundPlayer.pause();
                mFaceScanner.pauseScanning();
                showFailDialog(getStringById(R.string.dialog_title_detect_timeout), getStringById(R.string.dialog_light_enough));
            }
        });
    }

    @Override
    public void detectInterrupt(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSoundNotice)
                    SoundPlayer.pause();
                mFaceScanner.pauseScanning();
                // Type 0 means the face was lost and type 1 means several faces were seen, judging
                // by the tips shown. Any other type only pauses, with no dialog.
                if (type == 0) {
                    showFailDialog(getStringById(R.string.dialog_title_detect_fail), getStringById(R.string.dialog_detect_face_lose_tip));
                } else if (type == 1) {
                    showFailDialog(getStringById(R.string.dialog_title_detect_fail), getStringById(R.string.dialog_detect_muli_face_tip));
                }
            }
        });
    }

    /**
     * 本地检测完成，开启后台防采集检测
     *
     * @param imageResults 分析通过的图片
     */
    @Override
    public void livenessFinishAndStartHackRequest(final LFLivenessImageResult[] imageResults) {
        // Paused on the calling thread, before the UI work is queued, so no more frames reach the
        // detector.
        mFaceScanner.pauseScanning();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sound is released rather than paused, since no further prompts follow this
                // point.
                if (mSoundNotice)
                    SoundPlayer.release();
                mSoundImg.setVisibility(View.GONE);
                if (imageResults != null && imageResults.length > 0) {
                    // The last passing image is decoded and blurred to sit behind the overlay
                    // while the request runs.
                    LFLivenessImageResult lfLivenessImageResult = imageResults[imageResults.length - 1];
                    showLastFrameImageView(BitmapFactory.decodeByteArray(lfLivenessImageResult.getImage(), 0, lfLivenessImageResult.getImage().length), true);
                } else {
                    showLastFrameImageView(null, true);
                }
                // REQUESTING marks the server step as pending; onResume relies on it.
                mFaceDetectRoundView.setCurrentStatus(FaceDetectRoundView.REQUESTING);
            }
        });
    }

    /**
     * 防采集检测成功回调
     *
     * @param imageResults    分析通过的图片
     * @param hackResult 分析结果数据
     */
    @Override
    public void hackLiveSuccess(final LFLivenessImageResult[] imageResults, final LFLivenessHackResult hackResult) {
        if (hackResult != null)
            LFLog.d(TAG, "hackLiveSuccess: " + hackResult.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hackResult != null) {
                    detectFinish(imageResults, hackResult.getScore());
                } else {
                    // A null hack result is returned as Double.MAX_VALUE instead of a score.
                    detectFinish(imageResults, Double.MAX_VALUE);
                }
                // detectFinish only posts its work, so this status change takes effect before the
                // result is sent and the activity finishes.
                mFaceDetectRoundView.setCurrentStatus(FaceDetectRoundView.REQUEST_FINISHED);
            }
        });
    }

    /**
     * 防盗用检测失败
     *
     * @param imageResults       分析通过的图片
     * @param hackLiveFailResult 失败结果
     */
    @Override
    public void hackLiveFail(final LFLivenessImageResult[] imageResults, final String hackLiveFailResult) {
        LFLog.d(TAG, "hackLiveFail: " + hackLiveFailResult);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure, the result is sent only after the overlay's finishing animation
                // ends, and with Double.MAX_VALUE as the score.
                mFaceDetectRoundView.setAnimatorFinishedListener(new FaceDetectRoundView.AnimatorFinishedListener() {
                    @Override
                    public void animatorFinish() {
                        detectFinish(imageResults, Double.MAX_VALUE);
                    }
                });
                mFaceDetectRoundView.setCurrentStatus(FaceDetectRoundView.REQUEST_FINISHED);
            }
        });
    }

    private void detectFinish(final LFLivenessImageResult[] imageResults, final double hackAttackScore) {
        // The Handler is bound to the calling thread's looper, the main thread here, so a zero
        // delay still defers the result until after the current message is handled.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Whatever path the scanner holds, if any, is sent under
                        // key_detect_video_result.
                        String videoPath = mFaceScanner.getVideoPath();
                        Intent intent = new Intent();
                        //传递检测结果
                        LFReturnResult data = new LFReturnResult();
                        data.setImageResults(imageResults);
                        intent.putExtra("key_detect_result", data);
                        //传递视频路径
                        intent.putExtra("key_detect_video_result", videoPath);
                        //传递防盗用分析分数据
                        intent.putExtra("key_detect_hack_score", hackAttackScore);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }, 0);
    }

    @Override
    public void onError(DetectError errorType, String errorMessage) {
        switch (errorType) {
            case CAMERA_ERROR:
                break;
            case DETECTOR_CREATE_ERROR:
                break;
            case UNKNOW:
                break;
        }
        // Every error type ends the same way: it is logged, the activity cancels and then
        // finishes.
        LFLog.e(TAG, errorType.toString() + ", " + errorMessage);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void showFailDialog(String title, String content) {
        // Prevents stacking dialogs and avoids showing one while the activity is finishing.
        if (dialogShowing()) {
            return;
        }
        mDetectFailDialog = new WelvarexDetectFailDialog(this).builder().setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDetectFailDialog.dismiss();
                // Exits without a result of its own, unless finishing has already started.
                if (!isFinishing())
                    finish();
            }
        }).setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDetectFailDialog.dismiss();
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    // Retry re-reads the motion list from the intent and restarts the detector
                    // with it; the camera resumes when detectStart is called.
                    ArrayList<LFLivenessMotion> motions = (ArrayList<LFLivenessMotion>) bundle.getSerializable("cn.welvarex.liveness.motion");
                    mLivenessDetector.initDetection(motions);
                }
            }
        });
        mDetectFailDialog.setContent(content);
        mDetectFailDialog.setTitle(title);
        mDetectFailDialog.show();
    }

    private boolean dialogShowing() {
        // Also reports true while the activity is finishing, so showFailDialog skips the dialog
        // then too.
        if (mDetectFailDialog != null && mDetectFailDialog.isShowing()) {
            return true;
        }
        return isFinishing();
    }

    private String getStringById(int id) {
        return getResources().getString(id);
    }
}
