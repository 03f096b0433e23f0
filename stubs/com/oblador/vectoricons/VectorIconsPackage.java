/*
 * Stand-in for the third-party React Native package com.oblador.vectoricons.VectorIconsPackage: see reactstubs.PlainReactPackage.
 */
package com.oblador.vectoricons;

import reactstubs.PlainReactPackage;

public class VectorIconsPackage extends PlainReactPackage {
}
