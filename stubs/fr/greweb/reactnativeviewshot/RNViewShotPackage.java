/*
 * Stand-in for the third-party React Native package fr.greweb.reactnativeviewshot.RNViewShotPackage: see reactstubs.PlainReactPackage.
 */
package fr.greweb.reactnativeviewshot;

import reactstubs.PlainReactPackage;

public class RNViewShotPackage extends PlainReactPackage {
}
