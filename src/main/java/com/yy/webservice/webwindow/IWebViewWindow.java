/*
 * Lets the owner end the refresh state once the page has loaded again.
 */
package com.yy.webservice.webwindow;

public interface IWebViewWindow {
    /**
     * Closes the pull-to-refresh indicator.
     */
    void onRefreshComplete();
}
