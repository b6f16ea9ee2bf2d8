/*
 * Exercises WebViewController through the WebView of a started SignedInWebActivity. setUp takes
 * the controller, the WebView, and the WebViewClient and WebChromeClient that the shadow recorded.
 * Each test drives those clients as the engine would, then checks the WebView's state, the started
 * Intents and the dialogs shown. Static state, namely the interceptor and the WebViewReuse
 * callback, is reset in tearDown so no test leaks it into the next. mEvents gathers calls from
 * Appearance and the listener proxy in arrival order, which lets tests assert the dispatch order.
 */
package com.yy.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.webservice.event.parqam.JsReturn;
import com.yy.webservice.webwindow.webview.ICallBack;
import com.yy.webservice.webwindow.webview.IWebIntentFilter;
import com.yy.webservice.webwindow.webview.IWebViewEventListener;
import com.yy.webservice.webwindow.webview.IWebViewPermissionCallback;
import com.yy.webservice.webwindow.webview.WebViewController;
import com.yy.webservice.webwindow.webview.base.WebViewReuse;
import com.yy.webservice.webwindow.webview.base.WebViewReuseTest;
import com.yy.webservice.webwindow.webview.js.NativeAppJavaScriptInterface;
import com.yy.webservice.webwindow.webview.js.YYJsInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A WebViewController on the WebView of a started WebActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewControllerTest {
    /**
     * Same URL the activity is started with, so page events for it match the controller's origin.
     */
    private static final String URL = WebActivityTest.URL;

    private SignedInWebActivity mActivity;
    private WebViewController mController;
    private WebView mWebView;
    private ShadowWebView mShadow;
    private WebViewClient mClient;
    private WebChromeClient mChrome;
    /**
     * Filled by Appearance and by listener proxies; its order is the order in which the controller
     * delivered events.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // The cast holds because start builds exactly the class passed to it.
        mActivity = (SignedInWebActivity) WebActivityTest.start(SignedInWebActivity.class, URL, "t");
        mController = mActivity.mController;
        mWebView = mActivity.mWebWindow.getWebView();
        mShadow = shadowOf(mWebView);
        mClient = mShadow.getWebViewClient();
        mChrome = mShadow.getWebChromeClient();
    }

    @After
    public void tearDown() {
        // Both setters are static, so without this reset a later test would run with this test's
        // interceptor or reuse callback.
        WebViewController.setInterceptor(null);
        WebViewReuse.setCallBack(null);
    }

    private static void idle() {
        // Runs tasks posted to the main looper, such as dialog button handlers and posted script.
        // Under Robolectric's paused looper they stay queued until this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickLatestDialog(int button) {
        // button is one of the AlertDialog button ids, such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
        // idle afterwards lets the click's handler run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Moves URLs from app.example to other.example and calls every URL ours.
     */
    private static final WebViewController.IWebInterceptor INTERCEPTOR = new WebViewController.IWebInterceptor() {
        @Override
        public String replaceUrl(String url) {
            // A plain text replace of the host, so the host of the loaded URL shows whether
            // loadOriginUrl went through the interceptor.
            return url.replace("app.example", "other.example");
        }

        @Override
        public boolean isOurUrl(String url) {
            return true;
        }

        @Override
        public boolean isOurHost(String url) {
            return true;
        }

        @Override
        public String replaceTestUrl(String url, int replaceType) {
            return url;
        }
    };

    /**
     * Records what reaches it in mEvents, and answers shouldInterceptRequest with response.
     */
    private IWebViewEventListener listener(final WebResourceResponse response) {
        // A dynamic proxy implements every listener method at once. Each call is recorded under
        // its method name and returns null, except shouldInterceptRequest, which returns response.
        return (IWebViewEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IWebViewEventListener.class}, (proxy, method, args) -> {
                    mEvents.add("listener." + method.getName());
                    return method.getName().equals("shouldInterceptRequest") ? response : null;
                });
    }

    /**
     * Records title and page start and finish in mEvents, and keeps the permission callback so a
     * test can answer the request itself. The other hooks do nothing.
     */
    private class Appearance extends WebViewController.AbsAppearanceCallback {
        IWebViewPermissionCallback mPermissionCallback;

        @Override
        public void changeHeight(int height) {
        }

        @Override
        protected void handleBackAction(Object action) {
        }

        @Override
        public void onReceivedTitle(WebView v, String title) {
            mEvents.add("onReceivedTitle");
        }

        @Override
        public void onPermissionRequested(String permission, IWebViewPermissionCallback requestedCallback) {
            // Only the latest request's callback is kept, overwriting any earlier one.
            mPermissionCallback = requestedCallback;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            mEvents.add("onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mEvents.add("onPageFinished");
        }
    }

    @Test
    public void loading() {
        // With the interceptor set, loadOriginUrl rewrites the host before loading and shows the
        // loading view.
        WebViewController.setInterceptor(INTERCEPTOR);
        mController.loadOriginUrl("https://app.example/a", true);
        assertEquals("https://other.example/a", mShadow.getLastLoadedUrl());
        assertTrue(WebActivityTest.shownStatus(mActivity) instanceof ProgressBar);

        // Loading a blank page directly lets the next assertion tell whether the controller loaded
        // anything.
        mWebView.loadUrl("about:blank");
        // The assertion after these two calls shows that neither reached the WebView: one passes
        // false for the URL the controller just loaded, the other an empty URL.
        mController.loadUrl("https://other.example/a", false);
        mController.loadUrl("", true);
        assertEquals("about:blank", mShadow.getLastLoadedUrl());
        // With true the same URL is loaded again.
        mController.loadUrl("https://other.example/a", true);
        assertEquals("https://other.example/a", mShadow.getLastLoadedUrl());
        mWebView.loadUrl("about:blank");
        // refresh reloads the controller's last URL, not the blank page the WebView shows now.
        mController.refresh();
        assertEquals("https://other.example/a", mShadow.getLastLoadedUrl());

        WebSettings settings = mWebView.getSettings();
        // The default render mode blocks network images while a page loads, and finishing the page
        // lifts the block.
        assertTrue(settings.getBlockNetworkImage());
        mClient.onPageFinished(mWebView, "https://other.example/a");
        assertFalse(settings.getBlockNetworkImage());
        // A new load blocks images again until the next finish.
        mController.loadUrl("https://other.example/b", false);
        assertTrue(settings.getBlockNetworkImage());
        // Render mode 1 lifts the block at once and keeps later loads unblocked.
        mController.updateRenderMode(1);
        assertFalse(settings.getBlockNetworkImage());
        mController.loadUrl("https://other.example/c", false);
        assertFalse(settings.getBlockNetworkImage());
    }

    @Test
    public void settingsFromFeaturesAndUserAgent() {
        WebSettings settings = mWebView.getSettings();
        // The suffix the controller appends to the user agent for this app's package.
        String appUa = " com.yy.webservice/1.0";
        // With default WebEnvSettings: JavaScript on, default caching, the app suffix and a
        // hardware layer.
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        assertTrue(settings.getUserAgentString().endsWith(appUa));
        assertEquals(View.LAYER_TYPE_HARDWARE, mWebView.getLayerType());

        WebEnvSettings envSettings = new WebEnvSettings();
        // Feature bits 0 turn JavaScript and caching off, and forceEnableSwLayer switches to a
        // software layer.
        envSettings.webviewFeature = 0;
        envSettings.forceEnableSwLayer = true;
        // A second controller on the same WebView reapplies the settings. The app suffix still
        // appears exactly once, since its first and last index are equal.
        new WebViewController(envSettings, mWebView, null, mActivity);
        assertFalse(settings.getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertEquals(settings.getUserAgentString().indexOf(appUa), settings.getUserAgentString().lastIndexOf(appUa));
        assertEquals(View.LAYER_TYPE_SOFTWARE, mWebView.getLayerType());

        // Appending the same text twice leaves it once, after the app suffix.
        mController.appendUserAgentString(" extra");
        mController.appendUserAgentString(" extra");
        assertTrue(settings.getUserAgentString().endsWith(appUa + " extra"));
    }

    @Test
    public void historySkipsAboutBlank() {
        // A fresh WebView whose only earlier entry is a blank page counts as unable to go back.
        WebView web = new WebView(mActivity);
        shadowOf(web).pushEntryToHistory("about:blank");
        shadowOf(web).pushEntryToHistory(URL);
        assertFalse(WebViewController.canGoBack(web));

        // With a real page before the current one, going back is allowed and reaches the WebView
        // exactly once.
        mShadow.pushEntryToHistory("https://app.example/1");
        mShadow.pushEntryToHistory(URL);
        assertTrue(mController.canGoBack());
        mController.goBack();
        assertEquals(1, mShadow.getGoBackInvocations());
    }

    @Test
    public void urlDecisions() {
        String market = "market://details?id=x";
        // By default the origin page loads in place, while market and jsbridge scheme URLs are
        // taken over by the app.
        assertFalse(mClient.shouldOverrideUrlLoading(mWebView, URL));
        assertTrue(mClient.shouldOverrideUrlLoading(mWebView, market));
        assertTrue(mClient.shouldOverrideUrlLoading(mWebView, "jsbridge://ready"));
        // An intent filter from the activity overrides both ways: TRUE takes over the origin URL
        // and FALSE lets the market URL load. DEFAULT leaves the built-in rule in charge.
        mActivity.mIntentFilter = (view, url) -> url.equals(URL) ? IWebIntentFilter.Result.TRUE
                : url.equals(market) ? IWebIntentFilter.Result.FALSE : IWebIntentFilter.Result.DEFAULT;
        assertTrue(mClient.shouldOverrideUrlLoading(mWebView, URL));
        assertFalse(mClient.shouldOverrideUrlLoading(mWebView, market));
        mActivity.mIntentFilter = null;

        // An intent scheme URL is taken over and started as an Activity carrying the browsable
        // category.
        assertTrue(mClient.shouldOverrideUrlLoading(mWebView, "intent://platformapi/startapp?id=1#Intent;scheme=pay;end"));
        assertTrue(shadowOf(mActivity).getNextStartedActivity().hasCategory(Intent.CATEGORY_BROWSABLE));

        // The bridge's queue message is answered by fetching the queue through script. That script
        // is posted, so idle must run before it shows as evaluated.
        assertTrue(mClient.shouldOverrideUrlLoading(mWebView, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        idle();
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", mShadow.getLastEvaluatedJavascript());

        // A video URL still loads in the page, but also starts a viewer Intent with type video/mp4
        // and the same URL as data.
        assertFalse(mClient.shouldOverrideUrlLoading(mWebView, "https://app.example/v.mp4"));
        Intent player = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/mp4", player.getType());
        assertEquals("https://app.example/v.mp4", player.getDataString());

        WebView web = new WebView(mActivity);
        // With a WebConfigure given the market prefix, the same market URL is no longer taken over
        // and loads in the WebView.
        new WebViewController(new WebEnvSettings(), web, new WebConfigure("market://"), mActivity);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, market));
    }

    @Test
    public void filterListDecidesLoadsAndDownloads() {
        String other = "https://other.example/";
        // The origin's appid query parameter is read back as text.
        mController.loadOriginUrl(URL + "?appid=42", false);
        assertEquals("42", mController.getAppIdFromUrl());
        // Bad JSON adds nothing, so the filter stays undecided and other hosts still load. With no
        // prefix, finishing the page installs no download listener.
        assertFalse(mController.addWebViweClientFilterList("{bad"));
        assertFalse(mClient.shouldOverrideUrlLoading(mWebView, other));
        mClient.onPageFinished(mWebView, URL);
        assertNull(mShadow.getDownloadListener());

        // With one listed prefix, URLs under it load and others are blocked. The origin now
        // qualifies for downloads, so the listener set on finish opens the file URL in another
        // Activity.
        assertTrue(mController.addWebViweClientFilterList("[\"https://app.example/\"]"));
        assertFalse(mClient.shouldOverrideUrlLoading(mWebView, URL + "/x"));
        assertTrue(mClient.shouldOverrideUrlLoading(mWebView, other));
        mClient.onPageFinished(mWebView, URL);
        mShadow.getDownloadListener().onDownloadStart(URL + "/f.zip", "ua", "", "application/zip", 1);
        assertEquals(URL + "/f.zip", shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageEventsReachCallbacksAndStatus() {
        mController.setAppearanceCallback(new Appearance());
        mController.setWebViewEventListener(listener(null));
        // Child 1 of the WebView's parent is the progress indicator. It is forced visible so the
        // test can show that finishing the page hides it.
        View indicator = ((ViewGroup) mWebView.getParent()).getChildAt(1);
        indicator.setVisibility(View.VISIBLE);
        mClient.onPageStarted(mWebView, URL, null);
        mChrome.onReceivedTitle(mWebView, "T");
        mClient.onPageFinished(mWebView, URL);
        // For every event the appearance callback hears it before the listener does.
        assertEquals(Arrays.asList("onPageStarted", "listener.onPageStarted", "onReceivedTitle",
                "listener.onReceivedTitle", "onPageFinished", "listener.onPageFinished"), mEvents);
        assertNull(WebActivityTest.shownStatus(mActivity));
        assertEquals(View.GONE, indicator.getVisibility());

        // An error followed by a finish keeps the error view, so finishing does not clear a
        // recorded error.
        mClient.onReceivedError(mWebView, WebViewClient.ERROR_CONNECT, "refused", URL);
        mClient.onPageFinished(mWebView, URL);
        assertTrue(WebActivityTest.shownStatus(mActivity) instanceof TextView);
    }

    @Test
    public void sslErrorAsksAndInterceptedResponseAllowsAnyOrigin() {
        // Index 0 counts proceed calls and index 1 counts cancel calls.
        final int[] proceededCancelled = new int[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceededCancelled[0]++;
            }

            @Override
            public void cancel() {
                proceededCancelled[1]++;
            }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, URL);
        // 0 stands for no button: that dialog is cancelled instead of clicked.
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, 0};
        for (int button : buttons) {
            mClient.onReceivedSslError(mWebView, handler, error);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(mActivity.getString(R.string.current_web_page_error), shadowOf(dialog).getTitle().toString());
            if (button == 0) {
                dialog.cancel();
                idle();
            } else {
                clickLatestDialog(button);
            }
        }
        // Positive proceeds once; negative and cancel both cancel, so the counts are one and two.
        assertArrayEquals(new int[]{1, 2}, proceededCancelled);

        WebResourceResponse response = new WebResourceResponse("text/plain", "utf-8", null);
        mController.setWebViewEventListener(listener(response));
        // The listener's response is passed through as the same object, with a header added that
        // lets any origin read it.
        assertSame(response, mClient.shouldInterceptRequest(mWebView, (WebResourceRequest) null));
        assertEquals("*", response.getResponseHeaders().get("access-control-allow-origin"));
    }

    @Test
    public void javascriptBridge() throws Exception {
        NativeAppJavaScriptInterface nativeApp = (NativeAppJavaScriptInterface) mShadow.getJavascriptInterface("nativeApp");
        // appInfo is JSON text whose package field is the app's package name.
        assertEquals("com.yy.webservice", new JSONObject(nativeApp.appInfo()).getString("package"));
        // The token is given while the page is on the origin's host.
        assertEquals("token", nativeApp.userToken());
        // Once a page on another host starts, the token call returns the error JSON instead.
        mClient.onPageStarted(mWebView, "https://other.example/", null);
        assertEquals(JsReturn.DEFAULT_ERROR_JSON, nativeApp.userToken());
        // Even after that host becomes the origin, token and user info both get the error JSON.
        mController.loadOriginUrl("https://other.example/", false);
        assertEquals(JsReturn.DEFAULT_ERROR_JSON, nativeApp.userToken());
        assertEquals(JsReturn.DEFAULT_ERROR_JSON, nativeApp.myselfUserInfo());
        // An interceptor that calls every URL and host ours lets user info through again.
        // callAppMethod still answers these arguments with the error JSON, on both script objects.
        WebViewController.setInterceptor(INTERCEPTOR);
        assertEquals("me", nativeApp.myselfUserInfo());
        assertEquals(JsReturn.DEFAULT_ERROR_JSON, nativeApp.callAppMethod("h", "n", URL, "{}", "1"));
        YYJsInterface v2 = (YYJsInterface) mShadow.getJavascriptInterface("AndroidJSInterfaceV2");
        assertEquals(JsReturn.DEFAULT_ERROR_JSON, v2.callAppMethod("h", "n", URL, "{}", "1"));

        // With useYYJsInterface false, the AndroidJSInterfaceV2 object is never added.
        WebEnvSettings settings = new WebEnvSettings();
        settings.useYYJsInterface = false;
        WebView web = new WebView(mActivity);
        new WebViewController(settings, web, null, mActivity);
        assertNull(shadowOf(web).getJavascriptInterface("AndroidJSInterfaceV2"));

        // safetyLoadJs posts the script, so it is evaluated only after the main looper idles.
        mController.safetyLoadJs("window.x = 1");
        assertNotEquals("window.x = 1", mShadow.getLastEvaluatedJavascript());
        idle();
        assertEquals("window.x = 1", mShadow.getLastEvaluatedJavascript());
    }

    @Test
    public void javascriptDialogsAndCameraPermission() {
        final List<Boolean> confirmed = new ArrayList<>();
        // Collects each completed result's confirmed flag in order.
        JsResult.ResultReceiver receiver = result -> confirmed.add(result.getResult());
        // The controller handles alerts itself and shows the message in its own dialog.
        assertTrue(mChrome.onJsAlert(mWebView, URL, "hi", new JsResult(receiver)));
        assertEquals("hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(mChrome.onJsConfirm(mWebView, URL, "sure?", new JsResult(receiver)));
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        JsResult cancelled = new JsResult(receiver);
        assertTrue(mChrome.onJsConfirm(mWebView, URL, "sure?", cancelled));
        // The negative button cancels that JsResult, so only the two positive answers are
        // recorded.
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(true, true), confirmed);
        assertTrue(shadowOf(cancelled).wasCancelled());
        WebView web = new WebView(mActivity);
        // An ICallBack proxy that returns null for getActivity and passes every other call to the
        // activity. With no Activity, onJsConfirm returns false, so the WebView handles the dialog
        // itself.
        new WebViewController(new WebEnvSettings(), web, null, (ICallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICallBack.class}, (proxy, method, args) -> method.getName().equals("getActivity") ? null : method.invoke(mActivity, args)));
        assertFalse(shadowOf(web).getWebChromeClient().onJsConfirm(web, URL, "sure?", new JsResult(receiver)));

        Appearance appearance = new Appearance();
        mController.setAppearanceCallback(appearance);
        final List<String> answers = new ArrayList<>();
        // A camera and microphone request reaches the appearance callback, and its answers go back
        // to the request.
        mChrome.onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(URL);
            }

            @Override
            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answers.add("grant " + Arrays.toString(resources));
            }

            @Override
            public void deny() {
                answers.add("deny");
            }
        });
        // Granting grants only the named resource, and denying denies the whole request.
        appearance.mPermissionCallback.onGrant(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        appearance.mPermissionCallback.onDeny(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        assertEquals(Arrays.asList("grant [" + PermissionRequest.RESOURCE_VIDEO_CAPTURE + "]", "deny"), answers);
    }

    @Test
    public void fileChooserHandsThePickOrNull() {
        final List<Uri[]> picked = new ArrayList<>();
        Uri file = Uri.parse("content://files/1");
        int[] resultCodes = {Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int resultCode : resultCodes) {
            // null FileChooserParams yields a single-pick request for any type. true means the
            // controller took the request.
            assertTrue(mChrome.onShowFileChooser(mWebView, picked::add, null));
            ShadowActivity.IntentForResult request = shadowOf(mActivity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
            // The result travels through the activity to the chooser's PickerFragment, whatever
            // data the Intent carries.
            shadowOf(mActivity).receiveResult(request.intent, resultCode, new Intent().setData(file));
        }
        // RESULT_OK hands over the picked URI, while RESULT_CANCELED hands over null even though
        // the Intent carries data.
        assertEquals(2, picked.size());
        assertArrayEquals(new Uri[]{file}, picked.get(0));
        assertNull(picked.get(1));
    }

    @Test
    public void lifecycleAndDestroy() {
        mController.onPause();
        mController.onResume();
        assertTrue(mShadow.wasOnPauseCalled());
        assertTrue(mShadow.wasOnResumeCalled());
        // destroy removes both script objects and then destroys the WebView.
        mController.destroy();
        assertNull(mShadow.getJavascriptInterface("nativeApp"));
        assertNull(mShadow.getJavascriptInterface("AndroidJSInterfaceV2"));
        assertTrue(mShadow.wasDestroyCalled());

        // With a reuse callback set, destroy detaches the WebView and pools it instead of
        // destroying it. obtainWebView then hands out that same instance.
        WebViewReuse.setCallBack(new WebViewReuseTest.Switch());
        WebActivity activity = WebActivityTest.start(WebActivity.class, URL, null);
        WebView web = activity.mWebWindow.getWebView();
        activity.mController.destroy();
        assertFalse(shadowOf(web).wasDestroyCalled());
        assertNull(web.getParent());
        assertSame(web, WebViewReuse.obtainWebView());
    }
}
