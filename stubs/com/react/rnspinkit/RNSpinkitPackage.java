/*
 * Stand-in for the third-party React Native package com.react.rnspinkit.RNSpinkitPackage: see reactstubs.PlainReactPackage.
 */
package com.react.rnspinkit;

import reactstubs.PlainReactPackage;

public class RNSpinkitPackage extends PlainReactPackage {
}
