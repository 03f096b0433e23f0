/*
 * Maps a DetectorOptions type to a detector: only TYPE_B builds one and copies its debug flag,
 * while TYPE_A and unknown types return null.
 */
package cn.welvarex;

public class DetectorFactory {
	//根据选项构造活体检测器，仅 TYPE_B 返回实现了 ILivenessDetector 接口的 LFLivenessDetector，其余返回 null
	public static ILivenessDetector getDetector(DetectorOptions opt) {
		ILivenessDetector liveDetector = null;
		switch (opt.getType()) {
		case DetectorOptions.TYPE_A:
			break;
		case DetectorOptions.TYPE_B:
			liveDetector = new LFLivenessDetector(opt);
			liveDetector.setDebug(opt.isDebug());
		default:
			break;
		}
		
		return liveDetector;
	}
}
