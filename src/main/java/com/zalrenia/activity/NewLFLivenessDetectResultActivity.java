/*
 * Shows the liveness verdict from the hack score passed in by MainTestActivity with a fail or
 * success image and text, closes on the finish button, and on the logo passes the detection result
 * and video path on to LFLivenessDetectShowActivity.
 */
package com.zalrenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenia.R;

/**
 * 活体检测结果页面
 */
public class NewLFLivenessDetectResultActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detect_result);
        
        
        final TextView hack_result = findViewById(R.id.hack_result_text);
        ImageView result_image = findViewById(R.id.hack_result_image);
        View detect_finish = findViewById(R.id.detect_finish);

        // A missing score defaults to Double.MAX_VALUE, so absence counts as failure. The limit is
        // the float 0.98f widened to double; for example 0.5 shows success and 1.0 shows failure.
        double hackScore = getIntent().getDoubleExtra("key_detect_hack_score", Double.MAX_VALUE);
        if (hackScore > 0.98f) {
            result_image.setImageResource(R.drawable.welvarex_result_fail);
            hack_result.setTextColor(getResources().getColor(R.color.color_orange));
            hack_result.setText(R.string.result_hack_fail);
        } else {
            result_image.setImageResource(R.drawable.welvarex_result_success);
            hack_result.setText(R.string.result_hack_success);
        }

        detect_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLFLivenessDetectResultActivity.this, LFLivenessDetectShowActivity.class);
                // The hack score is not forwarded; only the two extras this page received are
                // passed along unchanged.
                intent.putExtra("key_detect_result", getIntent().getSerializableExtra("key_detect_result"));
                intent.putExtra("key_detect_video_result", getIntent().getStringExtra("key_detect_video_result"));
                startActivity(intent);
            }
        });
    }
}
