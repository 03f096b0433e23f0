/*
 * Serves as the start screen: it shows the SDK version, opens the settings page, and on the start
 * button runs a camera-then-storage permission chain before launching LivenessActivity for a
 * result. The motion list, difficulty, output type and switches sent to that page are read through
 * LFSpUtils each time detection starts, so changes made on the settings pages apply to the next
 * start. A RESULT_OK reply is unpacked, with defaults when no data comes back, and forwarded to
 * NewLFLivenessDetectResultActivity. Back needs two presses within 1.5 seconds to close, tracked
 * by backCount and a delayed Handler message.
 */
package com.zalrenia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welvarex.LFLivenessSDK;
import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.ui.LivenessActivity;
import cn.welvarex.liveness.util.LFReturnResult;

import com.zalrenia.R;
import com.zalrenia.utils.LFSpUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * App首页，展示入口信息以及demo相关的设置入口
 */

public class MainTestActivity extends Activity {
    private final static String TAG = "MainTestActivity";
    /**
     * Request codes let onRequestPermissionsResult tell the requests apart: CAMERA and SD_WRITE
     * are steps of the start-detection chain, while WRITE is the storage request made once from
     * onCreate, whose answer only matters if refused.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    private static final int PERMISSION_REQUEST_SD_WRITE = 1;
    private static final int PERMISSION_REQUEST_WRITE = 3;
    /**
     * 启动活体检测页的请求码
     */
    private static final int KEY_TO_DETECT_REQUEST_CODE = 2;

    private ImageView mIvSetting;
    private TextView mBtnStartDetect;
    private TextView mTvVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_start);
        // initView must follow setContentView, because it looks up views in that layout.
        initView();
        // A refusal of this startup request only shows a toast and does not block the start
        // button, which checks storage again on its own.
        requestPermission();
    }


    private void initView() {
        mIvSetting = findViewById(R.id.id_iv_main_setting);
        mBtnStartDetect = findViewById(R.id.id_tv_main_start_detect);
        mTvVersion = findViewById(R.id.id_tv_version);
        mTvVersion.setText("version " + LFLivenessSDK.SDK_VERSION);
        mBtnStartDetect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStartDetectLiveness();
            }
        });
        mIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSetting();
            }
        });
    }

    /**
     * 6.0以上申请权限
     */
    private void requestPermission() {
        if (isMarshmallow()) {
            int hasSelfPermission = checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasSelfPermission != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_WRITE);
            }
        }
    }

    /**
     * 开始活体检测
     */
    private void onClickStartDetectLiveness() {
        // First link of the chain: without camera access the request is made and the chain resumes
        // in onRequestPermissionsResult; with it, or below API 23, control goes straight to the
        // storage check.
        if (isMarshmallow()) {
            int hasCamera = checkSelfPermission(
                    Manifest.permission.CAMERA);
            if (hasCamera != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        PERMISSION_REQUEST_CAMERA);
            } else {
                requestWriteSdPermission();
            }
        } else {
            requestWriteSdPermission();
        }
    }

    /**
     * Second link: starts detection once storage write access is held, otherwise asks under
     * PERMISSION_REQUEST_SD_WRITE so the callback can start detection after a grant.
     */
    private void requestWriteSdPermission() {
        if (isMarshmallow()) {
            int hasSelfPermission = checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasSelfPermission != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_SD_WRITE);
            } else
                startLiveness();
        } else {
            startLiveness();
        }
    }

    /**
     * 启动设置页展示
     */
    private void onClickSetting() {
        Intent intent = new Intent(MainTestActivity.this, LFSettingActivity.class);
        startActivity(intent);
    }

    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 启动活体检测活动
     */
    private void startLiveness() {
        try {
            Bundle bundle = new Bundle();
            // getMotionSequence builds a new list on every path, so inserting at index 0 alters
            // nothing shared. Example: the default order becomes [NO_POSE, BLINK, OPEN_MOUTH,
            // NOD_HEAD, SHAKE_HEAD], and a custom sequence with no recognised token still yields
            // [NO_POSE].
            ArrayList<LFLivenessMotion> motions = getMotionSequence();
            //在序列开头加入NO_POSE
            motions.add(0, LFLivenessMotion.NO_POSE);
            // The detection page receives each setting under these key strings, so renaming one
            // changes what it gets under that name.
            bundle.putSerializable("cn.welvarex.liveness.motion", motions);
            bundle.putSerializable("complexity", getComplexity());
            bundle.putSerializable("outType", getOutputType());
            bundle.putSerializable("return_video_switch", LFSpUtils.getReturnVideoSwitch(this));
            bundle.putBoolean("music_tip_switch", LFSpUtils.getMusicTipSwitch(this));

            Intent intent = new Intent();
            intent.setClass(MainTestActivity.this, LivenessActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, KEY_TO_DETECT_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片输出类型
     */
    private LFLivenessOutputType getOutputType() {
        // Only a stored value equal to MULTI_IMAGE's value selects multi-image; the default
        // "singleImg" and any other text fall back to SINGLE_IMAGE.
        if (LFSpUtils.getOutputType(this, "singleImg").equals(LFLivenessOutputType.MULTI_IMAGE.getValue())) {
            return LFLivenessOutputType.MULTI_IMAGE;
        } else {
            return LFLivenessOutputType.SINGLE_IMAGE;

        }
    }

    /**
     * 返回检测动作序列
     */
    private ArrayList<LFLivenessMotion> getMotionSequence() {
        // The fixed order of these four motions is both the default sequence and the pool that the
        // random shuffle draws from.
        ArrayList<LFLivenessMotion> motionList = new ArrayList<>();

        //眨眼
        motionList.add(LFLivenessMotion.BLINK);
        //张嘴
        motionList.add(LFLivenessMotion.OPEN_MOUTH);
        //点头
        motionList.add(LFLivenessMotion.NOD_HEAD);
        //摇头
        motionList.add(LFLivenessMotion.SHAKE_HEAD);
        //随机动作
        if (LFSpUtils.getUseRandomSequence(MainTestActivity.this)) {
            return generateRandomMotionList(motionList);
        } else {
            // The stored sequence is space-separated tokens BLINK, MOUTH, NOD and YAW; an empty
            // value keeps the default four, unknown tokens are dropped and repeats are kept, so
            // "NOD BLINK NOD" gives [NOD_HEAD, BLINK, NOD_HEAD].
            String sequence = LFSpUtils.getActionSequence(MainTestActivity.this);
            if (TextUtils.isEmpty(sequence)) {
                return motionList;
            }
            String[] split = sequence.split(" ");
            // The defaults are cleared only once a non-empty sequence is found, so a string of
            // only unrecognised tokens ends as an empty list.
            motionList.clear();
            for (int i = 0; i < split.length; i++) {
                if ("BLINK".equals(split[i])) {
                    motionList.add(LFLivenessMotion.BLINK);
                } else if ("MOUTH".equals(split[i])) {
                    motionList.add(LFLivenessMotion.OPEN_MOUTH);
                } else if ("NOD".equals(split[i])) {
                    motionList.add(LFLivenessMotion.NOD_HEAD);
                } else if ("YAW".equals(split[i])) {
                    motionList.add(LFLivenessMotion.SHAKE_HEAD);
                }
            }
        }
        return motionList;
    }

    /**
     * 获取检测难度
     */
    private LFLivenessComplexity getComplexity() {
        // The stored name is compared with each constant's getMotion(); "normal" is the default
        // and anything unmatched also yields NORMAL. The constant returned carries the thresholds
        // that ThresholdSettingActivity edits.
        String complexity = LFSpUtils.getComplexity(MainTestActivity.this, "normal");
        if (complexity.equals(LFLivenessComplexity.EASY.getMotion())) {
            return LFLivenessComplexity.EASY;
        } else if (complexity.equals(LFLivenessComplexity.HARD.getMotion())) {
            return LFLivenessComplexity.HARD;
        } else if (complexity.equals(LFLivenessComplexity.HELL.getMotion())) {
            return LFLivenessComplexity.HELL;
        } else {
            return LFLivenessComplexity.NORMAL;
        }
    }

    /**
     * 生成随机动作序列
     */
    private ArrayList<LFLivenessMotion> generateRandomMotionList(ArrayList<LFLivenessMotion> motionList) {
        // Shuffles by rejection: each draw is a number from 0 to size inclusive, draws already
        // recorded in sb are skipped, and a fresh draw adds the motion whose getValue() equals it;
        // a draw no motion matches is not recorded and is retried. The loop runs until the result
        // is as long as the input. Example with four motions: draws 3, 3, 1 add the motion valued
        // 3, skip the repeat, then add the one valued 1.
        ArrayList<LFLivenessMotion> reMotionList = new ArrayList<>();
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        while (reMotionList.size() < motionList.size()) {
            //随机取0到列表长度之间的值
            int type = r.nextInt(motionList.size()+1);
            // sb holds the digits of values already used, so a hit from indexOf means a repeat.
            if (sb.indexOf("" + type) == -1) {
                for (int i = 0; i < motionList.size(); i++) {
                    if (motionList.get(i).getValue() == type) {
                        reMotionList.add(motionList.get(i));
                        sb.append(type);
                        break;
                    }
                }
            }
        }
        return reMotionList;
    }

    /**
     * Continues the chain after a system dialog: a camera grant moves on to the storage check, a
     * storage grant starts detection, and a refusal or an empty result (as when the dialog is
     * interrupted) only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestWriteSdPermission();
            } else {
                showToast("相机权限未获得");
            }
        }
        if (requestCode == PERMISSION_REQUEST_SD_WRITE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLiveness();
            } else {
                showToast("SD卡权限被拒绝");
            }
        }
        if (requestCode == PERMISSION_REQUEST_WRITE) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("存储权限未获得");
            }
        }
    }

    /**
     * 处理活体检测页返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        // Only replies from the detection page are handled; other request codes are ignored.
        if (requestCode == KEY_TO_DETECT_REQUEST_CODE) {
            dealDetectResult(data, resultCode);
        }
    }

    /**
     * 针对活体检测SDK结果进行处理
     *
     * @param data       返回数据
     * @param resultCode 结果码
     */
    private void dealDetectResult(Intent data, int resultCode) {
        // A cancelled or failed detection returns silently; only RESULT_OK goes on to the result
        // page.
        if (resultCode == Activity.RESULT_OK) {
            detectSuccess(data);
        }
    }

    /**
     * 显示弹框
     */
    private void showToast(String promptText) {
        Toast.makeText(this, promptText, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检测成功
     */
    private void detectSuccess(Intent data) {
        // Defaults used when no Intent comes back: an empty LFReturnResult, no video path, and a
        // hack score of 1, which the result page shows as a failure because it exceeds 0.98.
        LFReturnResult lfReturnResult = new LFReturnResult();
        String videoPath = null;
        double hackScore = 1;
        if (data != null) {
            lfReturnResult = (LFReturnResult) data.getSerializableExtra("key_detect_result");
            videoPath = data.getStringExtra("key_detect_video_result");
            hackScore = data.getDoubleExtra("key_detect_hack_score", 1);
        }
        toDetectResult(lfReturnResult, videoPath, hackScore);
    }

    /**
     * 跳转到检测结果页面
     */
    private void toDetectResult(LFReturnResult lfReturnResult, String videoPath, double hackScore) {
        // The three values are forwarded under the same keys they arrived with, so the result page
        // reads them exactly as received here.
        Intent intent = new Intent(this, NewLFLivenessDetectResultActivity.class);
        intent.putExtra("key_detect_result", lfReturnResult);
        intent.putExtra("key_detect_video_result", videoPath);
        intent.putExtra("key_detect_hack_score", hackScore);
        startActivity(intent);
    }

    /**
     * Back presses counted since the last reset; the Handler sets it to 0 again 1.5 seconds after
     * a first press.
     */
    int backCount = 0;

    @Override
    public void onBackPressed() {
        backCount++;
        // Example: a press at 0 s sets 1 and schedules the reset for 1.5 s; a second press at 1 s
        // reaches 2, cancels the pending reset and closes. A press at 2 s finds 0 again and starts
        // over.
        if (backCount == 2) {
            handler.removeMessages(17);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "再次点击退出", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(17, 1500);
        }
    }

    /**
     * Created while the activity is built on the main thread, so its messages run there and
     * backCount is only changed on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 17) {
                backCount = 0;
            }
        }
    };


}
