/*
 * Holds one liveness hack-check response as four plain fields (request id, status, score and image
 * id) with getters and setters and no validation, so any value, null strings included, is stored
 * as given.
 */
package cn.welvarex.liveness.bean;

public class LFLivenessHackResult {
    /**
     * 请求的唯一id
     */
    private String requestId;
    /**
     * 检测结果状态
     */
    private String status;
    /**
     * 检测结果的分数
     */
    private double score;
    /**
     * 图片id
     */
    private String imageId;

    public String getRequestId() {
        return requestId;
    }

    public String getStatus() {
        return status;
    }

    public double getScore() {
        return score;
    }

    public String getImageId() {
        return imageId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string; a null field prints as the text null, and the score uses
        // Java's default double formatting.
        return "LFLivenessHackResult{" +
                "requestId='" + requestId + '\'' +
                ", status='" + status + '\'' +
                ", score=" + score +
                ", imageId='" + imageId + '\'' +
                '}';
    }
}
