/*
 * Stand-in for the third-party React Native package com.showlocationservicesdialogbox.LocationServicesDialogBoxPackage (its Android sources need Gradle and
 * SDKs no reachable registry serves). A plain ReactPackage: no native modules, no view managers.
 */
package com.showlocationservicesdialogbox;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class LocationServicesDialogBoxPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
