/*
 * Defines the lifecycle of a motion-based liveness detector: initialise it with the motions, feed
 * frames as plain and rotated pairs, then close it, with progress reported to the listener.
 */
package cn.welvarex;

import cn.welvarex.liveness.bean.FrameImage;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.listener.LFDetectProgressListener;

import java.util.ArrayList;

public interface ILivenessDetector {
	
	//进行动作式活体检测的初始化，传入要求用户完成的动作列表
	void initDetection(ArrayList<LFLivenessMotion> motions);
	
	//检测输入帧，完成用户存活检测
	void detectLiveness(FrameImage frameNv21, FrameImage frameNv21Rotated);
	
	//检测结束，释放SDK资源
	void close();
	
	void setDebug(boolean debug);
	//设置检测进度监听
	void setLfDetectProgressListener(LFDetectProgressListener lfDetectProgressListener);
}
