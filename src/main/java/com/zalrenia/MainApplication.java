/*
 * Application entry point that sets up the React Native host and process-wide SDKs. The host
 * supplies the list of native packages that JavaScript can call, and names the JS entry module.
 * onCreate loads native libraries first, then initialises push and the liveness SDK. It also
 * publishes the instance in a static field so code without a Context can reach it.
 */
package com.zalrenia;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.reactnativejpush.JPushPackage;
import cn.jystudio.local.barcode.recognizer.LocalBarcodeRecognizerPackage;
import cn.welvarex.LFLivenessSDK;
import cn.qiuxiang.react.amap3d.AMap3DPackage;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.wumke.RNExitApp.RNExitAppPackage;
import com.horcrux.svg.SvgPackage;
import com.zalrenia.welvarex.WelvaRexPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.oblador.vectoricons.VectorIconsPackage;
import com.obvinia.webview.AndroidWebViewPackage;
import com.puti.paylib.PayReactPackage;
import com.react.rnspinkit.RNSpinkitPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.rnfs.RNFSPackage;
import com.showlocationservicesdialogbox.LocationServicesDialogBoxPackage;
import com.syanpicker.RNSyanImagePickerPackage;
import com.theweflex.react.WeChatPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.reactnative.camera.RNCameraPackage;

/**
 * 1、ReactApplication：用于构建Android原生与js通信的桥梁；
 *    2、如果有些Java原生类是需要关联的，那么，就只能是放在许多Package里面（也就是ReactPackage对象里面），这样当js调用Java原生方法的时候，就将它指向正确的方法了；
 *    这样就可以随时添加Package就ok啦
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Assigned in onCreate, so it is null before the Application has been created.
     */
    public static MainApplication context;

    /**
     * React Native asks the Application for this host through getReactNativeHost. The host builds
     * its instance lazily from the overrides below.
     */
    public final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {

        @Override
        public boolean getUseDeveloperSupport() {
             // With developer support off, React Native loads the prebuilt JS bundle packaged with
             // the app rather than fetching it from a development server, and the dev menu is
             // disabled.
             return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Every native module and view manager the JavaScript side can use must appear in this
            // list. Leaving one out makes its calls unavailable from JS. MainReactPackage provides
            // React Native's core modules.
            return Arrays.<ReactPackage>asList(
                    new ReactVideoPackage(),
                    new MainReactPackage(),
                    new WeChatPackage(),
                    new LocationServicesDialogBoxPackage(),
                    new AMap3DPackage(),//地图
                    new LocalBarcodeRecognizerPackage(),
                    new RNFetchBlobPackage(),
                    new RNViewShotPackage(),
                    new RNFSPackage(),
                    new RNExitAppPackage(),
                    new RNSyanImagePickerPackage(),
                    new PayReactPackage(),
                    new SplashScreenReactPackage(),//启动屏
                    new AsyncStoragePackage(),
                    new RNCameraPackage(),
                    new VectorIconsPackage(),//矢量图库
                    new SvgPackage(),//矢量图支持
                    new RNSpinkitPackage(),//加载Loding
                    new RNDeviceInfo(), //DeviceInfo
                    new WelvaRexPackage(),
                    new AndroidWebViewPackage(),
                    new JPushPackage(true, true)
            );
        }

        @Override
        protected String getJSMainModuleName() {
            // Names the JS entry module, index, that is used when the bundle is served by a
            // packager.
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the native libraries React Native depends on. It must run before any React
        // instance is built.
        SoLoader.init(this, false);
        JPushInterface.init(this);
        // Set before the liveness SDK is initialised, so static callers see the instance once
        // setup continues.
        context = this;
        // Initialises the liveness SDK singleton with this Application context and the API id and
        // secret passed here.
        LFLivenessSDK.getInstance(this).init("YOUR_WELVAREX_API_ID", "YOUR_WELVAREX_API_SECRET");
    }
}
