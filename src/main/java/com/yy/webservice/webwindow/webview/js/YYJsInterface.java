/*
 * Gives page script a single entry, callAppMethod, which forwards its five strings to an
 * IJsInterfaceCallback and returns the reply as JSON text.
 */
package com.yy.webservice.webwindow.webview.js;

import android.webkit.JavascriptInterface;

/**
 * The "AndroidJSInterfaceV2" object that pages call.
 */
public class YYJsInterface {
    private final IJsInterfaceCallback mCallback;

    public YYJsInterface(IJsInterfaceCallback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public String callAppMethod(String urlHost, String name, String url, String params, String callBackId) {
        // The callback must return an IJsParam, never null, because toJson is called on it
        // directly.
        return mCallback.callAppMethod(urlHost, name, url, params, callBackId).toJson();
    }
}
