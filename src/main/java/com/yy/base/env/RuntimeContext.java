/*
 * Holds process-wide static state that other classes read directly, plus a device class derived
 * from total memory through the ActivityManager. Nothing here sets the fields, so
 * sApplicationContext must be set before getPhoneType or any reader uses it.
 */
package com.yy.base.env;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Process-wide state of the app, set by whoever starts it.
 */
public class RuntimeContext {
    public static Context sApplicationContext;
    public static boolean sIsDebuggable;
    /**
     * A gray (pre-release) build.
     */
    public static boolean sIsInGray;

    /**
     * Long arithmetic keeps 4 * GB (4294967296) from overflowing int.
     */
    private static final long GB = 1024L * 1024L * 1024L;

    public static boolean isInGray() {
        return sIsInGray;
    }

    /**
     * The device's performance class from its total memory: 1 low, 2 middle, 3 high.
     */
    public static int getPhoneType() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) sApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        // Example: a device with 3 GB fails the under-2 GB test and passes the under-4 GB test,
        // giving 2.
        if (info.totalMem < 2 * GB) {
            return 1;
        }
        return info.totalMem < 4 * GB ? 2 : 3;
    }
}
