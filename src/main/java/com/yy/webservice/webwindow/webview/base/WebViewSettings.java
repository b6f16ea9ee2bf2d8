/*
 * Holds public setup values with defaults and no checks on them. webviewFeature starts at 1 | 16,
 * which is 17: JavaScript on and cache on, with no clearing.
 */
package com.yy.webservice.webwindow.webview.base;

/**
 * How a WebViewController sets up its WebView.
 */
public class WebViewSettings {
    /**
     * 1: network images load at once; else they are blocked until the page finishes.
     */
    public int renderMode;
    /**
     * On unless a caller turns it off.
     */
    public boolean useYYJsInterface = true;
    public boolean forceEnableSwLayer;
    /**
     * Bit flags read through YYWebViewFeature: 1 JavaScript, 8 clear cache, 16 cache on, 32 clear
     * form data, 64 clear history.
     */
    public int webviewFeature = 1 | 16;
}
