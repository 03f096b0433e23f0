/*
 * Static image conversions: NV21 to an ARGB bitmap, NV21 rotation, bitmap scaling, bitmap to RGBA
 * bytes or JPEG, and mean brightness of RGBA bytes. NV21ToRGBABitmap reuses one static int buffer,
 * so it and clear are synchronized on the class; the bitmap keeps its own copy of the pixels after
 * setPixels.
 */
package cn.welvarex.liveness.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

/**
 * NV21 / Bitmap 转换工具
 */
public class LFBitmapUtils {

    /**
     * NV21 转 ARGB 时复用的像素缓存，clear() 释放
     */
    private static int[] sPixels;

    /**
     * NV21 转可修改的 ARGB_8888 Bitmap
     */
    public static synchronized Bitmap NV21ToRGBABitmap(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        if (sPixels == null || sPixels.length != frameSize) {
            sPixels = new int[frameSize];
        }
        for (int j = 0; j < height; j++) {
            // Luma row j uses chroma row j/2, since each VU row serves two luma rows.
            int uvp = frameSize + (j >> 1) * width;
            int v = 0;
            int u = 0;
            for (int i = 0; i < width; i++) {
                // Luma minus 16, floored at 0, because the integer formula below expects
                // limited-range video levels.
                int y = (nv21[j * width + i] & 0xff) - 16;
                if (y < 0) {
                    y = 0;
                }
                // 每两个像素共用一组 VU
                if ((i & 1) == 0) {
                    v = (nv21[uvp++] & 0xff) - 128;
                    u = (nv21[uvp++] & 0xff) - 128;
                }
                // The coefficients are BT.601 factors scaled by 1024 (1.164*1024 ≈ 1192,
                // 1.596*1024 ≈ 1634); each channel is clamped to 18 bits, 0..262143.
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // r << 6 moves bits 17..10 to 23..16, g >> 2 moves them to 15..8 and b >> 10 to
                // 7..0, keeping the top 8 of 18 bits per channel; alpha is opaque.
                sPixels[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(sPixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }

    /**
     * NV21 逆时针旋转 90 度（宽高互换）：out(x', y') = in(width - 1 - y', x')
     */
    public static byte[] rotateYUV420Degree270(byte[] nv21, int width, int height) {
        // Same byte count as the input; the output width is the input height.
        byte[] out = new byte[width * height * 3 / 2];
        int i = 0;
        for (int y = 0; y < width; y++) {
            int x0 = width - 1 - y;
            for (int x = 0; x < height; x++) {
                // Output row y is input column width-1-y read top to bottom; with width 640 the
                // first output row is column 639.
                out[i++] = nv21[x * width + x0];
            }
        }
        int frameSize = width * height;
        for (int y = 0; y < width / 2; y++) {
            int x0 = width / 2 - 1 - y;
            for (int x = 0; x < height / 2; x++) {
                // Chroma is rotated the same way at half resolution, copying each VU pair intact
                // so the output stays NV21.
                int src = frameSize + x * width + x0 * 2;
                out[i++] = nv21[src];
                out[i++] = nv21[src + 1];
            }
        }
        return out;
    }

    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
    }

    /**
     * Bitmap 的 RGBA 原始字节，每像素 4 字节，逐行排列
     */
    public static byte[] getByteArrayByBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int[] pixels = new int[width * height];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Splits each ARGB int into R, G, B and then A, so the bytes come out as RGBA.
            rgba[i * 4] = (byte) (p >> 16);
            rgba[i * 4 + 1] = (byte) (p >> 8);
            rgba[i * 4 + 2] = (byte) p;
            rgba[i * 4 + 3] = (byte) (p >>> 24);
        }
        return rgba;
    }

    /**
     * 平均亮度 0..255
     */
    public static long getBrightScore(byte[] rgba, int width, int height) {
        long sum = 0;
        int count = width * height;
        for (int i = 0; i < count; i++) {
            int r = rgba[i * 4] & 0xff;
            int g = rgba[i * 4 + 1] & 0xff;
            int b = rgba[i * 4 + 2] & 0xff;
            // Integer 0.299R + 0.587G + 0.114B, truncated per pixel; white gives 255. A zero width
            // or height makes the final division throw ArithmeticException.
            sum += (299 * r + 587 * g + 114 * b) / 1000;
        }
        return sum / count;
    }

    /**
     * Bitmap 压缩为 JPEG 字节
     */
    public static byte[] getBytesByBitmap(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality 90.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static synchronized void clear() {
        sPixels = null;
    }
}
