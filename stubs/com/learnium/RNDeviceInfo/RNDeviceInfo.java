/*
 * Stand-in for the third-party React Native package com.learnium.RNDeviceInfo.RNDeviceInfo: see reactstubs.PlainReactPackage.
 */
package com.learnium.RNDeviceInfo;

import reactstubs.PlainReactPackage;

public class RNDeviceInfo extends PlainReactPackage {
}
