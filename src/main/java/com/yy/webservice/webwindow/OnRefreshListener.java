/*
 * WebViewWindow calls this when a pull-down gesture passes its threshold and is released.
 */
package com.yy.webservice.webwindow;

public interface OnRefreshListener {
    void onPullDownToRefresh();
}
