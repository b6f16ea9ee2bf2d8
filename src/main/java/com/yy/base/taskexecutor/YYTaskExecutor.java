/*
 * Runs a task on the main thread after delayMs milliseconds, creating a new main-looper Handler on
 * each call.
 */
package com.yy.base.taskexecutor;

import android.os.Handler;
import android.os.Looper;

public class YYTaskExecutor {
    public static void postToMainThread(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
