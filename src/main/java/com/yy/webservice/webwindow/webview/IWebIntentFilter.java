/*
 * A filter returns one of three Results, so it can claim a URL, force it to load or make no
 * decision. A host with no filter, such as WebActivity, returns null from getIntentFilter.
 */
package com.yy.webservice.webwindow.webview;

import android.webkit.WebView;

/**
 * Decides, before anything else, whether a URL that the page opens is loaded.
 */
public interface IWebIntentFilter {
    enum Result {
        /**
         * Handled: the WebView does not load it.
         */
        TRUE,
        /**
         * The WebView loads it.
         */
        FALSE,
        /**
         * No decision.
         */
        DEFAULT
    }

    Result shouldOverrideUrlLoading(WebView view, String url);
}
