/*
 * Connects the camera preview to a liveness detector: resumeScanning opens the camera, allocates
 * preview buffers, registers itself for surface and frame callbacks and starts the preview. Each
 * preview frame is handed to the recorder in video mode, copied into a shared last-frame buffer
 * and cropped to the detect rectangle before detection. The buffer is then returned to the camera.
 * pauseScanning (and endScanning) releases the camera and drops the buffers, so a later resume
 * starts from scratch. getLastPreviewFrameImage turns the shared last-frame copy into an upright,
 * mirrored bitmap, with optional blur.
 */
package cn.welvarex.liveness.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import cn.welvarex.ILivenessDetector;
import cn.welvarex.liveness.bean.FrameImage;
import cn.welvarex.liveness.enums.DetectError;
import cn.welvarex.liveness.listener.DetectErrorCallBack;
import cn.welvarex.liveness.record.LFRecordVideo;
import cn.welvarex.liveness.transformation.AffineJNI;
import cn.welvarex.liveness.util.FrameCrop;
import cn.welvarex.liveness.util.LFCameraProxy;
import cn.welvarex.liveness.util.LFLog;
import cn.welvarex.liveness.utils.LFBitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 人脸识别服务，用户管理相机和人脸识别中间层，辅助识别器进行检测
 */
public class FaceScanner implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "FaceScanner";

    /**
     * One recognizer means one callback buffer and a one-thread pool.
     */
    private final int mRecognizerNumber = 1;
    private LFCameraProxy mCameraProxy;
    private ILivenessDetector mDetector;
    private Context mContext;
    private Rect mDetectRect;
    private byte[][] mPreviewBuffer;
    /**
     * Copy of the most recent frame, written in onPreviewFrame and read in
     * getLastPreviewFrameImage, both under the lock on this.
     */
    private byte[] mCurPreviewBuffer;
    // 是否要录制视频
    private final boolean videoMode;
    private ExecutorService mExecutor;
    private LFRecordVideo mLfRecordVideo;
    private DetectErrorCallBack mDetectErrorCallBack;
    /**
     * Set before the camera is released so that frames still in flight are skipped by doDetect.
     */
    private boolean mIsCameraRelease = false;
    private Camera mCamera = null;

    FaceScanner(Context context, boolean videoMode, ILivenessDetector lfDetector) {
        this.mContext = context;
        this.mDetector = lfDetector;
        mCameraProxy = new LFCameraProxy(mContext);
        this.videoMode = videoMode;
        if (videoMode) {
            mLfRecordVideo = new LFRecordVideo(context);
        }
    }

    /**
     * 创建线程池
     */
    private void createExecutor() {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(mRecognizerNumber);
        }
    }

    /**
     * 销毁线程池
     */
    private void destroyExecutor() {
        if (mExecutor != null) {
            mExecutor.isShutdown();
            mExecutor = null;
        }
    }

    private void prepareScanner() {
        try {
            mCameraProxy.openCamera();

            if (mLfRecordVideo != null) {
                mLfRecordVideo.setPreviewHeight(mCameraProxy.getPreviewHeight());
                mLfRecordVideo.setPreviewWidth(mCameraProxy.getPreviewWidth());
            }

        } catch (Exception e) {
            // The callback is dereferenced here, so setDetectErrorCallBack must be called before
            // the first resume that has to open the camera.
            mDetectErrorCallBack.onError(DetectError.CAMERA_ERROR, "相机打开失败");
        }
    }

    /**
     * 恢复人脸识别
     */
    boolean resumeScanning(SurfaceHolder surfaceHolder) {
        // Opens the camera only when none is held, so a repeated resume reuses the open camera.
        if (mCameraProxy.getCamera() == null) {
            prepareScanner();
        }
        boolean permission = mCameraProxy.hasCameraPermission(mCameraProxy.getCamera());
        if (permission) {
            // Buffers are created and queued before the buffered preview callback is set, so the
            // camera has a buffer to fill for the first frame.
            createExecutor();
            createPreviewBuffer();
            if (surfaceHolder != null) {
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                mCameraProxy.setPreviewCallbackWithBuffer(this);
                startPreview(surfaceHolder);
                mIsCameraRelease = false;
            }
            // Reports success whenever permission is granted, even if no surface was given and no
            // preview was started.
            return true;
        }
        return false;
    }

    /**
     * 设置异常回调
     */
    void setDetectErrorCallBack(DetectErrorCallBack detectErrorCallBack) {
        this.mDetectErrorCallBack = detectErrorCallBack;
    }

    /**
     * 暂停人脸识别
     */
    void pauseScanning() {
        // The flag makes repeated pause or end calls do nothing after the first one.
        if (!mIsCameraRelease) {
            setCameraRelease(true);
            mCameraProxy.releaseCamera();
            // Cleared so that the next resume allocates buffers for the reopened camera instead of
            // reusing ones queued on the released camera.
            mPreviewBuffer = null;
            destroyExecutor();

            if (mLfRecordVideo != null) {
                mLfRecordVideo.stopRecorder();
            }
        }
    }

    void setCameraRelease(boolean cameraRelease) {
        this.mIsCameraRelease = cameraRelease;
    }

    /**
     * 结束人脸识别
     */
    void endScanning() {
        pauseScanning();
    }

    /**
     * 绑定缓冲区
     */
    private void createPreviewBuffer() {
        if (mPreviewBuffer == null) {
            Camera camera = mCameraProxy.getCamera();
            if (camera != null) {
                // Integer division: for a 12-bit format such as NV21 this yields 1, so a 640x480
                // preview gets 1*640*480*3/2 = 460800 bytes per buffer.
                int size = ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8;
                size = size * mCameraProxy.getPreviewWidth() * mCameraProxy.getPreviewHeight() * 3 / 2;
                mPreviewBuffer = new byte[mRecognizerNumber][size];
                mCurPreviewBuffer = new byte[size];
                for (int i = 0; i < mRecognizerNumber; i++) {
                    mCameraProxy.addCallbackBuffer(mPreviewBuffer[i]);
                }
            }
        }
    }

    /**
     * 开始预览
     */
    private void startPreview(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            mCameraProxy.setPreviewDisplay(surfaceHolder);
            mCameraProxy.startPreview();

            if (mLfRecordVideo != null) {
                mLfRecordVideo.resumeRecorder();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Both surface callbacks restart the preview on the new or resized surface, but only while
        // a camera is open.
        if (mCameraProxy.getCamera() != null) {
            startPreview(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (mCameraProxy.getCamera() != null) {
            startPreview(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mCameraProxy != null) {
            mCameraProxy.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        if (mCamera == null) {
            mCamera = camera;
        }
        if (videoMode && mLfRecordVideo != null) {
            mLfRecordVideo.frameData(data);
        }
        synchronized (this) {
            // The copy assumes the frame is no larger than the buffer sized in
            // createPreviewBuffer.
            System.arraycopy(data, 0, mCurPreviewBuffer, 0, data.length);
        }
        doDetect(data, camera);
        // The buffer goes back to the camera only once recording and detection have read it, so
        // the next frame cannot overwrite it meanwhile.
        camera.addCallbackBuffer(data);
    }

    /**
     * 人脸检测
     */
    private void doDetect(byte[] data, final Camera camera) {
        // The context must be an Activity; the cast sits outside the try, so any other context
        // type would throw from the frame callback.
        if (mDetector != null && mContext != null
                && !((Activity) mContext).isFinishing() && !mIsCameraRelease) {
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                FrameImage clipFrame = FrameCrop.getInstance().getClipBitmap(mContext, data, size, mDetectRect);
                // Frames that cannot be cropped to the detect rectangle are dropped without
                // reaching the detector.
                if (clipFrame == null || clipFrame.getImage() == null) {
                    return;
                }
                // The detector gets both the cropped frame and the full raw frame with its preview
                // size.
                FrameImage frameImage = new FrameImage();
                frameImage.setImage(data);
                frameImage.setWidth(size.width);
                frameImage.setHeight(size.height);
                mDetector.detectLiveness(clipFrame, frameImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取最后一帧画面
     */
    public Bitmap getLastPreviewFrameImage(boolean isMosaicClarity) {
        byte[] rotatedData;
        // Read under the lock onPreviewFrame copies with, so the snapshot is one whole frame.
        synchronized (this) {
            // Rotating by 270 degrees swaps the axes, so the conversion below passes height and
            // width in swapped order.
            rotatedData = LFBitmapUtils.rotateYUV420Degree270(mCurPreviewBuffer,
                    mCameraProxy.getPreviewWidth(), mCameraProxy.getPreviewHeight());
        }

        Bitmap bitmap = LFBitmapUtils.NV21ToRGBABitmap(rotatedData, mCameraProxy.getPreviewHeight(),
                mCameraProxy.getPreviewWidth());
        byte[] rgbBytes = LFBitmapUtils.getBytesByBitmap(bitmap);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Re-encoding through the byte array yields a copy in RGB_565, which takes half the memory
        // of RGBA.
        Bitmap lastFrameBitmap = BitmapFactory.decodeByteArray(rgbBytes, 0, rgbBytes.length, options);

        Matrix matrix = new Matrix();
        // A scale of -1 on x flips the image left to right, matching the mirrored front-camera
        // view.
        matrix.setScale(-1, 1);
        //创建镜像后的图片
        Bitmap correctBitmap = Bitmap.createBitmap(lastFrameBitmap, 0, 0,
                lastFrameBitmap.getWidth(), lastFrameBitmap.getHeight(), matrix, true);
        if (isMosaicClarity) {
            // The blur is applied to correctBitmap in place, with a radius of 20, so the returned
            // bitmap is the blurred one.
            AffineJNI.blurBitmap(correctBitmap, 20);
        }
        return correctBitmap;
    }

    public LFCameraProxy getCameraProxy() {
        return mCameraProxy;
    }

    /**
     * 外部设置检测区域
     */
    void setDetectRect(Rect rect) {
        mDetectRect = rect;
    }

    private List<Long> mTimeCounter = new ArrayList<>();
    private int mTimeStart = 0;

    private void calculateFps() {
        long now = System.currentTimeMillis();
        mTimeCounter.add(now);
        while (mTimeStart < mTimeCounter.size() && mTimeCounter.get(mTimeStart) < now - 1000) {
            mTimeStart++;
        }
        int fps = mTimeCounter.size() - mTimeStart;
        if (mTimeStart > 100) {
            mTimeCounter = mTimeCounter.subList(mTimeStart, mTimeCounter.size() - 1);
            mTimeStart = 0;
        }
        LFLog.i(TAG, "calculateFps", "mFps", fps);
    }

    public String getVideoPath() {
        // Only video mode creates a recorder, so otherwise there is no path and null is returned.
        if (mLfRecordVideo != null) {
            return mLfRecordVideo.getVideoPath();
        }
        return null;
    }

    /**
     * 判断线程池是否可用
     */
    private boolean isCanExecute(ExecutorService service) {
        return service != null && !service.isShutdown();
    }
}
