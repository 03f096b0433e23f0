/*
 * Error kinds a detection page can report: camera failure, detector creation failure, or anything
 * else.
 */
package cn.welvarex.liveness.enums;

/**
 * 检测页异常类型
 */
public enum DetectError {
    CAMERA_ERROR, DETECTOR_CREATE_ERROR, UNKNOW
}
