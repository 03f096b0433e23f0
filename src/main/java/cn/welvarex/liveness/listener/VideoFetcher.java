package cn.welvarex.liveness.listener;

/**
 * 视频资源提供者
 */
public interface VideoFetcher {

    /**
     * 获取视频文件的路径
     */
    String getVideoPath();

}
