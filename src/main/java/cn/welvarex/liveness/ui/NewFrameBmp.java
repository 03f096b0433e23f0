/*
 * Holds one Bitmap, set in the constructor and exposed only through a getter.
 */
package cn.welvarex.liveness.ui;

import android.graphics.Bitmap;

/**
 * 新的帧图片
 */
public class NewFrameBmp {

    private Bitmap bmp;

    public NewFrameBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public Bitmap getBmp() {
        return bmp;
    }
}
