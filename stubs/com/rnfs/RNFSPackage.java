/*
 * Stand-in for the third-party React Native package com.rnfs.RNFSPackage: see reactstubs.PlainReactPackage.
 */
package com.rnfs;

import reactstubs.PlainReactPackage;

public class RNFSPackage extends PlainReactPackage {
}
