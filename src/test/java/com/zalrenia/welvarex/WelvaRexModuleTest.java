/*
 * Exercises the RNKitWelvaRex native module with no JavaScript runtime. A ReactApplicationContext
 * built on the app is resumed with a real MainTestActivity, so the module's calls land on that
 * activity and can be read from its shadow. Most tests call start with type 1, which turns the
 * stored LFSpUtils settings into extras and opens LivenessActivity for a result with request code
 * 2. The remaining tests cover the type 2 mini-program request, how the promise is settled,
 * version and clean.
 */
package com.zalrenia.welvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.ui.LivenessActivity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zalrenia.activity.MainTestActivity;
import com.zalrenia.utils.LFSpUtils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static cn.welvarex.liveness.enums.LFLivenessMotion.*;

/** RNKitWelvaRex 模块：ReactApplicationContext 充当宿主，当前 Activity 是真实的 MainTestActivity */
@RunWith(RobolectricTestRunner.class)
public class WelvaRexModuleTest {
    private Activity activity;
    private WelvaRexModule module;

    @Before
    public void setUp() {
        // 先授予存储权限，MainTestActivity 启动时就不再自己申请
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity.getApplication());
        // onHostResume makes this activity the context's current activity, which is where the
        // module starts its screens.
        reactContext.onHostResume(activity);
        module = new WelvaRexModule(reactContext);
    }

    private Intent startLivenessForResult() {
        module.start(JavaOnlyMap.of("type", 1), null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 2 marks the liveness screen; the permission request in the storage test
        // uses 1.
        assertEquals(2, started.requestCode);
        assertEquals(LivenessActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void startType1OpensLivenessWithStoredSettings() {
        // Each stored setting becomes an extra: hell becomes HELL, singleImg becomes SINGLE_IMAGE,
        // and the sequence "YAW BLINK" becomes SHAKE_HEAD, BLINK with NO_POSE put first.
        LFSpUtils.setComplexity(activity, "hell");
        LFSpUtils.setOutputType(activity, "singleImg");
        LFSpUtils.saveActionSequence(activity, "YAW BLINK");
        LFSpUtils.setReturnVideoSwitch(activity, true);
        LFSpUtils.setMusicTipSwitch(activity, false);

        Intent intent = startLivenessForResult();

        assertEquals(Arrays.asList(NO_POSE, SHAKE_HEAD, BLINK), intent.getSerializableExtra("cn.welvarex.liveness.motion"));
        assertEquals(LFLivenessComplexity.HELL, intent.getSerializableExtra("complexity"));
        assertEquals(LFLivenessOutputType.SINGLE_IMAGE, intent.getSerializableExtra("outType"));
        assertTrue(intent.getBooleanExtra("return_video_switch", false));
        assertFalse(intent.getBooleanExtra("music_tip_switch", true));
    }

    @Test
    public void startType1WithNothingStoredUsesDefaults() {
        Intent intent = startLivenessForResult();

        // With nothing stored, the defaults are NO_POSE then BLINK, OPEN_MOUTH, NOD_HEAD,
        // SHAKE_HEAD, NORMAL difficulty and multi-image output.
        assertEquals(Arrays.asList(NO_POSE, BLINK, OPEN_MOUTH, NOD_HEAD, SHAKE_HEAD), intent.getSerializableExtra("cn.welvarex.liveness.motion"));
        assertEquals(LFLivenessComplexity.NORMAL, intent.getSerializableExtra("complexity"));
        assertEquals(LFLivenessOutputType.MULTI_IMAGE, intent.getSerializableExtra("outType"));
    }

    @Test
    public void startType1WithRandomOrderSendsEachMotionOnceAfterNoPose() {
        LFSpUtils.setUseRandomSequence(activity, true);

        // The list is copied into an ArrayList so that remove(0) works whatever list type came out
        // of the intent.
        List<LFLivenessMotion> motions = new ArrayList<>((List<LFLivenessMotion>) startLivenessForResult().getSerializableExtra("cn.welvarex.liveness.motion"));

        assertEquals(NO_POSE, motions.remove(0));
        // The order after NO_POSE is random, so it is checked as a set plus a size of 4, which
        // together rule out repeats.
        assertEquals(new HashSet<>(Arrays.asList(BLINK, OPEN_MOUTH, NOD_HEAD, SHAKE_HEAD)), new HashSet<>(motions));
        assertEquals(4, motions.size());
    }

    @Test
    public void startType1WithoutStorageAsksForIt() {
        // Storage is denied after setUp, so the module's own check at start finds it missing.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        module.start(JavaOnlyMap.of("type", 1), null);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // 只有权限申请（请求码 1），没有打开活体界面（请求码 2）
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void startType2SendsMiniProgramRequestThroughWeChatSdk() {
        // The logs are cleared so that only this call's messages are searched.
        ShadowLog.clear();

        module.start(JavaOnlyMap.of("type", 2, "wxid", "gh_0123456789ab", "page", "pages/index?id=1"), null);

        // 本机没有微信：SDK 校验微信签名失败，拒绝请求，不启动任何界面
        boolean declined = false;
        // The request counts as declined if any error-level line under the SDK's tag begins with
        // "sendReq failed".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            declined |= item.type == Log.ERROR && item.msg.startsWith("sendReq failed");
        }
        assertTrue(declined);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startResolvesItsPromiseOrRejectsItWhenLivenessCannotOpen() {
        List<String> settled = new ArrayList<>();
        // The proxy records the name of each Promise method called on it, in order, so resolve and
        // reject can be told apart without a bridge.
        Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class},
                (proxy, method, args) -> settled.add(method.getName()));
        module.start(JavaOnlyMap.of("type", 1), promise);
        // a stored difficulty that is none of the four
        LFSpUtils.setComplexity(activity, "medium");
        // The first call, with default settings, resolves; the second, with an unknown difficulty
        // stored, rejects, which gives exactly resolve then reject.
        module.start(JavaOnlyMap.of("type", 1), promise);
        assertEquals(Arrays.asList("resolve", "reject"), settled);
    }

    @Test
    public void versionResolvesNoVersion() {
        final Object[] resolved = new Object[1];
        // The resolve callback captures the value, and the reject callback fails the test by
        // throwing.
        module.version(new PromiseImpl(args -> resolved[0] = args[0], args -> { throw new AssertionError(args[0]); }));
        assertEquals("no version", resolved[0]);
    }

    @Test
    public void cleanEmptiesLivenessFolder() throws Exception {
        module.initialize();
        File folder = new File(WelvaRexModule.EXTRA_RESULT_PATH);
        // mkdirs returns true only when it creates the folder, so this also asserts that the
        // folder did not exist yet.
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "a.jpg").createNewFile());
        assertTrue(new File(folder, "b.mp4").createNewFile());

        module.clean();

        // listFiles returns null for a missing folder, so a length of 0 shows that clean removed
        // the files but kept the folder.
        assertEquals(0, folder.listFiles().length);
    }
}
