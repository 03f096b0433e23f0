/*
 * Exposes android.webkit.WebView to React Native as the native view "AndroidWebView"; each JS
 * instance gets a new WebView, and setting its url prop loads that address.
 */
package com.obvinia.webview;

import android.webkit.WebView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * AndroidWebView's view manager: one android.webkit.WebView per JS component
 */
public class AndroidWebViewManager extends SimpleViewManager<WebView> {
    private AndroidWebViewPackage aPackage;

    @Override
    public String getName() {
        // JS must use this exact name to find the view.
        return "AndroidWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new WebView(reactContext);
    }

    /**
     * Loads the url given by JS
     */
    @ReactProp(name = "url")
    public void setUrl(WebView view, String url) {
        // Runs on each change of the prop, and every new value starts a fresh load.
        view.loadUrl(url);
    }

    public void setPackage(AndroidWebViewPackage aPackage) {
        this.aPackage = aPackage;
    }
}
