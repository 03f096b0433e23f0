package cn.welvarex.liveness.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Arrays;

/**
 * Draws upright 480x640 pictures (dark background, bright face ellipse, black eyes and mouth) and
 * turns them into the camera's landscape 640x480 NV21 frames, which
 * LFBitmapUtils.rotateYUV420Degree270 turns back upright. Needs Robolectric's native graphics.
 */
final class Frames {
    /** Centre of the round view's crop in the upright picture on the test screen (320x470 px). */
    static final int CX = 240, CY = 284;

    /**
     * @param faces 0, 1 or 2 faces side by side
     * @param luma  face brightness; the background is a sixth of it
     * @param size  1 = a good distance (eyes 90 px apart in a 320 px crop)
     * @param dx    eyes and mouth moved sideways (head turned)
     * @param dy    eyes and mouth moved up or down (head nodded)
     */
    static byte[] frame(int faces, int luma, float size, int dx, int dy, boolean eyesOpen, boolean mouthOpen) {
        Bitmap bm = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.rgb(luma / 6, luma / 6, luma / 6));
        Paint skin = new Paint();
        Paint mark = new Paint();
        skin.setColor(Color.rgb(luma, luma, luma));
        mark.setColor(Color.BLACK);
        float s = size;
        for (int i = 0; i < faces; i++) {
            float x = faces == 1 ? CX : CX + (i * 2 - 1) * 70;
            canvas.drawOval(x - 100 * s, CY - 125 * s, x + 100 * s, CY + 125 * s, skin);
            float eye = (eyesOpen ? 12 : 3) * s, mouth = (mouthOpen ? 20 : 3) * s;
            for (int side = -1; side <= 1; side += 2) {
                float ex = x + dx + side * 45 * s;
                canvas.drawOval(ex - 12 * s, CY + dy - 35 * s - eye, ex + 12 * s, CY + dy - 35 * s + eye, mark);
            }
            canvas.drawOval(x + dx - 30 * s, CY + dy + 35 * s - mouth, x + dx + 30 * s, CY + dy + 35 * s + mouth, mark);
        }
        int[] px = new int[480 * 640];
        bm.getPixels(px, 0, 480, 0, 0, 480, 640);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        // grey picture: luma only, in the camera's 16..235 range; landscape (x, y) shows upright (y, 639 - x)
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                nv21[y * 640 + x] = (byte) (16 + (px[(639 - x) * 480 + y] & 0xff) * 219 / 255);
            }
        }
        return nv21;
    }
}
