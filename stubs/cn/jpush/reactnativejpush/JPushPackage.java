/*
 * Stand-in for the push SDK's React Native package cn.jpush.reactnativejpush.JPushPackage (the
 * Android push client behind it is not served): a plain ReactPackage, see
 * reactstubs.PlainReactPackage. The two flags (toast off, log off) have nothing to act on here.
 */
package cn.jpush.reactnativejpush;

import reactstubs.PlainReactPackage;

public class JPushPackage extends PlainReactPackage {

    public JPushPackage(boolean shutdownToast, boolean shutdownLog) {
    }
}
