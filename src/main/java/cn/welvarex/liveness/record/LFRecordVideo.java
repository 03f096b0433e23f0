/*
 * Records camera preview frames into an MP4 file in the app cache directory through a
 * MediaMuxerThread, then hands the finished file path to a caller that waits for it. frameData
 * starts a recording on the first frame (API 18 and above only) and forwards every frame to the
 * muxer. stopRecorder ends the muxer thread, and its completion callback releases the latch that
 * getVideoPath blocks on. Set the preview width and height before the first frame, because begin
 * receives them at that moment.
 */
package cn.welvarex.liveness.record;

import android.content.Context;
import android.os.Build;
import android.support.annotation.WorkerThread;

import cn.welvarex.liveness.listener.VideoFetcher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

public class LFRecordVideo implements VideoFetcher, MediaMuxerThread.MediaMuxerCallback {
    private String videoFileParentPath;// 录制视频的父目录

    private String videoFilePath;// 录制视频的完整路径
    private int previewWidth;
    private int previewHeight;

    public LFRecordVideo(Context context) {
        videoFileParentPath = context.getCacheDir() + "/capture"; // cacheDir路径不被用户所见
    }

    public void frameData(byte[] data) {
        resumeRecorder();
        if (null != mMediaMuxer) {
            mMediaMuxer.frame(data);
        }
    }

    public String getVideoFileParentPath() {
        return videoFileParentPath;
    }

    @WorkerThread
    @Override
    public String getVideoPath() {
        // A null latch means no recording was ever started, for example below API 18, so null is
        // returned instead of waiting forever.
        if (null == countDownLatch) {
            return null;
        }
        try {
            // Blocks until onFinishMediaMutex counts down, so this must run on a worker thread; if
            // interrupted, the stored path is returned without further waiting.
            countDownLatch.await(); // 这里等待mediaMuxer停止录制视频
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return videoFilePath;
    }

    @Override
    public void onFinishMediaMutex(String filePath) {
        // The filePath argument is ignored; getVideoPath returns the path stored in
        // resumeRecorder.
        countDownLatch.countDown();
    }

    private MediaMuxerThread mMediaMuxer;
    private CountDownLatch countDownLatch;

    /**
     * 开启录制视频
     */
    public void resumeRecorder() {
        // While a muxer exists, repeated calls from frameData do nothing; after stopRecorder
        // clears it, the next frame starts a new file with a fresh latch.
        if (null == mMediaMuxer && Build.VERSION.SDK_INT >= 18) {
            countDownLatch = new CountDownLatch(1);
            videoFilePath = videoFileParentPath + "/"
                    + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".mp4";
            File videoFileParent = new File(videoFilePath).getParentFile();
            videoFileParent.mkdirs();
            mMediaMuxer = new MediaMuxerThread(videoFilePath);
            mMediaMuxer.setMediaMuxerCallback(this);
            mMediaMuxer.begin(previewWidth, previewHeight);
        }
    }

    /**
     * 关闭录制视频的线程
     */
    public void stopRecorder() {
        if (null != mMediaMuxer) {
            mMediaMuxer.end();
            // Clearing the reference lets the next frameData call begin a new recording.
            mMediaMuxer = null;
        }
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }
}
