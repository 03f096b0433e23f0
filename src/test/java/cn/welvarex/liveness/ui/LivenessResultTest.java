/*
 * Robolectric tests for how a finished one-motion detection reports back. Each test registers two
 * cameras, grants the camera permission and installs a pass-through H.264 encoder. It then starts
 * the screen with only NO_POSE, feeds steady frontal frames until the camera is released, and
 * polls the main looper until the activity finishes. With a matching local server, the result
 * carries the recorded video path, and the next start deletes that file. With a wrong secret or no
 * server, the result is still RESULT_OK, but with Double.MAX_VALUE as the score and no video.
 */
package cn.welvarex.liveness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import antispoof.AntiSpoofServer;
import cn.welvarex.liveness.R;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.view.FaceDetectRoundView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

/** How a finished detection comes back: video path, score, or Double.MAX_VALUE when the server check fails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivenessResultTest {
    /**
     * The pair the local server accepts; the wrong-credentials test starts it with another secret
     * instead.
     */
    private static final String ID = "YOUR_WELVAREX_API_ID", SECRET = "YOUR_WELVAREX_API_SECRET";

    @Before
    public void device() {
        // a phone's cameras: 0 back, 1 front
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the device's H.264 encoder: one NV12 frame in, one sample out
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(640 * 480 * 3 / 2, 640 * 480 * 3 / 2,
                (in, out) -> out.put(in)));
    }

    @Test
    public void videoComesBackAndTheNextStartDeletesIt() throws Exception {
        AntiSpoofServer.Handle server = AntiSpoofServer.start(18093, ID, SECRET);
        LivenessActivity activity;
        try {
            // Video is on, so the encoder above is used while frames arrive.
            activity = detect(true);
            waitFor(activity::isFinishing);
        } finally {
            server.stop();
        }
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File video = new File(data.getStringExtra("key_detect_video_result"));
        // The video is placed in a capture folder under the app's cache directory.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture"), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        // The bound is 640*480 = 307200 bytes, two thirds of one copied frame, so frame samples
        // were written and not only an empty file.
        assertTrue(video.length() > 640 * 480);

        // A new start, even with video off, removes the previous run's file.
        start(false);
        assertFalse(video.exists());
    }

    @Test
    public void wrongCredentialsEndWithMaxScoreAfterTheCheckAnimation() throws Exception {
        // Same id but another secret, so the server rejects the request.
        AntiSpoofServer.Handle server = AntiSpoofServer.start(18093, ID, "another secret");
        try {
            failsWithMaxScore();
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverDownEndsWithMaxScoreAfterTheCheckAnimation() throws Exception {
        // Nothing listens on the port here, so the request itself fails.
        failsWithMaxScore();
    }

    private void failsWithMaxScore() throws Exception {
        LivenessActivity activity = detect(false);
        FaceDetectRoundView round = activity.findViewById(R.id.liveness_face_round);
        // the looper plays the check mark animation through; its end finishes the activity
        waitFor(activity::isFinishing);
        // The round view ends in REQUEST_FINISHED before the activity finishes.
        assertEquals(FaceDetectRoundView.REQUEST_FINISHED, round.getCurrentStatus());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // A delta of 0 demands exact equality with Double.MAX_VALUE.
        assertEquals(Double.MAX_VALUE, data.getDoubleExtra("key_detect_hack_score", 0), 0);
        // Video was off, so no path is returned.
        assertEquals(null, data.getStringExtra("key_detect_video_result"));
    }

    /** NO_POSE only: steady frontal frames pass it, the camera is released and the best image goes to the server. */
    private LivenessActivity detect(boolean video) {
        LivenessActivity activity = start(video);
        FaceScanner scanner = ReflectionHelpers.getField(activity, "mFaceScanner");
        byte[] frame = Frames.frame(1, 200, 1, 0, 0, true, false);
        // Stops after 10 frames or as soon as the camera is released, since getCamera() then
        // returns null and there is no camera left to feed.
        for (int i = 0; i < 10 && scanner.getCameraProxy().getCamera() != null; i++) {
            shadowOf(scanner.getCameraProxy().getCamera()).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if 10 frames did not get through NO_POSE.
        assertEquals(null, scanner.getCameraProxy().getCamera());
        return activity;
    }

    private LivenessActivity start(boolean video) {
        // The intent is used directly, not through a parcel, and carries no complexity or
        // output-type extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivenessActivity.class)
                .putExtra("cn.welvarex.liveness.motion", new ArrayList<>(Collections.singletonList(LFLivenessMotion.NO_POSE)))
                .putExtra("music_tip_switch", false)
                .putExtra("return_video_switch", video);
        LivenessActivity activity = Robolectric.buildActivity(LivenessActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The server answers on a background thread; its result is posted to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 s. Each round sleeps before it idles, giving the
        // background thread time to post before the looper runs.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rechecked after the loop so that running out of rounds fails the test.
        assertTrue(done.getAsBoolean());
    }
}
