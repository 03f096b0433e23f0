/*
 * Stand-in for the push SDK's React Native package cn.jpush.reactnativejpush.JPushPackage (the
 * Android push client behind it is not served). A plain ReactPackage: no native modules, no view
 * managers; the two flags (toast off, log off) are kept as given.
 */
package cn.jpush.reactnativejpush;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class JPushPackage implements ReactPackage {
    private final boolean shutdownToast;
    private final boolean shutdownLog;

    public JPushPackage(boolean shutdownToast, boolean shutdownLog) {
        this.shutdownToast = shutdownToast;
        this.shutdownLog = shutdownLog;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
