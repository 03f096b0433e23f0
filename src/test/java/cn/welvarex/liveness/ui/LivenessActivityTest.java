/*
 * Robolectric tests for LivenessActivity. Each test starts the screen with a parcelled intent
 * listing five motions. It then pushes drawn NV21 frames through the shadow camera's preview
 * callback and idles the main looper, so that posted updates land before the assertions. Progress
 * is read by reflection from the round view's prompt and error-tip fields. One test runs a local
 * AntiSpoofServer and waits for the activity to finish, then checks the returned image, the score
 * and the blurred background. The rest cover error tips, the upright-crop path, the timeout
 * dialog, the return of frame buffers to the camera, the sound button and the detector factory.
 */
package cn.welvarex.liveness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;

import antispoof.AntiSpoofServer;
import cn.welvarex.DetectorFactory;
import cn.welvarex.DetectorOptions;
import cn.welvarex.ILivenessDetector;
import cn.welvarex.liveness.R;
import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.util.FrameCrop;
import cn.welvarex.liveness.util.LFReturnResult;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The liveness screen as MainTestActivity starts it, fed drawn camera frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the detector's timeout reads System.currentTimeMillis: instrumented, it follows Robolectric's clock
@Config(instrumentedPackages = "cn.welvarex.LFLivenessDetector")
public class LivenessActivityTest {
    /**
     * Rebuilt by start() before every test, already through setup and with the main looper idled.
     */
    private LivenessActivity activity;

    /**
     * The cameras and the camera permission are registered before the activity is built, so they
     * are in place when setup runs.
     */
    @Before
    public void start() {
        // a phone's cameras: 0 back, 1 front
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An ArrayList, so the list can travel as a Serializable extra. NO_POSE comes first, so
        // the face-in-frame step precedes the four actions, which follow in this order.
        ArrayList<LFLivenessMotion> motions = new ArrayList<>(Arrays.asList(LFLivenessMotion.NO_POSE,
                LFLivenessMotion.BLINK, LFLivenessMotion.OPEN_MOUTH, LFLivenessMotion.NOD_HEAD, LFLivenessMotion.SHAKE_HEAD));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivenessActivity.class)
                .putExtra("cn.welvarex.liveness.motion", motions)
                .putExtra("complexity", LFLivenessComplexity.NORMAL)
                .putExtra("outType", LFLivenessOutputType.SINGLE_IMAGE)
                .putExtra("music_tip_switch", true)
                .putExtra("return_video_switch", false);
        // the system hands the screen a parcelled copy of the caller's intent
        Parcel parcel = Parcel.obtain();
        // The intent is written out and the parcel is rewound to position 0 so that
        // createFromParcel reads it from the start. The screen therefore gets freshly deserialized
        // extras rather than the objects built here.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // setup() runs the create, start and resume steps; the idle afterwards runs anything the
        // screen posted during them.
        activity = Robolectric.buildActivity(LivenessActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void motionsPassInOrderAndTheScoreComesBack() throws Exception {
        // Port 18093 and this id and secret pair; LivenessResultTest shows that a server started
        // with another secret makes the check fail.
        AntiSpoofServer.Handle server = AntiSpoofServer.start(18093, "YOUR_WELVAREX_API_ID", "YOUR_WELVAREX_API_SECRET");
        // The finally block stops the server even when an assertion fails, which frees the port
        // for the next test.
        try {
            assertEquals("请将脸移入框内，", text("mCurrentMotionText"));
            // Six steady frontal frames are enough to clear the NO_POSE step;
            // theUprightFrameAloneIsEnough relies on the same count.
            for (int i = 0; i < 6; i++) {
                feed(front());
            }
            assertEquals("请眨眨眼", text("mCurrentMotionText"));
            // Each action is fed as a frontal frame followed by the action frame. Here the eyes
            // are closed: eye half-height 3 instead of 12, mouth still closed.
            feed(front());
            feed(Frames.frame(1, 200, 1, 0, 0, false, false));
            assertEquals("请张张嘴", text("mCurrentMotionText"));
            feed(front());
            // The mouth is open: half-height 20 instead of 3.
            feed(Frames.frame(1, 200, 1, 0, 0, true, true));
            assertEquals("请点点头", text("mCurrentMotionText"));
            // For the nod, eyes and mouth move 40 px up (dy -40) and then 40 px down. For the
            // shake that follows, they move 30 px right and then 30 px left.
            feed(Frames.frame(1, 200, 1, 0, -40, true, false));
            feed(Frames.frame(1, 200, 1, 0, 40, true, false));
            assertEquals("请摇摇头", text("mCurrentMotionText"));
            feed(Frames.frame(1, 200, 1, 30, 0, true, false));
            feed(Frames.frame(1, 200, 1, -30, 0, true, false));
            // the best image goes to the anti-spoof server in the background
            for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        } finally {
            server.stop();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // SINGLE_IMAGE: only the first passed image comes back
        LFLivenessImageResult[] images = ((LFReturnResult) data.getSerializableExtra("key_detect_result")).getImageResults();
        assertEquals(1, images.length);
        // NO_POSE, the first motion, is the one whose image comes back.
        assertEquals(LFLivenessMotion.NO_POSE, images[0].getMotion());
        double score = data.getDoubleExtra("key_detect_hack_score", -1);
        // A real score lies within 0..1, unlike the Double.MAX_VALUE that LivenessResultTest gets
        // when the server check fails.
        assertTrue(score >= 0 && score <= 1);
        // the frozen background shown meanwhile is the last image, blurred
        ImageView frozen = ReflectionHelpers.getField(activity, "mLastFrameImageView");
        byte[] image = images[0].getImage();
        // The frozen bitmap must have less than half the edge measure of the returned image once
        // decoded, which a blurred copy meets and a plain copy would not.
        assertTrue(edges(((BitmapDrawable) frozen.getDrawable()).getBitmap())
                < edges(BitmapFactory.decodeByteArray(image, 0, image.length)) / 2);
    }

    @Test
    public void errorTipsFollowThePicture() {
        // The pictures in turn: no face, then a dim face (luma 40, background 6), then a face
        // shrunk to 0.55, then two such faces at x 170 and 310.
        feed(Frames.frame(0, 200, 1, 0, 0, true, false));
        assertEquals("未检测到人脸", text("mErrorTipText"));
        feed(Frames.frame(1, 40, 1, 0, 0, true, false));
        assertEquals("光线再亮一点", text("mErrorTipText"));
        feed(Frames.frame(1, 200, 0.55f, 0, 0, true, false));
        assertEquals("凑近一点", text("mErrorTipText"));
        feed(Frames.frame(2, 200, 0.55f, 0, 0, true, false));
        assertEquals("检测到多个人脸", text("mErrorTipText"));
        // an open mouth is past the mouth threshold, whatever the blink threshold is
        float blink = LFLivenessComplexity.NORMAL.getBlinkValue();
        // NORMAL is a shared enum constant, so the change lasts for the whole JVM; the finally
        // block puts the old value back for later tests.
        LFLivenessComplexity.NORMAL.setBlinkValue(0.9f);
        try {
            feed(Frames.frame(1, 200, 1, 0, 0, true, true));
        } finally {
            LFLivenessComplexity.NORMAL.setBlinkValue(blink);
        }
        // With the blink threshold at 0.9, the open-mouth frame still yields this tip.
        assertEquals("请正对屏幕", text("mErrorTipText"));
    }

    @Test
    public void theUprightFrameAloneIsEnough() {
        // The scanner and its detector are private, so they are fetched by reflection.
        FaceScanner scanner = ReflectionHelpers.getField(activity, "mFaceScanner");
        Camera.Size size = scanner.getCameraProxy().getCamera().getParameters().getPreviewSize();
        ILivenessDetector detector = ReflectionHelpers.getField(activity, "mLivenessDetector");
        for (int i = 0; i < 6; i++) {
            // Calls the detector directly on the crop that FrameCrop cuts from the frame for the
            // scanner's detect rectangle, bypassing the preview callback. Six calls reach the same
            // prompt as six fed frames did in the first test.
            detector.detectLiveness(FrameCrop.getInstance().getClipBitmap(activity, front(), size,
                    ReflectionHelpers.getField(scanner, "mDetectRect")), null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("请眨眨眼", text("mCurrentMotionText"));
    }

    @Test
    public void timeoutDialogRetriesFromTheFirstMotionOrExits() {
        for (int i = 0; i < 6; i++) {
            feed(front());
        }
        assertEquals("请眨眨眼", text("mCurrentMotionText"));
        timeOut();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK closes the dialog and restarts from the first motion, so the prompt goes back to the
        // face-in-frame text.
        dialog.findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("请将脸移入框内，", text("mCurrentMotionText"));

        // A second timeout from the restarted run brings the dialog back.
        timeOut();
        // Cancel ends the screen instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFrameGoesBackToTheCameraOnlyAfterDetectionHasReadIt() {
        FaceScanner scanner = ReflectionHelpers.getField(activity, "mFaceScanner");
        ShadowCamera camera = shadowOf(scanner.getCameraProxy().getCamera());
        byte[] frame = front();
        List<Boolean> backWhileDetecting = new ArrayList<>();
        // Swaps the scanner's detector for a proxy that, on any call, records whether the frame
        // already sits among the camera's callback buffers.
        ReflectionHelpers.setField(scanner, "mDetector", Proxy.newProxyInstance(ILivenessDetector.class.getClassLoader(),
                new Class<?>[]{ILivenessDetector.class}, (proxy, method, args) -> backWhileDetecting.add(camera.getAddedCallbackBuffers().contains(frame))));
        camera.invokePreviewCallback(frame);
        // Exactly one detector call, made while the frame had not yet been returned; afterwards it
        // has been.
        assertEquals(Arrays.asList(false), backWhileDetecting);
        assertTrue(camera.getAddedCallbackBuffers().contains(frame));
    }

    @Test
    public void soundButtonTogglesItsIcon() {
        ImageView sound = activity.findViewById(R.id.liveness_sound);
        // Each click flips the icon between the disabled and enabled sound drawables, starting
        // from enabled since music_tip_switch is true.
        sound.performClick();
        assertEquals(R.drawable.welvarex_icon_sound_disable, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.welvarex_icon_sound_enable, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void factoryBuildsTheDetectorOnlyForTypeB() {
        DetectorOptions options = new DetectorOptions();
        options.setContext(activity);
        options.setComplexity(LFLivenessComplexity.NORMAL);
        // The complexity and context alone give null; only after the type is set to TYPE_B does
        // the factory build a detector.
        assertNull(DetectorFactory.getDetector(options));
        options.setType(DetectorOptions.TYPE_B);
        assertNotNull(DetectorFactory.getDetector(options));
    }

    /** Lets the 10 s limit pass; the next frame brings the timeout dialog. */
    private void timeOut() {
        // Advancing the looper clock by 11 s also runs any delayed posts that fall due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        feed(front());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Mean squared brightness step between neighbouring pixels in a row: blurring lowers it. */
    private static double edges(Bitmap bm) {
        // Only the low byte of each ARGB pixel, the blue channel, is used; for grey pictures it
        // equals the brightness.
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        long sum = 0;
        // The loop runs over the flat array, so each row's first pixel is also compared with the
        // previous row's last. For example, neighbours of 100 and 110 add 100 to the sum.
        for (int i = 1; i < px.length; i++) {
            int step = (px[i] & 0xff) - (px[i - 1] & 0xff);
            sum += step * step;
        }
        return (double) sum / px.length;
    }

    private static byte[] front() {
        // One centred face at luma 200 and size 1, eyes open, mouth closed: the picture every
        // motion step starts from.
        return Frames.frame(1, 200, 1, 0, 0, true, false);
    }

    private void feed(byte[] frame) {
        FaceScanner scanner = ReflectionHelpers.getField(activity, "mFaceScanner");
        // Goes through the scanner's live camera, so it reaches whatever preview callback the
        // screen has installed.
        shadowOf(scanner.getCameraProxy().getCamera()).invokePreviewCallback(frame);
        // Idles so that prompt and tip changes posted by the callback are visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The round view's prompt (mCurrentMotionText) or error tip (mErrorTipText). */
    private String text(String name) {
        // The round view's fields are private, so they are read by reflection.
        return ReflectionHelpers.getField(activity.findViewById(R.id.liveness_face_round), name);
    }
}
