/*
 * Stand-in for the third-party React Native package org.devio.rn.splashscreen.SplashScreenReactPackage: see reactstubs.PlainReactPackage.
 */
package org.devio.rn.splashscreen;

import reactstubs.PlainReactPackage;

public class SplashScreenReactPackage extends PlainReactPackage {
}
