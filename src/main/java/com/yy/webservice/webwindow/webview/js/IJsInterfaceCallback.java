/*
 * Answers a page's call to a named app method with an IJsParam result, given the URL host, URL,
 * parameters and callback id.
 */
package com.yy.webservice.webwindow.webview.js;

import com.yy.webservice.event.parqam.IJsParam;

public interface IJsInterfaceCallback {
    IJsParam callAppMethod(String urlHost, String name, String url, String params, String callBackId);
}
