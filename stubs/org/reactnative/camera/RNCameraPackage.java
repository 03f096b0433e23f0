/*
 * Stand-in for the third-party React Native package org.reactnative.camera.RNCameraPackage: see reactstubs.PlainReactPackage.
 */
package org.reactnative.camera;

import reactstubs.PlainReactPackage;

public class RNCameraPackage extends PlainReactPackage {
}
