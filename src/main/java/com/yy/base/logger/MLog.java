/*
 * Sends formatted messages to android.util.Log and drops those under a threshold that level reads
 * from RuntimeContext.sIsDebuggable on every call, so a change to the flag takes effect at once. A
 * tag is either a String or any object, whose simple class name is used.
 */
package com.yy.base.logger;

import android.util.Log;

import com.yy.base.env.RuntimeContext;

/**
 * Logs to android.util.Log; below VERBOSE in a debuggable build, below INFO otherwise, calls are
 * dropped.
 */
public class MLog {

    /**
     * False in a debuggable build, where the level is VERBOSE; true otherwise, where it is INFO.
     */
    public static boolean isLogLevelAboveVerbose() {
        return level() > Log.VERBOSE;
    }

    public static boolean isLogLevelAboveDebug() {
        return level() > Log.DEBUG;
    }

    public static void verbose(Object tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format, args);
    }

    public static void debug(Object tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    public static void info(Object tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    public static void warn(Object tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    public static void error(Object tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    public static void error(Object tag, Throwable t) {
        Log.e(tagOf(tag), String.valueOf(t), t);
    }

    private static int level() {
        return RuntimeContext.sIsDebuggable ? Log.VERBOSE : Log.INFO;
    }

    private static String tagOf(Object tag) {
        // The tag must not be null: null fails instanceof and reaches getClass.
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    private static void log(int priority, Object tag, String format, Object... args) {
        // Example: in a non-debuggable build debug has priority 3 (DEBUG), which is below 4
        // (INFO), so the call returns here.
        if (priority < level()) {
            return;
        }
        // With no arguments the format is logged as is, so a literal percent sign needs no
        // escaping; with arguments String.format uses the default locale.
        String msg = args == null || args.length == 0 ? format : String.format(format, args);
        // String.valueOf turns a null message into the text null before it reaches Log.println.
        Log.println(priority, tagOf(tag), String.valueOf(msg));
    }
}
