package cn.welvarex.liveness.listener;

import cn.welvarex.liveness.bean.LFLivenessHackResult;
import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.enums.LFLivenessDetectorError;
import cn.welvarex.liveness.enums.LFLivenessMotion;

/**
 * @Description 检测进度回调
 */
public interface LFDetectProgressListener {
    /**
     * 检测阶段判断
     *
     * @param motionType 动作类型
     */
    void detectStart(LFLivenessMotion motionType);

    /**
     * 动作检测成功
     *
     * @param motionType 动作类型
     * @param score      活性分
     */
    void detectSuccess(LFLivenessMotion motionType, float score);

    /**
     * 动作检测失败
     *
     * @param motionType 动作类型
     * @param exception  失败异常
     * @param score      活性分
     */
    void detectFail(LFLivenessMotion motionType, LFLivenessDetectorError exception, float score);

    /**
     * @param code 活体检测中出现的错误code
     */
    void detectInterrupt(int code);

    /**
     * 检测超时
     */
    void detectTimeout();

    /**
     * 活体检测动作完成开始网络请求
     */
    void livenessFinishAndStartHackRequest(LFLivenessImageResult[] livenessImageResults);

    /**
     * remote 网络请求成功
     *
     * @param livenessResult 后台活体检测结果
     */
    void hackLiveSuccess(LFLivenessImageResult[] images, LFLivenessHackResult livenessResult);

    /**
     * remote 网络请求失败
     *
     * @param exceptionString 失败异常
     */
    void hackLiveFail(LFLivenessImageResult[] images, String exceptionString);
}
