/*
 * Stand-in for the third-party React Native package com.RNFetchBlob.RNFetchBlobPackage: see reactstubs.PlainReactPackage.
 */
package com.RNFetchBlob;

import reactstubs.PlainReactPackage;

public class RNFetchBlobPackage extends PlainReactPackage {
}
