/*
 * Stand-in for the third-party React Native package cn.qiuxiang.react.amap3d.AMap3DPackage: see reactstubs.PlainReactPackage.
 */
package cn.qiuxiang.react.amap3d;

import reactstubs.PlainReactPackage;

public class AMap3DPackage extends PlainReactPackage {
}
