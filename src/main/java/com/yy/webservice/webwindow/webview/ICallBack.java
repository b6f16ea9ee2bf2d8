package com.yy.webservice.webwindow.webview;

import android.app.Activity;

import com.yy.webservice.event.parqam.IJsParam;

/**
 * What a WebViewController asks of the screen and the app that own it.
 */
public interface ICallBack {
    Activity getActivity();

    void showLoading();

    void hideStatusView();

    void showNetError(String originUrl, int errorCode, String description, String failingUrl);

    void onRefreshComplete(String originUrl, String url);

    boolean enabledWebContentsDebugging();

    String getDefaultUA();

    IWebIntentFilter getIntentFilter(String originUrl);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    IJsParam callAppMethod(String urlHost, String name, String url, String params, String callBackId);

    boolean nativeGetGameIsInstall(String gameId);

    String appInfo();

    String allSupportMethod();

    String userToken();

    String myselfUserInfo();

    String getCurrentWebviewStyle();
}
