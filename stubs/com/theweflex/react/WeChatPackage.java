/*
 * Stand-in for the third-party React Native package com.theweflex.react.WeChatPackage: see reactstubs.PlainReactPackage.
 */
package com.theweflex.react;

import reactstubs.PlainReactPackage;

public class WeChatPackage extends PlainReactPackage {
}
