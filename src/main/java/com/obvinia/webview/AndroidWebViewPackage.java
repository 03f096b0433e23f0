/*
 * Registers one web view manager and one native module with React Native. Each create call builds
 * a fresh instance, stores it in a field and hands it a back-reference to this package, so either
 * side can reach the other through the getters. The getters return null until the matching create
 * method has run.
 */
package com.obvinia.webview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * AndroidWebView's package
 */
public class AndroidWebViewPackage implements ReactPackage {
    private AndroidWebViewManager manager;
    private AndroidWebViewModule module;

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each call replaces the stored manager, so getManager returns the one from the most
        // recent call.
        manager = new AndroidWebViewManager();
        manager.setPackage(this);
        return Arrays.<ViewManager>asList(manager);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call replaces the stored module in the same way.
        module = new AndroidWebViewModule(reactContext);
        module.setPackage(this);
        modules.add(module);
        return modules;
    }

    /**
     * Get the view manager
     * @return AndroidWebViewManager
     */
    public AndroidWebViewManager getManager() {
        return manager;
    }

    /**
     * Get the web view module
     * @return AndroidWebViewModule
     */
    public AndroidWebViewModule getModule() {
        return module;
    }
}
