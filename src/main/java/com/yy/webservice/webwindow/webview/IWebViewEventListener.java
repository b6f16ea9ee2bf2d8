/*
 * Defines the page events that a WebViewController passes on. They are named after the matching
 * WebViewClient and WebChromeClient hooks, with the favicon also reported at page start. Only
 * shouldInterceptRequest returns a value. The tests show that a response returned from it reaches
 * the WebView unchanged, apart from a header added so that any origin may read it.
 */
package com.yy.webservice.webwindow.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Hears what happens in a WebViewController's page.
 */
public interface IWebViewEventListener {
    void onReceivedTitle(WebView view, String title);

    void onProgressChanged(WebView view, int newProgress);

    /**
     * Only reports the URL: it returns void, so a listener cannot stop or redirect the load from
     * here.
     */
    void shouldOverrideUrlLoading(WebView view, String url);

    void onLoadResource(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onPageStarted(WebView view, String url, Bitmap favIcon);

    void onPageFinished(WebView view, String url);

    /**
     * @return the response to give the page instead of loading the request, or null
     */
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
}
