/*
 * Crops the face-frame area out of a landscape NV21 preview frame. The frame is rotated upright
 * first, the on-screen rectangle is mapped into frame pixels using LFScreenUtils's screen size,
 * and then luma rows and half as many interleaved chroma rows are copied into a new NV21 buffer.
 * LFScreenUtils must be initialized beforehand, since the scale comes from its screen width.
 */
package cn.welvarex.liveness.util;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import cn.welvarex.liveness.bean.FrameImage;
import cn.welvarex.liveness.utils.LFBitmapUtils;

/**
 * 按摆框区域从预览帧中裁出人脸部分
 */
public class FrameCrop {

    private static final FrameCrop INSTANCE = new FrameCrop();

    private FrameCrop() {
    }

    public static FrameCrop getInstance() {
        return INSTANCE;
    }

    /**
     * 把摆框(屏幕 px)映射到竖直的帧上：按 帧宽/屏宽 缩放，两边以中心对齐(预览框居中)，
     * 裁出的 NV21 为竖直图像 cw x ch，但按旋转前的约定 width = ch、height = cw
     *
     * @return 裁剪结果，rect 为空时返回 null
     */
    public FrameImage getClipBitmap(Context context, byte[] nv21, Camera.Size size, Rect screenRect) {
        if (screenRect == null) {
            return null;
        }
        // 竖直帧：宽 = 预览高，高 = 预览宽
        int frameWidth = size.height;
        int frameHeight = size.width;
        byte[] upright = LFBitmapUtils.rotateYUV420Degree270(nv21, size.width, size.height);

        // At 640x480 the upright frame is 480 wide; on a 1080-px-wide screen scale = 480/1080 ≈
        // 0.444, and the same factor is used vertically.
        float scale = (float) frameWidth / LFScreenUtils.getScreenWidth();
        float centerX = frameWidth / 2f + (screenRect.exactCenterX() - LFScreenUtils.getScreenWidth() / 2f) * scale;
        float centerY = frameHeight / 2f + (screenRect.exactCenterY() - LFScreenUtils.getScreenHeight() / 2f) * scale;
        // 宽高与起点取偶数，保证 VU 对齐
        int cw = (int) (screenRect.width() * scale) & ~1;
        int ch = (int) (screenRect.height() * scale) & ~1;
        int left = (int) (centerX - cw / 2f) & ~1;
        int top = (int) (centerY - ch / 2f) & ~1;

        byte[] clip = new byte[cw * ch * 3 / 2];
        for (int row = 0; row < ch; row++) {
            // Each luma row is cw bytes read from the upright frame with stride frameWidth.
            System.arraycopy(upright, (top + row) * frameWidth + left, clip, row * cw, cw);
        }
        int uvStart = frameWidth * frameHeight;
        for (int row = 0; row < ch / 2; row++) {
            // One chroma row per two luma rows, starting at top/2, each cw bytes of VU pairs,
            // written after the cw*ch luma bytes.
            System.arraycopy(upright, uvStart + (top / 2 + row) * frameWidth + left, clip, cw * ch + row * cw, cw);
        }

        FrameImage frameImage = new FrameImage();
        frameImage.setImage(clip);
        frameImage.setWidth(ch);
        frameImage.setHeight(cw);
        return frameImage;
    }
}
