/*
 * True only when every bit of feature is set in features: 6 with 2 gives true, 6 with 3 gives
 * false, and a feature of 0 always gives true.
 */
package com.yy.webservice;

public class YYWebViewFeature {
    public static boolean isSupportFeature(int features, int feature) {
        return (features & feature) == feature;
    }
}
