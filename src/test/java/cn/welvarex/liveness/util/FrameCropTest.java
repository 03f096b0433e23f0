package cn.welvarex.liveness.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.hardware.Camera;

import cn.welvarex.liveness.bean.FrameImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The round view's rect (screen px, 320x470 screen) cut out of a landscape 640x480 NV21 frame. */
@RunWith(RobolectricTestRunner.class)
public class FrameCropTest {

    @Test
    public void cutsTheRectOutOfTheUprightFrame() {
        LFScreenUtils.initialize(RuntimeEnvironment.getApplication());
        Camera.Size size = Camera.open(0).getParameters().getPreviewSize();
        assertEquals(640, size.width);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // upright (x', y') is landscape (639 - y', x')
        nv21[90 * 640 + (639 - 170)] = 1;
        nv21[389 * 640 + (639 - 409)] = 2;
        FrameCrop crop = FrameCrop.getInstance();
        assertNull(crop.getClipBitmap(null, nv21, size, null));

        // 200x160 rect 20 px above the screen centre -> 300x240 upright from (90, 170) at scale 480/320
        FrameImage image = crop.getClipBitmap(null, nv21, size, new Rect(60, 135, 260, 295));
        assertEquals(240, image.getWidth());
        assertEquals(300, image.getHeight());
        assertEquals(300 * 240 * 3 / 2, image.getImage().length);
        assertEquals(1, image.getImage()[0]);
        assertEquals(2, image.getImage()[239 * 300 + 299]);
    }
}
