/*
 * Checks that the React Native host of the running MainApplication registers both the WelvaRex
 * package and the WebView package. The package list is read through reflection, and each package
 * is asked for the name of its first native module.
 */
package com.zalrenia;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.obvinia.webview.AndroidWebViewPackage;
import com.zalrenia.welvarex.WelvaRexPackage;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainApplication 的 RN 包列表：活体模块与 WebView 包都已注册 */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationPackagesTest {

    @Test
    public void packageListRegistersLivenessModuleAndWebView() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // getPackages is protected on ReactNativeHost, so it is opened with setAccessible and then
        // invoked on the app's own host.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        ReactApplicationContext reactContext = new ReactApplicationContext(app);

        String welvaRexModule = null;
        String webViewModule = null;
        // Packages of any other type are skipped; if either wanted package is absent, its name
        // stays null and the matching assertEquals below fails.
        for (ReactPackage p : (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost())) {
            if (p instanceof WelvaRexPackage) {
                welvaRexModule = p.createNativeModules(reactContext).get(0).getName();
            } else if (p instanceof AndroidWebViewPackage) {
                webViewModule = p.createNativeModules(reactContext).get(0).getName();
            }
        }
        assertEquals("RNKitWelvaRex", welvaRexModule);
        assertEquals("AndroidWebViewModule", webViewModule);
    }
}
