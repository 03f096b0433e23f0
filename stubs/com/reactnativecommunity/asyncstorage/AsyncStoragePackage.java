/*
 * Stand-in for the third-party React Native package com.reactnativecommunity.asyncstorage.AsyncStoragePackage: see reactstubs.PlainReactPackage.
 */
package com.reactnativecommunity.asyncstorage;

import reactstubs.PlainReactPackage;

public class AsyncStoragePackage extends PlainReactPackage {
}
