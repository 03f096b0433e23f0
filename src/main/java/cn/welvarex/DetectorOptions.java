/*
 * Holds settings for building a liveness detector as plain mutable fields with getters and
 * setters. DetectorFactory reads the type and debug flag, and for TYPE_B it passes the whole
 * options object to the detector's constructor.
 */
package cn.welvarex;

import android.content.Context;

import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;

import java.util.ArrayList;

public class DetectorOptions {
	//不合格
	public static final int TYPE_A = 0;
	//动作式
	public static final int TYPE_B = 1;

	/**
	 * Chooses the detector in DetectorFactory; an unset type defaults to 0, which equals TYPE_A,
	 * so it yields no detector.
	 */
	private int type;

	//算法分析图片类型
	private LFLivenessOutputType outputType;

	//活体检测超时
	private int timeout;

	// 眼睛高度阈值
	private int eyeHighDistance;
	// 眼睛低度阈值
	private int eyeLowDistance;
	//上下文
	private Context context;
	// 静默活体的难度
	private LFLivenessComplexity complexity;
	// 动作式活体的动作
	private ArrayList<LFLivenessMotion> motions;
	//模糊阈值
	private float blurThreshold;
	
	/**
	 * DetectorFactory copies this onto the detector only for TYPE_B.
	 */
	private boolean isDebug = false;

	public void setContext(Context context) {
		this.context = context;
	}


	//算法分析图片类型
	public void setOutputType(LFLivenessOutputType outputType) {
		this.outputType = outputType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Context getContext() {
		return context;
	}

	public LFLivenessOutputType getOutputType() {
		return outputType;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * No range check here, so zero or negative values are stored unchanged.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getEyeHighDistance() {
		return eyeHighDistance;
	}

	public void setEyeHighDistance(int eyeHighDistance) {
		this.eyeHighDistance = eyeHighDistance;
	}

	public int getEyeLowDistance() {
		return eyeLowDistance;
	}

	public void setEyeLowDistance(int eyeLowDistance) {
		this.eyeLowDistance = eyeLowDistance;
	}

	public LFLivenessComplexity getComplexity() {
		return complexity;
	}

	public void setComplexity(LFLivenessComplexity complexity) {
		this.complexity = complexity;
	}

	public ArrayList<LFLivenessMotion> getMotions() {
		return motions;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getMotions.
	 */
	public void setMotions(ArrayList<LFLivenessMotion> motions) {
		this.motions = motions;
	}

	public float getBlurThreshold() {
		return blurThreshold;
	}

	public void setBlurThreshold(float blurThreshold) {
		this.blurThreshold = blurThreshold;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setDebug(boolean debug) {
		isDebug = debug;
	}
}
