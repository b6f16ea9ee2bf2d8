/*
 * Sets a view's layer type with a null Paint, so the layer has default paint.
 */
package com.yy.base.utils;

import android.view.View;

public class HardwareUtils {
    public static void setLayerType(View view, int layerType) {
        view.setLayerType(layerType, null);
    }
}
