/*
 * Robolectric creates this in place of MainApplication (its rule for a class named Test + the
 * manifest's application). It only does the device's part: a device fills in
 * ApplicationInfo.nativeLibraryDir, Robolectric leaves it null, and MainApplication's SoLoader.init
 * needs a folder there. Then MainApplication.onCreate runs unchanged.
 */
package com.zalrenia;

import android.content.Context;

public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getDir("lib", Context.MODE_PRIVATE).getPath();
        super.onCreate();
    }
}
