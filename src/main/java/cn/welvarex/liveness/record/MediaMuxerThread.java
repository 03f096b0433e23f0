/*
 * Records preview frames to an MP4 file on its own thread. The caller sets the callback, calls
 * begin once with the preview size, feeds frames from any thread through frame, and finishes with
 * end; all of these pass through a blocking queue that run consumes. run converts each NV21 frame
 * to NV12 for the H.264 encoder, and drain moves encoded output into the muxer, which starts only
 * when the encoder reports its output format. After end the encoder gets an end-of-stream buffer
 * and is drained fully, then release runs and the callback receives the path, also when encoding
 * failed.
 */
package cn.welvarex.liveness.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import cn.welvarex.liveness.util.LFLog;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 录像线程：把预览的 NV21 帧编码为 H.264，写入 MP4；不依赖主线程 Looper
 */
public class MediaMuxerThread extends Thread {
    private static final String TAG = "MediaMuxerThread";
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;
    private static final long TIMEOUT_US = 10000;
    // 队列中的结束标记
    private static final byte[] END = new byte[0];

    public interface MediaMuxerCallback {
        void onFinishMediaMutex(String path);
    }

    private final String mPath;
    private final LinkedBlockingQueue<byte[]> mFrames = new LinkedBlockingQueue<>();
    private MediaMuxerCallback mCallback;
    private int mWidth;
    private int mHeight;
    private MediaCodec mCodec;
    private MediaMuxer mMuxer;
    /**
     * Stays -1 until the encoder reports its output format; drain writes samples and release stops
     * the muxer only once it is set.
     */
    private int mTrackIndex = -1;
    /**
     * 0 means no timestamp yet; the first call to presentationTimeUs sets it, so timestamps count
     * from the first queued buffer.
     */
    private long mStartTimeNs;

    public MediaMuxerThread(String path) {
        mPath = path;
    }

    public void setMediaMuxerCallback(MediaMuxerCallback callback) {
        mCallback = callback;
    }

    /**
     * 开始录制，width/height 为预览尺寸
     */
    public void begin(int width, int height) {
        // The size must be stored before start because run reads it to configure the encoder;
        // start is Thread.start, so a second begin throws IllegalThreadStateException.
        mWidth = width;
        mHeight = height;
        start();
    }

    /**
     * 加入一帧 NV21（预览缓冲会被相机复用，所以拷贝一份）
     */
    public void frame(byte[] data) {
        mFrames.offer(data.clone());
    }

    /**
     * 结束录制：已加入的帧编码完后停止写文件并回调
     */
    public void end() {
        mFrames.offer(END);
    }

    @Override
    public void run() {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // Three bits per pixel per second; at 640x480 this is 921600 bps.
            format.setInteger(MediaFormat.KEY_BIT_RATE, mWidth * mHeight * 3);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // Requests one key frame per second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mCodec.start();
            mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // 预览为横屏，竖直画面需顺时针转 270 度
            mMuxer.setOrientationHint(270);
            byte[] data;
            // take blocks until a frame or END arrives; END is compared by identity, so only that
            // instance stops the loop, and an empty frame passed to frame is a different cloned
            // array.
            while ((data = mFrames.take()) != END) {
                int inputIndex = mCodec.dequeueInputBuffer(TIMEOUT_US);
                // 编码器忙时丢弃该帧
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = mCodec.getInputBuffer(inputIndex);
                    inputBuffer.clear();
                    inputBuffer.put(nv21ToNv12(data));
                    // The NV12 copy is as long as the NV21 input, so data.length is the byte count
                    // queued; the timestamp is taken when the frame is queued, not when it was
                    // captured.
                    mCodec.queueInputBuffer(inputIndex, 0, data.length, presentationTimeUs(), 0);
                }
                // Pulls whatever output is ready so encoder output buffers are released between
                // inputs.
                drain(false);
            }
            int inputIndex;
            // The end-of-stream marker needs a free input buffer; draining while waiting lets the
            // encoder free one.
            while ((inputIndex = mCodec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                drain(false);
            }
            mCodec.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // Loops, waiting up to TIMEOUT_US each time, until the encoder emits its end-of-stream
            // buffer.
            drain(true);
        } catch (Exception e) {
            // Any failure, including encoder creation or opening the file, is only logged; the
            // finally block still releases and reports the path.
            LFLog.e(TAG, "record error: " + e);
        } finally {
            try {
                release();
            } finally {
                // 等待视频路径的一方(LFRecordVideo 的 latch)在这里放行
                if (mCallback != null) {
                    mCallback.onFinishMediaMutex(mPath);
                }
            }
        }
    }

    /**
     * Microseconds since the first call; a call 40 ms after the first returns 40000.
     */
    private long presentationTimeUs() {
        if (mStartTimeNs == 0) {
            mStartTimeNs = System.nanoTime();
        }
        return (System.nanoTime() - mStartTimeNs) / 1000;
    }

    /**
     * 取出已编码的数据写入 muxer；endOfStream 时一直取到结束标志
     */
    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // INFO_TRY_AGAIN_LATER returns only when not ending; in end-of-stream mode it, and any
            // other negative code, loops again.
            int outputIndex = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format arrives once before any sample; the track is added and the muxer
                // started here, because MediaMuxer accepts no new tracks after start.
                mTrackIndex = mMuxer.addTrack(mCodec.getOutputFormat());
                mMuxer.start();
            } else if (outputIndex >= 0) {
                ByteBuffer outputBuffer = mCodec.getOutputBuffer(outputIndex);
                // 编码参数已在输出格式里，不作为样本写入
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && mTrackIndex >= 0) {
                    byte[] sample = new byte[info.size];
                    // Copies the sample out of the codec buffer so the buffer can be released
                    // right after; the new BufferInfo uses offset 0 because the copy starts at
                    // index 0.
                    outputBuffer.position(info.offset);
                    outputBuffer.get(sample);
                    MediaCodec.BufferInfo sampleInfo = new MediaCodec.BufferInfo();
                    sampleInfo.set(0, info.size, info.presentationTimeUs, info.flags);
                    writeSample(new MutexBean(true, sample, sampleInfo));
                }
                mCodec.releaseOutputBuffer(outputIndex, false);
                // The end-of-stream flag ends the loop whether or not that buffer carried data.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER && !endOfStream) {
                return;
            }
        }
    }

    private void writeSample(MutexBean bean) {
        mMuxer.writeSampleData(mTrackIndex, bean.getByteBuffer(), bean.getBufferInfo());
    }

    /**
     * Stops the codec before the muxer and nulls each field, so a second call does nothing.
     */
    private void release() {
        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
        if (mMuxer != null) {
            // 没有写入过轨道的 muxer 不能 stop
            if (mTrackIndex >= 0) {
                mMuxer.stop();
            }
            mMuxer.release();
            mMuxer = null;
        }
    }

    /**
     * NV21(Y + VU 交错) 转 NV12(Y + UV 交错)
     */
    private byte[] nv21ToNv12(byte[] nv21) {
        byte[] nv12 = nv21.clone();
        // Starts at the chroma plane, width*height bytes in, and swaps each V,U pair to U,V; at
        // 640x480 it begins at byte 307200, while the luma plane stays as cloned.
        for (int i = mWidth * mHeight; i + 1 < nv21.length; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        return nv12;
    }
}
