/*
 * Exposes a React Native module that, depending on a numeric type option, either opens a face
 * liveness detection screen or launches a WeChat mini program. For liveness, start stores the JS
 * promise in a static field, checks write-storage permission, builds the motion order and
 * detection settings from LFSpUtils preferences, and starts LivenessActivity for a result.
 * Activity results reach the module only after initialize has registered it as a listener. A
 * successful detection with image data is turned into a Base64 string and sent to JS as a device
 * event. clean empties the result directory whose path initialize stores in a static field.
 */
package com.zalrenia.welvarex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.ui.LivenessActivity;
import cn.welvarex.liveness.util.LFReturnResult;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zalrenia.MainApplication;
import com.zalrenia.utils.LFCommonUtils;
import com.zalrenia.utils.LFSpUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WelvaRexModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * These mirror Android's Activity.RESULT_CANCELED (0) and Activity.RESULT_OK (-1), so the
     * result code returned by the liveness screen can be compared against them directly.
     */
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;
    /**
     * Static and null until initialize runs; clean builds its File from it, and any exception
     * caused by a null value there is swallowed by clean's catch.
     */
    public static String EXTRA_RESULT_PATH;

    private static final int KEY_TO_DETECT_REQUEST_CODE = 2;
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    private static final int PERMISSION_REQUEST_SD_WRITE = 1;
    /**
     * Static, so it is shared by every instance and each start call overwrites it; startLiveness
     * sets it to null after rejecting.
     */
    private static Promise promise;

    ReactApplicationContext reactContext;
    ReadableMap mOptions;

    public WelvaRexModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.RNKitWelvaRex.
        return "RNKitWelvaRex";
    }

    @Override
    public void initialize() {
        super.initialize();
        // Resolves to a folder named liveness under the external storage root, ending with a
        // separator.
        EXTRA_RESULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "liveness" + File.separator;
        // Without this registration onActivityResult is never called, so the liveness result would
        // not reach JS; onCatalystInstanceDestroy removes the listener again.
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        getReactApplicationContext().removeActivityEventListener(this);

        super.onCatalystInstanceDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        //这里无用！！！
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Results of every activity started from the host activity arrive here, so only
        // KEY_TO_DETECT_REQUEST_CODE is acted on; onSaveFile runs first for each result and has an
        // empty body.
        onSaveFile(activity, requestCode, resultCode, intent);
        switch (requestCode) {
            case KEY_TO_DETECT_REQUEST_CODE:
                dealDetectResult(intent, resultCode);
                break;
        }
    }

    private void dealDetectResult(Intent intent, int resultCode) {

        Log.e("WelvaRexModule", "识别结果状态：" + resultCode);

        switch (resultCode) {
            case WelvaRexModule.RESULT_OK:
                detectSuccess(intent);
                break;
            /** 可根据需要开启以下，OK以外的情况，目前RN桥没有处理 */
            case WelvaRexModule.RESULT_CANCELED:

                break;
            default:
                break;
        }
    }

    private void detectSuccess(Intent data) {
        LFReturnResult lfReturnResult = new LFReturnResult();
        String videoResult = null;
        double hackScore = 1;
        // With a null intent, the freshly constructed LFReturnResult is used instead of the
        // extras.
        if (data != null) {
            lfReturnResult = (LFReturnResult) data.getSerializableExtra("key_detect_result");
            videoResult = data.getStringExtra("key_detect_video_result");
            hackScore = data.getDoubleExtra("key_detect_hack_score", 1.0);

        }
        // Only the first image is sent; when the array is null or empty, no event is emitted, so
        // JS hears nothing for that detection.
        LFLivenessImageResult[] imageResults = lfReturnResult.getImageResults();
        if (imageResults != null && imageResults.length > 0) {
            Log.e("WelvaRexModule", "开始传数据");
            uploadImage(imageResults[0].getImage(), RESULT_OK);
        }

    }


    @ReactMethod
    public void start(@Nullable ReadableMap options, @Nullable Promise promise) {
        WelvaRexModule.promise = promise;
        // Type 1 starts liveness through the permission check, and type 2 opens a mini program
        // with the wxid and page strings; any other value does nothing but still reaches the
        // resolve below.
        switch (options.getInt("type")) {
            case 1://拉起活体检测
                requestWriteSdPermission();
                break;

            case 2://跳转微信

                jumpWx(options.getString("wxid"), options.getString("page"));

                break;

            default:
                break;
        }
        // The liveness result itself comes as the "EventName" event; the promise only tells JS
        // that start has run. startLiveness rejects and clears it when the screen cannot open.
        if (WelvaRexModule.promise != null) {
            WelvaRexModule.promise.resolve(null);
        }
    }

    /**
     * 跳转微信
     */
    private void jumpWx(String wxid, String page) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this.getCurrentActivity(), "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxid; //填小程序原始id
        req.path = page;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;  // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /** version不是库的版本号！！！ */
    @ReactMethod
    public void version(@Nullable Promise promise) {
        promise.resolve("no version");
    }

    /**
     * 上传图片到rn
     */
    private void uploadImage(byte[] imageData, int resultCode) {
        // The React context is looked up through MainApplication's host rather than this module's
        // field, so the event goes to whichever context is current at that moment.
        ReactContext reactContext = MainApplication.context.mReactNativeHost.getReactInstanceManager().getCurrentReactContext();

        WritableMap params = new WritableNativeMap();

        // Base64.DEFAULT inserts line breaks into the output, so JS receives a line-wrapped
        // string; for any code other than RESULT_OK, only the result field is sent.
        if (resultCode == WelvaRexModule.RESULT_OK) {
            Log.e("WelvaRexModule", "base流长度:" + (imageData == null ? 0 : imageData.length));
            params.putString("base64Data", Base64.encodeToString(imageData,Base64.DEFAULT));
        }

        params.putInt("result", resultCode);

        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("EventName", params);
    }


    private void showToast(String message) {
        Toast toast = Toast.makeText(getCurrentActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    private static boolean isMarshmallow() {
        // Runtime permission requests exist from API 23 (M) on; below that, the install-time grant
        // applies and liveness starts directly.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // ===================================
    //          动态请求权限部分
    // ===================================
    private void requestWriteSdPermission() {
        if (isMarshmallow()) {
            int hasWritePermission = getCurrentActivity().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // When permission is missing, only the system prompt is shown and liveness is not
            // started in this call; nothing in this class starts it when the user answers the
            // prompt.
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {

                getCurrentActivity().shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                getCurrentActivity().requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_SD_WRITE);
            } else {
                startLiveness();
            }
        } else {
            startLiveness();
        }
    }

    private String getOutputType() {

        // Falls back to multiImg when no output type is stored.
        return LFSpUtils.getOutputType(getCurrentActivity(), "multiImg");
    }

    /**
     * 获取随机的动作顺序
     */
    private String getRandomSequence() {
        Random random = new Random();

        List<String> actionList = new ArrayList<>();
        // The loop keeps drawing 0..3 until all four distinct action names are collected, which
        // makes the result a random permutation; for example, draws 2,2,0,3,1 give NOD, BLINK,
        // YAW, MOUTH, with the second 2 skipped.
        while (true) {
            int position = random.nextInt(4);
            String item = getActionByPosition(position);

            if (!actionList.contains(item)) {
                actionList.add(item);
            }

            if (actionList.size() >= 4) {
                break;
            }
        }


        return LFCommonUtils.getActionSequence(actionList);
    }

    private String getActionSequence() {
        String sequence;
        // Random mode ignores any stored sequence; otherwise an empty stored value falls back to
        // BLINK MOUTH NOD YAW.
        if (LFSpUtils.getUseRandomSequence(getCurrentActivity())) {
            sequence = getRandomSequence();
        } else {
            sequence = LFSpUtils.getActionSequence(getCurrentActivity());
            if (TextUtils.isEmpty(sequence)) {
                sequence = LFCommonUtils.getActionSequence(getDefaultSequenceList());
            }
        }

        return sequence;
    }


    /**
     * 设置动作顺序
     */
    private List<String> getDefaultSequenceList() {
        List<String> list = new ArrayList<>();
        list.add("BLINK");
        list.add("MOUTH");
        list.add("NOD");
        list.add("YAW");
        return list;
    }

    /**
     * 随机取出四个动作后，重新获取动作列表
     */
    private ArrayList<LFLivenessMotion> generateRandomMotionList(ArrayList<LFLivenessMotion> motions) {
        ArrayList<LFLivenessMotion> list = new ArrayList<>();
        Random random = new Random();
        StringBuilder repeatIndex = new StringBuilder();
        // The loop ends only once every motion has been picked, so each motion's getValue() must
        // be distinct and lie within 0..motions.size().
        while (list.size() < motions.size()) {
            // nextInt(size + 1) yields 0..size, for example 0..4 for four motions; a draw matching
            // no motion's value, or one already recorded, is simply drawn again.
            int type = random.nextInt(motions.size() + 1);
            // repeatIndex records used values as concatenated digits, and indexOf searches for a
            // substring, which stays exact only while every value is a single digit.
            if (repeatIndex.indexOf(type + "") == -1) {
                for (int i = 0; i < motions.size(); i++) {
                    if (motions.get(i).getValue() == type) {
                        list.add(motions.get(i));
                        repeatIndex.append(type);
                        break;
                    }
                }
            }
        }
        return list;
    }

    private ArrayList<LFLivenessMotion> getMotionSequence() {
        ArrayList<LFLivenessMotion> motions = new ArrayList<>();
        motions.add(LFLivenessMotion.BLINK);
        motions.add(LFLivenessMotion.OPEN_MOUTH);
        motions.add(LFLivenessMotion.NOD_HEAD);
        motions.add(LFLivenessMotion.SHAKE_HEAD);


        // Both branches return a newly built mutable ArrayList, which startLiveness needs because
        // it inserts NO_POSE at index 0.
        if (LFSpUtils.getUseRandomSequence(getCurrentActivity())) {
            return generateRandomMotionList(motions);
        } else {
            //获取之前选中的动作，如果没有，使用默认顺序：眨眼 张嘴 点头 摇头
            String sequence = LFSpUtils.getActionSequence(getCurrentActivity());
            if (TextUtils.isEmpty(sequence)) {
                return motions;
            }
            // The stored sequence is split on single spaces and unknown tokens are dropped, so
            // "NOD BLINK" gives [NOD_HEAD, BLINK], while a string with no known token gives an
            // empty list.
            String[] sequences = sequence.split(" ");
            motions.clear();
            for (int i = 0; i < sequences.length; i++) {
                if ("BLINK".equals(sequences[i])) {
                    motions.add(LFLivenessMotion.BLINK);
                } else if ("MOUTH".equals(sequences[i])) {
                    motions.add(LFLivenessMotion.OPEN_MOUTH);
                } else if ("NOD".equals(sequences[i])) {
                    motions.add(LFLivenessMotion.NOD_HEAD);
                } else if ("YAW".equals(sequences[i])) {
                    motions.add(LFLivenessMotion.SHAKE_HEAD);
                }
            }

            return motions;
        }
    }

    private String getActionByPosition(int position) {
        String action = "";
        // Positions outside 0..3 return an empty string; getRandomSequence only draws 0..3.
        switch (position) {
            case 0:
                action = "BLINK";
                break;

            case 1:
                action = "MOUTH";
                break;

            case 2:
                action = "NOD";
                break;

            case 3:
                action = "YAW";
                break;
        }

        return action;
    }

    private void startLiveness() {
        Intent intent;
        try {
            Bundle bundle = new Bundle();

            ArrayList<LFLivenessMotion> motions = getMotionSequence();
            //首先添加无动作
            motions.add(0, LFLivenessMotion.NO_POSE);

            bundle.putSerializable("cn.welvarex.liveness.motion", motions);
            // The upper-cased stored complexity, which defaults to normal, must match a constant
            // name exactly; otherwise valueOf throws and the catch below rejects the promise.
            bundle.putSerializable("complexity", LFLivenessComplexity.valueOf(getComplexity().toUpperCase()));
            // Any stored output type other than MULTI_IMAGE's value selects SINGLE_IMAGE.
            bundle.putSerializable("outType", LFLivenessOutputType.MULTI_IMAGE.getValue().equals(getOutputType())
                    ? LFLivenessOutputType.MULTI_IMAGE : LFLivenessOutputType.SINGLE_IMAGE);
            bundle.putSerializable("return_video_switch", LFSpUtils.getReturnVideoSwitch(getCurrentActivity()));
            bundle.putBoolean("music_tip_switch", LFSpUtils.getMusicTipSwitch(getCurrentActivity()));

            intent = new Intent();
            // A null current activity makes these calls throw, which also ends in the catch.
            intent.setClass(getCurrentActivity(), LivenessActivity.class);
            intent.putExtras(bundle);
            getCurrentActivity().startActivityForResult(intent, KEY_TO_DETECT_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            if (promise != null) {
                promise.reject(e);
                // This runs synchronously inside start, so clearing the field is what keeps start
                // from also resolving the promise that was just rejected.
                promise = null;
            }
        }
    }

    private String getComplexity() {
        // Defaults to normal when nothing is stored.
        return LFSpUtils.getComplexity(getCurrentActivity(), "normal");
    }

    private void toDetectResult(LFReturnResult result) {
    }


    @ReactMethod
    public void clean() {
        try {
            File file = new File(EXTRA_RESULT_PATH);
            // Only entries directly inside the folder are deleted; File.delete fails on a
            // non-empty subdirectory, and any exception, such as from listFiles returning null, is
            // only printed.
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                for (File item : files) {
                    item.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void onSaveFile(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
