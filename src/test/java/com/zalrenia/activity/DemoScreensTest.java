/*
 * Drives the demo's start, main, result and details screens under Robolectric, moving the main
 * looper's clock forward by hand so that timed behaviour can be tested without real waiting. The
 * result page is reached only through resultPage. That helper replays the main screen's
 * onActivityResult with a prepared intent and then builds whatever activity the main screen
 * started. Both result-page tests therefore depend on that hand-off.
 */
package com.zalrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.util.LFReturnResult;
import cn.welvarex.liveness.utils.LFBitmapUtils;

import com.zalrenia.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Start, main, result and details screens. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    private static void idleFor(long ms) {
        // Runs every main-looper task that falls due within the given span of simulated time, so
        // delayed posts fire at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startScreenShowsVersionAndOpensMainAfterOneSecond() {
        LFAppStartActivity start = Robolectric.buildActivity(LFAppStartActivity.class).setup().get();
        assertEquals("version 5.3.0", ((TextView) start.findViewById(R.id.id_tv_version)).getText().toString());
        // 999 ms is one millisecond short of the delay, so nothing has been started yet.
        idleFor(999);
        assertNull(shadowOf(start).getNextStartedActivity());
        // One more millisecond reaches a full second; the main screen is then started and the
        // start screen finishes itself.
        idleFor(1);
        assertEquals(MainTestActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void refusedCameraShowsItsToast() {
        MainTestActivity main = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        // Without a camera grant, the click makes the screen request CAMERA rather than start
        // detection.
        main.findViewById(R.id.id_tv_main_start_detect).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The denial is answered through the same request code the screen used, which is what
        // makes it show the refusal toast.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相机权限未获得", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsCloses() {
        MainTestActivity main = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        main.onBackPressed();
        // Waiting 1600 ms lets the first press's window lapse, so the next press only opens a new
        // window and does not close the screen.
        idleFor(1600);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idleFor(1000);
        // This press comes 1000 ms after the previous one, inside the 1.5 s window, so the
        // activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The main screen hands LivenessActivity's RESULT_OK (request code 2) on to the result page. */
    private static NewLFLivenessDetectResultActivity resultPage(Intent data) {
        // Storage is granted first so the main screen does not ask for it; otherwise its
        // permission request would be the next started activity instead of the result page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTestActivity main = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        // 2 is the request code the main screen uses for LivenessActivity; the intent it starts in
        // response is built into the result page.
        main.onActivityResult(2, Activity.RESULT_OK, data);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NewLFLivenessDetectResultActivity.class, next).setup().get();
    }

    private static void assertVerdict(double score, String text, int image) {
        // Only the hack score extra is supplied, and the page picks both its text and its image
        // from that score.
        NewLFLivenessDetectResultActivity page = resultPage(new Intent().putExtra("key_detect_hack_score", score));
        assertEquals(text, ((TextView) page.findViewById(R.id.hack_result_text)).getText().toString());
        ImageView imageView = page.findViewById(R.id.hack_result_image);
        // The image is identified by the drawable resource id it was created from.
        assertEquals(image, shadowOf(imageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resultPageShowsSuccessForLowScoreAndFailureForHigh() {
        // A score of exactly 0.5 still reports success, while 1.0 reports failure.
        assertVerdict(0.5, "检测成功", R.drawable.welvarex_result_success);
        assertVerdict(1.0, "检测失败", R.drawable.welvarex_result_fail);
    }

    @Test
    public void logoOpensDetailsWithEachReturnedImageAndTheVideo() {
        LFLivenessImageResult image = new LFLivenessImageResult();
        // A single image result carries a motion, a blur score and eye text, and the details row
        // should show each of them.
        image.setImage(LFBitmapUtils.getBytesByBitmap(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)));
        image.setMotion(LFLivenessMotion.BLINK);
        image.setBlurScore(3.5);
        image.setLeftEye("开：0.9|闭：0.1");
        LFReturnResult result = new LFReturnResult();
        result.setImageResults(new LFLivenessImageResult[]{image});
        NewLFLivenessDetectResultActivity page = resultPage(new Intent()
                .putExtra("key_detect_result", result)
                .putExtra("key_detect_video_result", "/tmp/liveness.mp4")
                .putExtra("key_detect_hack_score", 0.5));
        // The intent this click starts carries the image results and the video path on to the
        // details screen.
        page.findViewById(R.id.logo).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        LFLivenessDetectShowActivity show = Robolectric.buildActivity(LFLivenessDetectShowActivity.class, next).setup().get();
        ViewGroup list = show.findViewById(R.id.id_ll_image_list);
        assertEquals(1, list.getChildCount());
        ImageView shown = list.getChildAt(0).findViewById(R.id.id_iv_image);
        // A width of 40 shows that the row decoded the same bitmap bytes that were put in.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        String info = ((TextView) list.getChildAt(0).findViewById(R.id.id_tv_info)).getText().toString();
        assertTrue(info, info.contains("BLINK") && info.contains("3.5") && info.contains("开：0.9|闭：0.1"));
        VideoView video = show.findViewById(R.id.id_vv_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The video path given to the result page reaches the VideoView unchanged.
        assertEquals("/tmp/liveness.mp4", shadowOf(video).getVideoPath());
    }
}
