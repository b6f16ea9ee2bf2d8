/*
 * Exposes app data to page script by forwarding each call, with its arguments unchanged, to the
 * INativeCallBack given at construction. The @JavascriptInterface marks are what let the WebView
 * call these methods from script; INativeCallBack itself is plain Java. callAppMethod alone turns
 * the callback's IJsParam reply into JSON text. The other methods return the callback's string or
 * boolean as it is.
 */
package com.yy.webservice.webwindow.webview.js;

import android.webkit.JavascriptInterface;

import com.yy.webservice.event.parqam.IJsParam;

/**
 * The "nativeApp" object that pages call; every call is answered by the callback.
 */
public class NativeAppJavaScriptInterface {

    public interface INativeCallBack {
        boolean nativeGetGameIsInstall(String gameId);

        String appInfo();

        String allSupportMethod();

        String userToken();

        String myselfUserInfo();

        String getCurrentWebviewStyle();

        IJsParam callAppMethod(String urlHost, String name, String url, String params, String callBackId);
    }

    /**
     * Final and set once, so every call reaches the same callback. Script calls arrive on a
     * WebView background thread rather than the main thread, so the callback must work from there.
     */
    private final INativeCallBack mCallBack;

    public NativeAppJavaScriptInterface(INativeCallBack callBack) {
        mCallBack = callBack;
    }

    @JavascriptInterface
    public boolean nativeGetGameIsInstall(String gameId) {
        return mCallBack.nativeGetGameIsInstall(gameId);
    }

    @JavascriptInterface
    public String appInfo() {
        return mCallBack.appInfo();
    }

    @JavascriptInterface
    public String allSupportMethod() {
        return mCallBack.allSupportMethod();
    }

    @JavascriptInterface
    public String userToken() {
        return mCallBack.userToken();
    }

    @JavascriptInterface
    public String myselfUserInfo() {
        return mCallBack.myselfUserInfo();
    }

    @JavascriptInterface
    public String getCurrentWebviewStyle() {
        return mCallBack.getCurrentWebviewStyle();
    }

    @JavascriptInterface
    public String callAppMethod(String urlHost, String name, String url, String params, String callBackId) {
        // toJson is called on the callback's reply without a null check, so the callback must
        // always return an IJsParam.
        return mCallBack.callAppMethod(urlHost, name, url, params, callBackId).toJson();
    }
}
