/*
 * Stand-in for the third-party React Native package com.puti.paylib.PayReactPackage: see reactstubs.PlainReactPackage.
 */
package com.puti.paylib;

import reactstubs.PlainReactPackage;

public class PayReactPackage extends PlainReactPackage {
}
