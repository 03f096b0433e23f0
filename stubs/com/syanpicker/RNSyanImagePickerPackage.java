/*
 * Stand-in for the third-party React Native package com.syanpicker.RNSyanImagePickerPackage: see reactstubs.PlainReactPackage.
 */
package com.syanpicker;

import reactstubs.PlainReactPackage;

public class RNSyanImagePickerPackage extends PlainReactPackage {
}
