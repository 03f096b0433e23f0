/*
 * Holds one encoded audio or video sample for muxing, pairing its bytes with the
 * MediaCodec.BufferInfo that describes them.
 */
package cn.welvarex.liveness.record;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * 音视频数据
 */
public class MutexBean {

    private boolean isVedio; // true:视频 false:音频

    private ByteBuffer byteBuffer;// 数据

    private MediaCodec.BufferInfo bufferInfo;

    public MutexBean(boolean isVedio, byte[] data, MediaCodec.BufferInfo bufferInfo) {
        this.isVedio = isVedio;
        // wrap shares the caller's array rather than copying it, so that array must not be reused
        // until the sample is written.
        byteBuffer = ByteBuffer.wrap(data);
        this.bufferInfo = bufferInfo;
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return bufferInfo;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public boolean isVedio() {
        return isVedio;
    }

}
