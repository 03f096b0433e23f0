/*
 * Mutable bean holding two Android Bitmaps, a thumbnail and a play image, each set and read
 * directly through plain accessors without checks.
 */
package com.zalrenia.data;

import android.graphics.Bitmap;

public class LFResultShowBean {
    private Bitmap thumBitmap;
    private Bitmap playBitmap;

    public Bitmap getThumBitmap() {
        return thumBitmap;
    }

    public void setThumBitmap(Bitmap thumBitmap) {
        this.thumBitmap = thumBitmap;
    }

    public Bitmap getPlayBitmap() {
        return playBitmap;
    }

    public void setPlayBitmap(Bitmap playBitmap) {
        this.playBitmap = playBitmap;
    }
}
