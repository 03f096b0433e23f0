/*
 * React Native native module registered under the name "AndroidWebViewModule" and bound to the
 * app's React context; setPackage stores the owning package.
 */
package com.obvinia.webview;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * AndroidWebView's native module
 */
public class AndroidWebViewModule extends ReactContextBaseJavaModule {
    private AndroidWebViewPackage aPackage;

    public AndroidWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS looks the module up by this exact name.
        return "AndroidWebViewModule";
    }

    public void setPackage(AndroidWebViewPackage aPackage) {
        this.aPackage = aPackage;
    }
}
