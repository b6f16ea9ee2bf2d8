/*
 * Joins the page's INativeCallBack calls with the hooks a WebViewController needs from its host:
 * the Activity, status view changes, debugging and user agent choices, URL filtering and
 * downloads. WebActivity implements it and passes itself to the controller.
 */
package com.yy.webservice.webwindow.webview;

import android.app.Activity;

import com.yy.webservice.webwindow.webview.js.NativeAppJavaScriptInterface;

/**
 * What a WebViewController asks of the screen and the app that own it, the page's "nativeApp" calls
 * among them.
 */
public interface ICallBack extends NativeAppJavaScriptInterface.INativeCallBack {
    Activity getActivity();

    void showLoading();

    void hideStatusView();

    void showNetError(String originUrl, int errorCode, String description, String failingUrl);

    void onRefreshComplete(String originUrl, String url);

    boolean enabledWebContentsDebugging();

    String getDefaultUA();

    IWebIntentFilter getIntentFilter(String originUrl);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
