/*
 * Serializable holder for the image results a detection page returns; the details page reads it
 * from an intent extra and treats a null array as no images.
 */
package cn.welvarex.liveness.util;

import cn.welvarex.liveness.bean.LFLivenessImageResult;

import java.io.Serializable;

/**
 * 检测页返回给调用方的结果
 */
public class LFReturnResult implements Serializable {

    private LFLivenessImageResult[] imageResults;

    public LFLivenessImageResult[] getImageResults() {
        return imageResults;
    }

    public void setImageResults(LFLivenessImageResult[] imageResults) {
        this.imageResults = imageResults;
    }
}
