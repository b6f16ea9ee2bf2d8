/*
 * Checks under Robolectric that WebActivity loads the Intent's URL, shows the given title, and
 * switches its status area between loading, hidden and error as the page reports. The helpers
 * start and shownStatus are reused by WebViewControllerTest and WebLauncher, so they fix how every
 * test builds an activity and reads its status. Page events are driven by calling the
 * WebViewClient that the shadow WebView recorded.
 */
package com.yy.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: WebActivity shows the Intent's URL under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    static final String URL = "https://app.example/page";

    /**
     * A null url gives an Intent with no data. setup runs create, start and resume, so the WebView
     * and its clients are ready to inspect when this returns.
     */
    static WebActivity start(Class<? extends WebActivity> type, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url));
        intent.putExtra(WebActivity.EXTRA_TITLE, title);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The status container's shown child: the loading or the error view, or null when hidden.
     */
    static View shownStatus(WebActivity activity) {
        // Relies on layout order: the status container is child 2 of the WebView's parent. Any
        // change to that view order breaks every test using this helper.
        ViewGroup status = (ViewGroup) ((ViewGroup) activity.mWebWindow.getWebView().getParent()).getChildAt(2);
        if (status.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Child 0 is returned if it is visible; otherwise child 1 is returned without checking its
        // own visibility.
        return status.getChildAt(0).getVisibility() == View.VISIBLE ? status.getChildAt(0) : status.getChildAt(1);
    }

    @Test
    public void startsWithUrlAndTitleAndFollowsThePage() {
        WebActivity activity = start(WebActivity.class, URL, "Hello");
        WebView webView = activity.mWebWindow.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        TextView title = (TextView) activity.mWebWindow.getTitleBar().getChildAt(1);
        assertEquals("Hello", title.getText().toString());
        assertEquals(URL, shadow.getLastLoadedUrl());
        // Right after start the loading view is up, before any page event.
        assertTrue(shownStatus(activity) instanceof ProgressBar);

        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(webView, URL);
        assertNull(shownStatus(activity));

        // An error after the finish brings the status area back, now showing the error text view
        // with the network error string.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        View error = shownStatus(activity);
        assertEquals(activity.getString(R.string.network_error), ((TextView) error).getText().toString());
        // Loading a blank page first shows that a click on the error view reloads the activity's
        // URL rather than repeating the last load.
        webView.loadUrl("about:blank");
        error.performClick();
        assertEquals(URL, shadow.getLastLoadedUrl());

        // With two history entries, the title bar's child 0, the back control, goes back inside
        // the page instead of closing the activity.
        shadow.pushEntryToHistory("https://app.example/1");
        shadow.pushEntryToHistory("https://app.example/2");
        activity.mWebWindow.getTitleBar().getChildAt(0).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With no history left, back finishes the activity.
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startsWithoutUrl() {
        // With no URL, nothing is loaded and no loading view is shown.
        WebActivity activity = start(WebActivity.class, null, null);
        assertNull(shadowOf(activity.mWebWindow.getWebView()).getLastLoadedUrl());
        assertNull(shownStatus(activity));
    }
}
