/*
 * Runs as a manual check rather than a test with assertions. It builds the activity through
 * WebActivityTest.start and reads the status through WebActivityTest.shownStatus, so it follows
 * any change to those helpers. Page events go to the clients the shadow WebView recorded, in the
 * order a real load would send them.
 */
package com.yy.webservice;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.yy.webservice.webwindow.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts WebActivity under Robolectric, Android's host here, with -Durl=... [-Dtitle=...]:
 * mvn -B test -Dtest=WebLauncher -Durl=https://example.com -Dtitle=Example
 * It prints the screen, plays the web engine's part (page started, title received, page finished)
 * and prints the screen again. Not named *Test, so the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLauncher {

    @Test
    public void launch() {
        String url = System.getProperty("url");
        WebActivity activity = WebActivityTest.start(WebActivity.class, url, System.getProperty("title"));
        WebView webView = activity.mWebWindow.getWebView();
        print("started", activity);
        // Without a url property no page is loaded, so only the first screen is printed.
        if (url != null) {
            shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
            // The URL's host is sent as the received title, so the second printout shows whether
            // the title bar took it.
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, Uri.parse(url).getHost());
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            print("page finished", activity);
        }
    }

    private static void print(String when, WebActivity activity) {
        TitleBar bar = activity.mWebWindow.getTitleBar();
        View status = WebActivityTest.shownStatus(activity);
        System.out.println("== " + when + " ==");
        // Child 0 is the back control and child 1 the title. Both are cast to TextView, so a
        // change in the bar's children breaks the printout.
        System.out.println("title bar: [" + ((TextView) bar.getChildAt(0)).getText() + "] "
                + ((TextView) bar.getChildAt(1)).getText());
        System.out.println("web view url: " + shadowOf(activity.mWebWindow.getWebView()).getLastLoadedUrl());
        // Reports hidden, the error view's text, or loading for any status view that is not a
        // TextView.
        System.out.println("status: " + (status == null ? "hidden"
                : status instanceof TextView ? "error: " + ((TextView) status).getText() : "loading"));
    }
}
