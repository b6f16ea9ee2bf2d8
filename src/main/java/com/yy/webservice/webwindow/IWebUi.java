/*
 * Gives the owner of a web screen access to its views and settings, and lets it install the window
 * callback and the back button listener.
 */
package com.yy.webservice.webwindow;

import android.view.View;
import android.webkit.WebView;

import com.yy.webservice.WebEnvSettings;

/**
 * What a web screen offers its owner.
 */
public interface IWebUi {
    void setWebWindowCallBack(WebWindow.IWebWindowCallBack webWindowCallBack);

    TitleBar getTitleBar();

    void showTitleBar(boolean show);

    WebView getWebView();

    WebEnvSettings getWebEnvSettings();

    IWebViewWindow getWebViewWindow();

    StatusLayout getStatusLayout();

    void setBackListener(View.OnClickListener listener);
}
