/*
 * Holds one NV21 frame's bytes with the width and height needed to read them; FrameCrop fills it
 * with a cropped face region whose width and height follow the pre-rotation convention.
 */
package cn.welvarex.liveness.bean;

/**
 * 一帧 NV21 图像及其宽高
 */
public class FrameImage {

    private byte[] image;
    private int width;
    private int height;

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
