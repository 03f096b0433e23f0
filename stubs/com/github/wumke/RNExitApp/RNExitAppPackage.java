/*
 * Stand-in for the third-party React Native package com.github.wumke.RNExitApp.RNExitAppPackage: see reactstubs.PlainReactPackage.
 */
package com.github.wumke.RNExitApp;

import reactstubs.PlainReactPackage;

public class RNExitAppPackage extends PlainReactPackage {
}
