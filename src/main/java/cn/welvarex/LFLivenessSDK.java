/*
 * Keeps process-wide SDK state in static fields: a lazily created singleton that holds the
 * context, app credentials set by init, and a debug switch forwarded to LogDebug.
 */
package cn.welvarex;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.welvarex.liveness.utils.LogDebug;

public class LFLivenessSDK {
	
	private static final String TAG = "LFLivenessSDK";
	@SuppressLint("StaticFieldLeak")
	private static volatile LFLivenessSDK mInstance;
	public static Context mContext;
	public static String mAppId;
	public static String mAppSecret;
	public static String SDK_VERSION = "5.3.0";

	private LFLivenessSDK(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked locking on the volatile field means only the first call's context is stored,
	 * and contexts passed in later calls are ignored.
	 */
	public static LFLivenessSDK getInstance(Context context) {
		if (mInstance == null) {
			synchronized (LFLivenessSDK.class) {
				if (mInstance == null) {
					mInstance = new LFLivenessSDK(context);
				}
			}
		}
		return mInstance;
	}

	public void DEBUG(boolean isDebug) {
		LogDebug.isDebug = isDebug;
	}
	public void init(String appId,String appSecret){
		mAppId = appId;
		mAppSecret = appSecret;
	}
}
