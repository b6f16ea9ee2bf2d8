/*
 * A mutable set of public fields, read and written directly. WebActivity passes the same instance
 * to its WebWindow and its WebViewController, so a change made by one is seen by the other.
 */
package com.yy.webservice;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.yy.webservice.webwindow.webview.base.WebViewSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything a WebWindow is built from.
 */
public class WebEnvSettings extends WebViewSettings {
    /**
     * Portrait unless the creator changes it.
     */
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public boolean hideLastWindow;
    /**
     * Sent to the page as an int by WebActivity.getCurrentWebviewStyle; the default is 0.
     */
    public int webViewStyle;
    public boolean isFullScreen;
    public boolean disablePullRefresh;
    /**
     * A WebView to show instead of a new one.
     */
    public WebView mWebViewWeak;
    public boolean hideTitleBar;
    public boolean isShowBackBtn = true;
    public String title;
    /**
     * 0: the default back icon.
     */
    public int backBtnResId;
    public int backStyle;
    public View rightButton;
    /**
     * White unless the creator changes it.
     */
    public int webViewBackgroundColor = Color.WHITE;
    public boolean enableTranslucent;
    public boolean hidePushToast;
    public Map<String, Boolean> bussinessTags = new HashMap<>();

    /**
     * A missing key and a key mapped to null both return defValue; for example, with {"a": false},
     * asking for "a" with default true gives false, and asking for "b" gives true.
     */
    public boolean getBussinessTag(String key, boolean defValue) {
        Boolean value = bussinessTags.get(key);
        return value == null ? defValue : value;
    }
}
