/*
 * Posts a drawn test picture to the anti-spoof endpoint through LFHttpRequestUtils and checks how
 * LFLivenessHackParser reads the replies. The post helper blocks on a latch until one of the SDK's
 * two callbacks fires. On success the raw reply lands in answer[0], and on failure the response
 * code lands in answer[1]. The first test runs against a local AntiSpoofServer started with the
 * same id and secret it posts. The second posts with no server running, and the third feeds the
 * parser handwritten strings.
 */
package cn.welvarex.liveness.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import antispoof.AntiSpoofServer;
import cn.welvarex.LFLivenessSDK;
import cn.welvarex.liveness.bean.LFLivenessHackResult;
import cn.welvarex.liveness.listener.LFNetworkCallback;
import cn.welvarex.liveness.utils.LFBitmapUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The anti-spoof request: the SDK's post and parser against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HackRequestTest {
    /**
     * Slot 0 takes the reply body from completed, slot 1 the failure code as text from failed;
     * JUnit makes a new instance per test method, so the slots start empty in every test.
     */
    private final String[] answer = new String[2];

    @Test
    public void postsTheImageToTheConfiguredHostAndReadsTheScore() throws Exception {
        // The port and credentials here match the ones post sends, so the request is accepted.
        AntiSpoofServer.Handle server = AntiSpoofServer.start(18093, "id", "secret");
        try {
            post("id", "secret");
        } finally {
            // Stopping in finally frees the port even when post's await assertion fails; parsing
            // can follow the stop because the body is already held in answer[0].
            server.stop();
        }
        LFLivenessHackResult result = LFLivenessHackParser.getLivenessHackResultFromJsonStr(answer[0]);
        assertEquals("OK", result.getStatus());
        // high contrast picture: far from a flat replay
        assertTrue(result.getScore() < 0.5);
        assertTrue(result.getRequestId().length() > 0 && result.getImageId().length() > 0);
    }

    @Test
    public void serverDownIsAFailure() throws Exception {
        post("id", "secret");
        assertNull(answer[0]);
        // With nothing listening, completed never runs and the failure callback reports code -1.
        assertEquals("-1", answer[1]);
    }

    @Test
    public void unreadableAnswersParseToNull() {
        // A non-JSON body and a JSON body without request fields both parse to null.
        assertNull(LFLivenessHackParser.getLivenessHackResultFromJsonStr("<html>502</html>"));
        assertNull(LFLivenessHackParser.getLivenessHackResultFromJsonStr("{\"score\":0.1}"));
        // A reply with request_id and status but no image fields still parses, with the missing
        // image id left null.
        LFLivenessHackResult denied = LFLivenessHackParser.getLivenessHackResultFromJsonStr("{\"request_id\":\"r\",\"status\":\"UNAUTHORIZED\"}");
        assertEquals("UNAUTHORIZED", denied.getStatus());
        assertNull(denied.getImageId());
    }

    private void post(String id, String secret) throws InterruptedException {
        // The SDK reads its context from this static field, so it is set before every post,
        // including the one with no server.
        LFLivenessSDK.mContext = RuntimeEnvironment.getApplication();
        // A dark grey 120x160 frame with a white oval gives the high-contrast picture that the
        // score assertion in the first test relies on.
        Bitmap bm = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        new Canvas(bm).drawColor(Color.DKGRAY);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(bm).drawOval(20, 30, 100, 130, white);
        final CountDownLatch done = new CountDownLatch(1);
        LFHttpRequestUtils.postDecodeData(LFHttpRequestUtils.getHost() + "/sdk/hackness/selfie_hack_detect", id, secret,
                LFBitmapUtils.getBytesByBitmap(bm), new LFNetworkCallback() {
                    @Override
                    public void completed(String responseData) {
                        answer[0] = responseData;
                        done.countDown();
                    }

                    @Override
                    public void failed(int responseCode, String errorMessage) {
                        answer[1] = String.valueOf(responseCode);
                        done.countDown();
                    }
                });
        // The wait is bounded: if neither callback counts down within 20 seconds, await returns
        // false and the test fails instead of hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }
}
