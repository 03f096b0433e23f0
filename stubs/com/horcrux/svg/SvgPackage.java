/*
 * Stand-in for the third-party React Native package com.horcrux.svg.SvgPackage: see reactstubs.PlainReactPackage.
 */
package com.horcrux.svg;

import reactstubs.PlainReactPackage;

public class SvgPackage extends PlainReactPackage {
}
