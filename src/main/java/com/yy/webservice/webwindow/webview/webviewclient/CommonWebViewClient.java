/*
 * Holds only LoadValue, the three-way answer WebClientFilter gives on whether a URL is kept from
 * loading.
 */
package com.yy.webservice.webwindow.webview.webviewclient;

public class CommonWebViewClient {
    /**
     * Whether a URL is kept from loading.
     */
    public enum LoadValue {
        /**
         * Blocked.
         */
        TRUE,
        /**
         * Loaded.
         */
        FALSE,
        /**
         * No decision.
         */
        DEFAULT
    }
}
