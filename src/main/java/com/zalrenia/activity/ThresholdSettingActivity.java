/*
 * Lets the user edit the four motion thresholds (blink, mouth, shake head, nod head) of the
 * difficulty currently chosen. It reads the stored difficulty name, fills each field from the
 * matching LFLivenessComplexity constant, and on confirm writes the parsed numbers back into that
 * same constant. MainTestActivity's getComplexity returns these same constants, so the edited
 * values are what the constant holds when the next detection starts.
 */
package com.zalrenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.welvarex.liveness.enums.LFLivenessComplexity;

import com.zalrenia.R;
import com.zalrenia.utils.LFSpUtils;

/**
 * 设置阈值
 */
public class ThresholdSettingActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threshold_setting);
        final EditText etBlinkSet = findViewById(R.id.id_et_blink_set);
        final EditText etMouthSet = findViewById(R.id.id_et_mouth_set);
        final EditText etShakeSet = findViewById(R.id.id_et_shake_set);
        final EditText etNodSet = findViewById(R.id.id_et_node_set);
        findViewById(R.id.id_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The name defaults to "normal" when nothing is stored; a name matching none of the four
        // literals leaves every field empty, and confirming then stops at the first empty-field
        // check.
        String complexity = LFSpUtils.getComplexity(this, "normal");
        if ("easy".equals(complexity)) {
            // Concatenating with "" turns each float into its decimal text, so a threshold of 0.5f
            // shows as "0.5".
            etBlinkSet.setText("" + LFLivenessComplexity.EASY.getBlinkValue());
            etMouthSet.setText("" + LFLivenessComplexity.EASY.getMouthValue());
            etShakeSet.setText("" + LFLivenessComplexity.EASY.getShakeHeadValue());
            etNodSet.setText("" + LFLivenessComplexity.EASY.getNodHeadValue());
        }else if ("normal".equals(complexity)) {
            etBlinkSet.setText("" + LFLivenessComplexity.NORMAL.getBlinkValue());
            etMouthSet.setText("" + LFLivenessComplexity.NORMAL.getMouthValue());
            etShakeSet.setText("" + LFLivenessComplexity.NORMAL.getShakeHeadValue());
            etNodSet.setText("" + LFLivenessComplexity.NORMAL.getNodHeadValue());
        }else if ("hard".equals(complexity)) {
            etBlinkSet.setText("" + LFLivenessComplexity.HARD.getBlinkValue());
            etMouthSet.setText("" + LFLivenessComplexity.HARD.getMouthValue());
            etShakeSet.setText("" + LFLivenessComplexity.HARD.getShakeHeadValue());
            etNodSet.setText("" + LFLivenessComplexity.HARD.getNodHeadValue());
        }else if ("hell".equals(complexity)) {
            etBlinkSet.setText("" + LFLivenessComplexity.HELL.getBlinkValue());
            etMouthSet.setText("" + LFLivenessComplexity.HELL.getMouthValue());
            etShakeSet.setText("" + LFLivenessComplexity.HELL.getShakeHeadValue());
            etNodSet.setText("" + LFLivenessComplexity.HELL.getNodHeadValue());
        }
        findViewById(R.id.id_tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order blink, mouth, shake, nod; the first empty one shows
                // a toast and returns, so nothing is written unless all four have text.
                if (etBlinkSet.getText() == null || TextUtils.isEmpty(etBlinkSet.getText().toString())) {
                    Toast.makeText(v.getContext(), "阈值不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String blink = etBlinkSet.getText().toString();
                if (etMouthSet.getText() == null || TextUtils.isEmpty(etMouthSet.getText().toString())) {
                    Toast.makeText(v.getContext(), "阈值不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String mouth = etMouthSet.getText().toString();
                if (etShakeSet.getText() == null || TextUtils.isEmpty(etShakeSet.getText().toString())) {
                    Toast.makeText(v.getContext(), "阈值不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String shake = etShakeSet.getText().toString();
                if (etNodSet.getText() == null || TextUtils.isEmpty(etNodSet.getText().toString())) {
                    Toast.makeText(v.getContext(), "阈值不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String nod = etNodSet.getText().toString();
                // All four are parsed before any is written, so text that is no number, such as a
                // lone ".", changes no threshold.
                float blinkValue, mouthValue, shakeValue, nodValue;
                try {
                    blinkValue = Float.parseFloat(blink);
                    mouthValue = Float.parseFloat(mouth);
                    shakeValue = Float.parseFloat(shake);
                    nodValue = Float.parseFloat(nod);
                } catch (NumberFormatException e) {
                    Toast.makeText(v.getContext(), "阈值格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The difficulty is read again at click time instead of reusing the value from
                // onCreate; if it matches none of the four names, nothing is written and the page
                // still closes.
                String chosenComplexity = LFSpUtils.getComplexity(ThresholdSettingActivity.this, "normal");
                if ("easy".equals(chosenComplexity)) {
                    LFLivenessComplexity.EASY.setBlinkValue(blinkValue);
                    LFLivenessComplexity.EASY.setMouthValue(mouthValue);
                    LFLivenessComplexity.EASY.setShakeHeadValue(shakeValue);
                    LFLivenessComplexity.EASY.setNodHeadValue(nodValue);
                }else if ("normal".equals(chosenComplexity)) {
                    LFLivenessComplexity.NORMAL.setBlinkValue(blinkValue);
                    LFLivenessComplexity.NORMAL.setMouthValue(mouthValue);
                    LFLivenessComplexity.NORMAL.setShakeHeadValue(shakeValue);
                    LFLivenessComplexity.NORMAL.setNodHeadValue(nodValue);
                }else if ("hard".equals(chosenComplexity)) {
                    LFLivenessComplexity.HARD.setBlinkValue(blinkValue);
                    LFLivenessComplexity.HARD.setMouthValue(mouthValue);
                    LFLivenessComplexity.HARD.setShakeHeadValue(shakeValue);
                    LFLivenessComplexity.HARD.setNodHeadValue(nodValue);
                }else if ("hell".equals(chosenComplexity)) {
                    LFLivenessComplexity.HELL.setBlinkValue(blinkValue);
                    LFLivenessComplexity.HELL.setMouthValue(mouthValue);
                    LFLivenessComplexity.HELL.setShakeHeadValue(shakeValue);
                    LFLivenessComplexity.HELL.setNodHeadValue(nodValue);
                }
                // The page closes only after every check passed; the new values stay in the
                // constants, not in this page.
                finish();
            }
        });
    }
}
