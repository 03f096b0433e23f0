/*
 * Stand-in for the third-party React Native package cn.jystudio.local.barcode.recognizer.LocalBarcodeRecognizerPackage: see reactstubs.PlainReactPackage.
 */
package cn.jystudio.local.barcode.recognizer;

import reactstubs.PlainReactPackage;

public class LocalBarcodeRecognizerPackage extends PlainReactPackage {
}
