/*
 * Logs each WebView's init, recycle and destroy with the view itself, and hands destroy on to
 * WebViewReuse.
 */
package com.yy.webservice.webwindow.webview;

import android.webkit.WebView;

import com.yy.base.logger.MLog;
import com.yy.webservice.webwindow.webview.base.WebViewReuse;

/**
 * Follows a WebView's life and destroys it safely.
 */
public class WebViewProtecter {
    private static final String TAG = "WebViewProtecter";

    public static void onWebInit(WebView webView) {
        MLog.info(TAG, "onWebInit: %s", webView);
    }

    public static void onWebRecycled(WebView webView) {
        MLog.info(TAG, "onWebRecycled: %s", webView);
    }

    public static void destroy(WebView webView) {
        MLog.info(TAG, "destroy: %s", webView);
        // Any exception from WebViewReuse.destroy is logged and swallowed, so a caller can go on
        // tearing down after a failed destroy.
        try {
            WebViewReuse.destroy(webView);
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
    }
}
