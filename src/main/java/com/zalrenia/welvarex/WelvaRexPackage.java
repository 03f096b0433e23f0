/*
 * Hands React Native one native module, WelvaRexModule, built on the given application context,
 * and no view managers.
 */
package com.zalrenia.welvarex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 注册活体检测模块 RNKitWelvaRex，没有视图
 */
public class WelvaRexPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module object is built on each call, bound to the context passed in.
        return Arrays.<NativeModule>asList(new WelvaRexModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty because the package adds no native views.
        return Collections.emptyList();
    }
}
