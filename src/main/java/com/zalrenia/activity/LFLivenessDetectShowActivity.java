/*
 * Details page opened by the result page's logo. For each image the detector returned it shows
 * the picture, its motion and the values the detector stored on it (blur score, eyes, mouth,
 * shake, nod, error tip). With a video path it also plays the recorded video.
 */
package com.zalrenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.util.LFReturnResult;

import com.zalrenia.R;

/**
 * 检测结果详情页
 */
public class LFLivenessDetectShowActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detect_show);
        findViewById(R.id.id_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // MainTestActivity sends an empty LFReturnResult (no images) when detection returned no data.
        LFReturnResult result = (LFReturnResult) getIntent().getSerializableExtra("key_detect_result");
        LinearLayout imageList = findViewById(R.id.id_ll_image_list);
        if (result != null && result.getImageResults() != null) {
            for (LFLivenessImageResult imageResult : result.getImageResults()) {
                View item = LayoutInflater.from(this).inflate(R.layout.layout_detect_show_item, imageList, false);
                ((ImageView) item.findViewById(R.id.id_iv_image)).setImageBitmap(imageResult.getBitmap());
                ((TextView) item.findViewById(R.id.id_tv_info)).setText(getImageInfo(imageResult));
                imageList.addView(item);
            }
        }

        //有视频路径时播放视频
        String videoPath = getIntent().getStringExtra("key_detect_video_result");
        if (!TextUtils.isEmpty(videoPath)) {
            VideoView videoView = findViewById(R.id.id_vv_video);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }

    private String getImageInfo(LFLivenessImageResult imageResult) {
        return "动作：" + imageResult.getMotion()
                + "\n模糊度：" + imageResult.getBlurScore()
                + "\n左眼：" + imageResult.getLeftEye()
                + "\n右眼：" + imageResult.getRightEye()
                + "\n张嘴：" + imageResult.getMouthValue()
                + "\n摇头：" + imageResult.getShakeValue()
                + "\n点头：" + imageResult.getNodValue()
                + "\n提示：" + imageResult.getErrorTip();
    }
}
