/*
 * Wraps the first front-facing camera through the legacy Camera API. openCamera picks it and sets
 * an NV21 preview at the supported size closest to 640x480; the other methods forward to the
 * camera only while it is open, so they do nothing before openCamera or after releaseCamera.
 * Preview frames reach callers through setPreviewCallbackWithBuffer, which delivers only into
 * buffers handed over with addCallbackBuffer.
 */
package cn.welvarex.liveness.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 前置摄像头封装：NV21 预览，尺寸取 640x480 或最接近的支持尺寸
 */
public class LFCameraProxy {
    private static final String TAG = "LFCameraProxy";
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private Context mContext;
    private Camera mCamera;
    /**
     * Stays 640x480 when no camera opens or no size is listed.
     */
    private int mPreviewWidth = PREVIEW_WIDTH;
    private int mPreviewHeight = PREVIEW_HEIGHT;

    public LFCameraProxy(Context context) {
        mContext = context;
    }

    /**
     * 打开前置摄像头；没有前置摄像头时 getCamera() 仍为 null
     */
    public void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Only the first front camera found is opened; other cameras are skipped.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCamera = Camera.open(i);
                break;
            }
        }
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Distance is the summed absolute width and height difference; 720x480 scores 80 and
            // 640x360 scores 120, so 720x480 wins, and on a tie the earlier size stays because the
            // comparison is strict.
            if (best == null || Math.abs(size.width - PREVIEW_WIDTH) + Math.abs(size.height - PREVIEW_HEIGHT)
                    < Math.abs(best.width - PREVIEW_WIDTH) + Math.abs(best.height - PREVIEW_HEIGHT)) {
                best = size;
            }
        }
        if (best != null) {
            mPreviewWidth = best.width;
            mPreviewHeight = best.height;
        }
        parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
        // NV21 is the layout LFBitmapUtils and MediaMuxerThread read.
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(callback);
        }
    }

    public void addCallbackBuffer(byte[] buffer) {
        if (mCamera != null) {
            mCamera.addCallbackBuffer(buffer);
        }
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                LFLog.e(TAG, "setPreviewDisplay: " + e.getMessage());
            }
        }
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Detaches the frame callback before stopping and releasing; afterwards getCamera returns null
     * and openCamera may be called again.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 已授予相机权限且摄像头已打开
     */
    public boolean hasCameraPermission(Camera camera) {
        // Checks the permission for the caller or this app, and that the camera passed in, not the
        // stored one, is non-null.
        return mContext.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && camera != null;
    }
}
