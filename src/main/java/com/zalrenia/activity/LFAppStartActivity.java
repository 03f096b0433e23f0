/*
 * Start screen that shows the liveness SDK version. After one second it opens MainTestActivity and
 * finishes itself, so pressing back does not return here.
 */
package com.zalrenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.welvarex.LFLivenessSDK;

import com.zalrenia.R;

public class LFAppStartActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_start);

        TextView sdkVersion = this.findViewById(R.id.id_tv_version);
        String showVersion = "version " + LFLivenessSDK.SDK_VERSION;
        sdkVersion.setText(showVersion);

        View parentLayout = findViewById(R.id.layout_parent);
        // The delayed task is posted on the layout's view, so it runs on the UI thread after 1000
        // ms.
        parentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LFAppStartActivity.this, MainTestActivity.class);
                startActivity(intent);
                LFAppStartActivity.this.finish();
            }
        }, 1000);
    }
}
