/*
 * Stand-in for the third-party React Native package com.brentvatne.react.ReactVideoPackage: see reactstubs.PlainReactPackage.
 */
package com.brentvatne.react;

import reactstubs.PlainReactPackage;

public class ReactVideoPackage extends PlainReactPackage {
}
