/*
 * Exposes a debug-only switch that reads RuntimeContext.sIsDebuggable, which WebActivity sets in
 * onCreate.
 */
package com.yy.base.utils;

import com.yy.base.env.RuntimeContext;

public class SystemUtils {
    /**
     * The test-environment switch: on in a debuggable build.
     */
    public static boolean isShowEnvSetting() {
        return RuntimeContext.sIsDebuggable;
    }
}
