/*
 * Checks that choices made on the settings, threshold and action-sequence pages are what the next
 * detection actually uses. Each test clicks through the pages, then reads LivenessActivity's
 * private fields or the intent the main screen starts. LFLivenessComplexity.HARD is a shared enum
 * constant whose thresholds the threshold page rewrites. For that reason every test records its
 * four values before running and restores them afterwards.
 */
package com.zalrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.ui.LivenessActivity;

import com.zalrenia.R;
import com.zalrenia.adapter.ItemTouchCallBack;
import com.zalrenia.utils.LFSpUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings, threshold and sequence pages reach the next detection. */
@RunWith(RobolectricTestRunner.class)
public class DemoSettingsTest {

    private static final LFLivenessComplexity HARD = LFLivenessComplexity.HARD;
    /**
     * HARD's blink, mouth, shake-head and nod-head thresholds, in that order, as they stood before
     * the test.
     */
    private float[] hard;

    @Before
    public void grantAndKeepThresholds() {
        // granted before the main screen opens, so it asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hard = new float[]{HARD.getBlinkValue(), HARD.getMouthValue(), HARD.getShakeHeadValue(), HARD.getNodHeadValue()};
    }

    @After
    public void resetThresholds() {
        // An enum constant outlives a single test, so without this restore a changed threshold
        // could carry over into later tests.
        HARD.setBlinkValue(hard[0]);
        HARD.setMouthValue(hard[1]);
        HARD.setShakeHeadValue(hard[2]);
        HARD.setNodHeadValue(hard[3]);
    }

    private static <T extends Activity> T open(Class<T> page) {
        return Robolectric.buildActivity(page).setup().get();
    }

    /** The main screen's start button with both permissions granted: the intent it starts. */
    private static Intent startDetection(MainTestActivity main) {
        // With both permissions already granted, the click starts LivenessActivity directly; the
        // class check fails at once if a permission request or another screen was started first.
        main.findViewById(R.id.id_tv_main_start_detect).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LivenessActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static LivenessActivity liveness(Intent intent) {
        // Only create is driven; the tests read only fields that are already set at that point.
        return Robolectric.buildActivity(LivenessActivity.class, intent).create().get();
    }

    private static void click(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given string, ignoring case; the
        // first match is clicked, and get(0) throws if nothing matches.
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void settingsChangedReachLivenessActivityAndDetector() throws Exception {
        MainTestActivity main = open(MainTestActivity.class);
        main.findViewById(R.id.id_iv_main_setting).performClick();
        LFSettingActivity setting = Robolectric.buildActivity(LFSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // hard and multiImg are the option labels on the settings page; clicking the sound-tip
        // checkbox turns the tip off, as the mSoundNotice check below confirms.
        click(setting, "hard");
        click(setting, "multiImg");
        setting.findViewById(R.id.id_cb_music_tip).performClick();

        LivenessActivity liveness = liveness(startDetection(main));
        assertEquals(false, ReflectionHelpers.getField(liveness, "mSoundNotice"));
        Object detector = ReflectionHelpers.getField(liveness, "mLivenessDetector");
        // The detector must hold the very same HARD constant and MULTI_IMAGE value, so assertSame
        // is used.
        assertSame(HARD, ReflectionHelpers.getField(detector, "mComplexity"));
        assertSame(LFLivenessOutputType.MULTI_IMAGE, ReflectionHelpers.getField(detector, "mOutputType"));
    }

    @Test
    public void savedThresholdIsTheOneTheDetectorCompares() throws Exception {
        // The threshold page edits the stored difficulty's values, so hard is stored first; its
        // blink field then shows 0.7.
        LFSpUtils.setComplexity(RuntimeEnvironment.getApplication(), "hard");
        ThresholdSettingActivity page = open(ThresholdSettingActivity.class);
        EditText blink = page.findViewById(R.id.id_et_blink_set);
        assertEquals("0.7", blink.getText().toString());
        // Blink becomes 0.65 and shake becomes 30, while mouth and nod keep the values shown.
        blink.setText("0.65");
        ((EditText) page.findViewById(R.id.id_et_shake_set)).setText("30");
        // Confirming saves the values and closes the page.
        page.findViewById(R.id.id_tv_sure).performClick();
        assertTrue(page.isFinishing());

        Object detector = ReflectionHelpers.getField(liveness(startDetection(open(MainTestActivity.class))), "mLivenessDetector");
        LFLivenessComplexity compared = ReflectionHelpers.getField(detector, "mComplexity");
        // The detector's complexity carries the new blink and shake values, and the untouched
        // mouth value still equals the recorded original.
        assertEquals(0.65f, compared.getBlinkValue(), 0f);
        assertEquals(30f, compared.getShakeHeadValue(), 0f);
        assertEquals(hard[1], compared.getMouthValue(), 0f);
    }

    @Test
    public void emptyOrNonNumericThresholdIsRefused() {
        LFSpUtils.setComplexity(RuntimeEnvironment.getApplication(), "hard");
        ThresholdSettingActivity page = open(ThresholdSettingActivity.class);
        ((EditText) page.findViewById(R.id.id_et_blink_set)).setText("0.65");
        ((EditText) page.findViewById(R.id.id_et_mouth_set)).setText("");
        // An empty field is refused with its own toast.
        page.findViewById(R.id.id_tv_sure).performClick();
        assertEquals("阈值不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.id_et_mouth_set)).setText(".");
        // A lone "." is not a number and gets a different toast.
        page.findViewById(R.id.id_tv_sure).performClick();
        assertEquals("阈值格式不正确", ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the page or applies anything, so the 0.65 typed for blink never
        // reaches HARD.
        assertFalse(page.isFinishing());
        assertEquals(hard[0], HARD.getBlinkValue(), 0f);
    }

    private static View row(RecyclerView list, int position) {
        // Pending main-looper work runs first. The list is then measured 320 wide and at most 470
        // tall and laid out, because RecyclerView binds no holders until it has a layout. The
        // holder at the position is null if that row falls outside the laid-out area.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void movedAndSavedSequenceIsNextRunsOrder() throws Exception {
        LFAdjustFixedSequenceActivity page = open(LFAdjustFixedSequenceActivity.class);
        RecyclerView chosen = page.findViewById(R.id.id_rv_selected_sequence_list);
        page.findViewById(R.id.id_iv_order_motion).performClick();
        // drag BLINK one row down, through the helper's own callback
        ItemTouchCallBack drag = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mItemTouchHelper"), "mCallback");
        // onMove is called directly with the rows at positions 0 and 1, so no touch events are
        // needed. The default BLINK, OPEN_MOUTH, NOD_HEAD, SHAKE_HEAD becomes OPEN_MOUTH, BLINK,
        // NOD_HEAD, SHAKE_HEAD, and the mouth-open row is now first.
        drag.onMove(chosen, chosen.getChildViewHolder(row(chosen, 0)), chosen.getChildViewHolder(row(chosen, 1)));
        assertEquals("张嘴", ((TextView) row(chosen, 0).findViewById(R.id.id_tv_action_name)).getText().toString());
        // YAW leaves the chosen list
        row(chosen, 3).findViewById(R.id.id_iv_left_icon).performClick();
        // Saving stores the edited order, which the next detection started from a fresh main
        // screen picks up.
        page.findViewById(R.id.id_tv_save).performClick();

        Intent intent = startDetection(open(MainTestActivity.class));
        // Traced order: after the swap, removing row 3 drops SHAKE_HEAD, leaving OPEN_MOUTH,
        // BLINK, NOD_HEAD, with NO_POSE put in front.
        assertEquals(Arrays.asList(LFLivenessMotion.NO_POSE, LFLivenessMotion.OPEN_MOUTH, LFLivenessMotion.BLINK, LFLivenessMotion.NOD_HEAD),
                intent.getSerializableExtra("cn.welvarex.liveness.motion"));
    }

    @Test
    public void savingAnEmptySequenceIsRefused() {
        // Only BLINK is stored, so removing row 0 leaves the chosen list empty.
        LFSpUtils.saveActionSequence(RuntimeEnvironment.getApplication(), "BLINK");
        LFAdjustFixedSequenceActivity page = open(LFAdjustFixedSequenceActivity.class);
        page.findViewById(R.id.id_iv_order_motion).performClick();
        row((RecyclerView) page.findViewById(R.id.id_rv_selected_sequence_list), 0).findViewById(R.id.id_iv_left_icon).performClick();
        page.findViewById(R.id.id_tv_save).performClick();
        assertEquals("动作序列最少为一个", ShadowToast.getTextOfLatestToast());
        // After the refusal the save button stays visible, and the stored sequence is still BLINK.
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_tv_save).getVisibility());
        assertEquals("BLINK", LFSpUtils.getActionSequence(page));
    }
}
