/*
 * Settings page opened by the main screen's gear. Each choice is written to LFSpUtils as soon as
 * it changes, so the next detection started from the main screen uses it: complexity
 * (easy/normal/hard/hell), output type (singleImg/multiImg), random order, return video and sound
 * prompts. Two rows open the fixed sequence page and the threshold page.
 */
package com.zalrenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessOutputType;

import com.zalrenia.R;
import com.zalrenia.data.LFSelectData;
import com.zalrenia.utils.LFSpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页
 */
public class LFSettingActivity extends Activity implements View.OnClickListener {

    /**
     * Restores every control from LFSpUtils before attaching its listener, so opening the page
     * writes nothing; each later change is written immediately.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);

        findViewById(R.id.id_iv_back).setOnClickListener(this);
        findViewById(R.id.id_tv_fixed_sequence).setOnClickListener(this);
        findViewById(R.id.id_tv_threshold).setOnClickListener(this);

        //难度，默认 normal（与首页读取时的默认值一致）
        List<LFSelectData> complexityList = new ArrayList<>();
        // If the stored value matches no level, no button starts checked and nothing is saved
        // until the user picks one.
        String complexity = LFSpUtils.getComplexity(this, "normal");
        for (LFLivenessComplexity item : LFLivenessComplexity.values()) {
            // The radio text equals the stored value, so getCheckedText can save the label
            // directly.
            complexityList.add(new LFSelectData(item.getMotion(), item.getMotion().equals(complexity)));
        }
        initRadioGroup(findViewById(R.id.id_rg_complexity), complexityList, new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fires only on user changes because the listener is attached after the initial
                // check; the label of the tapped button is saved as the complexity.
                LFSpUtils.setComplexity(LFSettingActivity.this, getCheckedText(group, checkedId));
            }
        });

        //输出类型，默认 singleImg
        List<LFSelectData> outputTypeList = new ArrayList<>();
        // Falls back to "singleImg" when nothing is stored; as with complexity, an unknown stored
        // value leaves no button checked.
        String outputType = LFSpUtils.getOutputType(this, LFLivenessOutputType.SINGLE_IMAGE.getValue());
        for (LFLivenessOutputType item : LFLivenessOutputType.values()) {
            outputTypeList.add(new LFSelectData(item.getValue(), item.getValue().equals(outputType)));
        }
        initRadioGroup(findViewById(R.id.id_rg_output_type), outputTypeList, new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LFSpUtils.setOutputType(LFSettingActivity.this, getCheckedText(group, checkedId));
            }
        });

        CheckBox cbRandom = findViewById(R.id.id_cb_random_sequence);
        // Restored before the listener is attached, so setting the saved state does not write it
        // back.
        cbRandom.setChecked(LFSpUtils.getUseRandomSequence(this));
        cbRandom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LFSpUtils.setUseRandomSequence(LFSettingActivity.this, isChecked);
            }
        });
        CheckBox cbVideo = findViewById(R.id.id_cb_return_video);
        // Same order as the random-sequence box: restore first, then listen.
        cbVideo.setChecked(LFSpUtils.getReturnVideoSwitch(this));
        cbVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LFSpUtils.setReturnVideoSwitch(LFSettingActivity.this, isChecked);
            }
        });
        CheckBox cbMusic = findViewById(R.id.id_cb_music_tip);
        cbMusic.setChecked(LFSpUtils.getMusicTipSwitch(this));
        cbMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LFSpUtils.setMusicTipSwitch(LFSettingActivity.this, isChecked);
            }
        });
    }

    /**
     * 每个选项一个 RadioButton，文字即保存的值；先勾选当前值再设监听，初始化时不写入
     */
    private void initRadioGroup(RadioGroup group, List<LFSelectData> dataList, RadioGroup.OnCheckedChangeListener listener) {
        // One button per entry in list order, so levels appear in enum declaration order.
        for (LFSelectData data : dataList) {
            RadioButton radioButton = new RadioButton(this);
            // Ids come from View.generateViewId so they don't clash with layout ids and each
            // button can be found by id later.
            radioButton.setId(View.generateViewId());
            radioButton.setText(data.getSelectData());
            group.addView(radioButton);
            if (data.isSelected()) {
                group.check(radioButton.getId());
            }
        }
        group.setOnCheckedChangeListener(listener);
    }

    private String getCheckedText(RadioGroup group, int checkedId) {
        // Reads the label back from the checked button; this works because initRadioGroup set each
        // label to the string that gets stored.
        return ((RadioButton) group.findViewById(checkedId)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Handles the three views registered in onCreate; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_fixed_sequence:
                // Opens the fixed-sequence page; this page stays on the back stack and returns
                // when that page finishes.
                startActivity(new Intent(this, LFAdjustFixedSequenceActivity.class));
                break;
            case R.id.id_tv_threshold:
                // Opens the threshold page in the same way, leaving this page underneath.
                startActivity(new Intent(this, ThresholdSettingActivity.class));
                break;
        }
    }
}
