/*
 * Wraps one Android WebView for the app: the constructor configures settings, JavaScript bridges
 * and both clients, and later calls load URLs and relay page events. Every load passes through an
 * optional static interceptor that may rewrite the URL, and mCurrentWebUrl tracks the last http(s)
 * address seen by loadUrl and by the navigation callbacks. MyWebViewClient and MyWebChromeClient
 * send page events to three receivers: the ICallBack, the appearance callback and the event
 * listener. Calls must follow this order: construct, then loadOriginUrl (which creates the client
 * filter), then loads and lifecycle calls, then destroy. After destroy, mWebView is null and most
 * methods return without doing anything.
 */
package com.yy.webservice.webwindow.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.DontProguardClass;
import com.yy.base.utils.HardwareUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.webservice.R;
import com.yy.webservice.WebConfigure;
import com.yy.webservice.YYWebViewFeature;
import com.yy.webservice.event.parqam.IJsParam;
import com.yy.webservice.event.parqam.JsReturn;
import com.yy.webservice.webwindow.webview.base.WebViewReuse;
import com.yy.webservice.webwindow.webview.base.WebViewSettings;
import com.yy.webservice.webwindow.webview.base.YYWebView;
import com.yy.webservice.webwindow.webview.js.IJsInterfaceCallback;
import com.yy.webservice.webwindow.webview.js.NativeAppJavaScriptInterface;
import com.yy.webservice.webwindow.webview.js.YYJsInterface;
import com.yy.webservice.webwindow.webview.webviewclient.CommonWebViewClient;
import com.yy.webservice.webwindow.webview.webviewclient.WebClientFilter;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * Web 少量配置及ui界面.
 *
 */
public class WebViewController {
    private static final String TAG = "Web_WebViewController";
    /**
     * Read once, when the class loads. The static chrome client uses it to decide whether to write
     * its verbose logs, so changing the runtime flag later has no effect here.
     */
    private static boolean ENABLE_DEBUG_LOG = RuntimeContext.sIsDebuggable;
    /**
     * MyWebViewClient.shouldOverrideUrlLoading strips this prefix from a URL before it records the
     * URL and passes it on.
     */
    private final String clientLoadUrl = "objc://clientLoadUrl/";
    private WebView mWebView;
    private MyWebViewClient mWebViewClient;
    private MyWebChromeClient mWebChromeClient;
    private WebClientFilter mWebClientFilter;
    /**
     * Set to true by MyWebViewClient.onReceivedError and reset to false after each
     * loadUrl(String). onPageFinished reads it to report the network error a second time.
     */
    private boolean mRecvError;
    /**
     * Holds the last URL starting with "http", which covers https. loadUrl,
     * shouldOverrideUrlLoading, onPageStarted and onPageFinished write it. refresh, onResume and
     * checkUrlForToken read it. It stays null until the first http load.
     */
    private String mCurrentWebUrl = null;
    /**
     * Assigned in initSettings. It stays null if no WebView was given, and WebClientFilter is
     * built with whatever value it holds.
     */
    private WebSettings mWebSettings;
    private ICallBack mCallBack;
    /**
     * Volatile because shouldInterceptRequest runs on a WebView background thread. That method
     * copies the field into a local before using it.
     */
    private volatile IWebViewEventListener mWebViewEventListener;
    private AbsAppearanceCallback mAppearanceCallback;
    private NativeAppJavaScriptInterface mNativeAppJavaScriptInterface;
    private YYJsInterface mYYJsInterface;
    private WebViewSettings mWebEnvSettings;
    /**
     * The URL after interceptor replacement. The intent filter lookup, the error reports and the
     * history clearing for reused views all compare against it. mBeReplacedOriginUrl keeps the URL
     * as it was passed in.
     */
    private String mOriginUrl;
    private String mBeReplacedOriginUrl;
    /**
     * Static, so one interceptor serves every controller. Each load reads it afresh, so
     * setInterceptor also affects controllers that already exist.
     */
    private static volatile IWebInterceptor sWebInterceptor;
    private WebConfigure mWebConfigure;

    /**
     * The fields must be assigned before initSettings, because it reads mCallBack,
     * mWebEnvSettings, mWebView and mWebConfigure. WebViewProtecter is told about the view only
     * after it is fully configured.
     */
    public WebViewController(WebViewSettings webEnvSettings, WebView webView, WebConfigure webConfigure, ICallBack callBack) {
        mRecvError = false;
        mCallBack = callBack;
        mWebEnvSettings = webEnvSettings;
        mWebView = webView;
        mWebConfigure = webConfigure;
        initSettings();
        WebViewProtecter.onWebInit(webView);
    }


    /**
     * Replaces the URL here, then loadUrl(String) applies replaceUrl again to the result. For
     * example, if A becomes B here, the view actually loads replaceUrl(B). Each call builds a new
     * WebClientFilter from the replaced URL and discards the previous one.
     */
    public void loadOriginUrl(String url, boolean showLoading) {
        if (null == mWebView) {
            return;
        }

        // 显示loading
        if (showLoading && null != mCallBack) {
            mCallBack.showLoading();
        }
        // The unreplaced URL is kept only so the two can be compared for the log line below.
        mBeReplacedOriginUrl = url;
        if (sWebInterceptor != null) {
            mOriginUrl = sWebInterceptor.replaceUrl(url);
        } else {
            mOriginUrl = url;
        }
        if (!StringUtils.equal(mBeReplacedOriginUrl, mOriginUrl)) {
            //log is necessary!!
            MLog.info(TAG, "replace url:%s, newUrl:%s", mBeReplacedOriginUrl, mOriginUrl);
        }
        loadUrl(mOriginUrl);
        // Until the first call to this method, the filter is null. Until then getAppIdFromUrl
        // returns "", addWebViweClientFilterList returns false, and the filter steps in the client
        // are skipped.
        mWebClientFilter = new WebClientFilter(mOriginUrl, mWebSettings);
    }

    /**
     * Reloads mCurrentWebUrl. If no http URL has been seen yet, that value is null and
     * loadUrl(String) returns without loading.
     */
    public void refresh() {
        loadUrl(getWebCurrentUrl());
    }

    /**
     * Every load path ends here. It applies the interceptor, then the test-URL replacement, sets
     * image blocking for http URLs, and only then loads. It clears mRecvError after the load call.
     */
    private void loadUrl(String url) {
        MLog.info(TAG, "loadUrl, url = %s", url);
        if (mWebView == null || url == null) {
            return;
        }

        if (sWebInterceptor != null) {
            url = sWebInterceptor.replaceUrl(url);
        }

        // Only on builds where SystemUtils.isShowEnvSetting() is true. The stored
        // ENV_WEB_URL_REPLACE flag, defaulting to 0, is passed as the replace type.
        if (SystemUtils.isShowEnvSetting() && sWebInterceptor != null) {
            int type = SettingFlags.getIntValue("ENV_WEB_URL_REPLACE", 0);
            url = sWebInterceptor.replaceTestUrl(url, type);
            MLog.info(TAG, "replace loadUrl, url = %s", url);
        }

        // javascript:, file: and other non-http URLs load without changing mCurrentWebUrl or the
        // image-blocking setting.
        if (url.startsWith("http")) {
            mCurrentWebUrl = url;
            // Render mode 1 loads network images at once. Any other mode blocks them during the
            // load, and MyWebViewClient.onPageFinished unblocks them when the page finishes.
            if (mWebEnvSettings.renderMode == 1) {
                if (mWebView.getSettings().getBlockNetworkImage()) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                    MLog.info(TAG, "setBlockNetworkImage:false!");
                }
            } else {
                if (!mWebView.getSettings().getBlockNetworkImage()) {
                    mWebView.getSettings().setBlockNetworkImage(true);
                    MLog.info(TAG, "setBlockNetworkImage:true!");
                }
            }
        }
        mWebView.loadUrl(url);
        mRecvError = false;
    }

    public boolean getRecvError() {
        return mRecvError;
    }

    /**
     * Null or empty URLs are dropped. Without force, a URL equal to mCurrentWebUrl is skipped. If
     * mCurrentWebUrl is null, equals returns false and the load goes ahead.
     */
    public void loadUrl(String url, boolean force) {
        if (mWebView == null) {
            return;
        }

        if (StringUtils.isEmpty(url)) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "loadUrl, url is nulll");
            }
            return;
        }

        if (force) {
            loadUrl(url);
        } else {
            if (url.equals(getWebCurrentUrl())) {
                return;
            }

            loadUrl(url);
        }
    }


    /**
     * Acts only when the mode actually changes. Switching to 1 unblocks images immediately.
     * Switching away from 1 does not block them again until the next http load runs through
     * loadUrl(String).
     */
    public void updateRenderMode(int mode) {
        if (mWebEnvSettings.renderMode != mode) {
            mWebEnvSettings.renderMode = mode;
            MLog.info(TAG, "updateRenderMode:%d", mode);
            if (mWebEnvSettings.renderMode == 1 && mWebView.getSettings().getBlockNetworkImage()) {
                mWebView.getSettings().setBlockNetworkImage(false);
            }
        }
    }

    public boolean canGoBack() {
        return canGoBack(mWebView);
    }

    /**
     * Returns false when history is exactly [about:blank, page] and the current index is 1, so
     * going back would not land on the blank first entry. In every other case it follows
     * WebView.canGoBack, including when the history copy is null or empty.
     */
    public static boolean canGoBack(WebView webView) {
        if (webView != null) {
            boolean canGoBack = webView.canGoBack();
            if (!canGoBack) {
                return false;
            }

            WebBackForwardList backList = webView.copyBackForwardList();
            // A current index other than 1 means more than one real page exists behind the current
            // one, so the blank-entry check does not apply.
            if (backList == null || backList.getSize() <= 0 || backList.getCurrentIndex() != 1) {
                return true;
            }

            WebHistoryItem itemFirst = backList.getItemAtIndex(0);
            if (itemFirst == null || !StringUtils.equal(itemFirst.getUrl(), "about:blank")) {
                return true;
            }
        }

        return false;
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * Returns "" rather than null once the view has been released by destroy.
     */
    public String getWebCurrentTitle() {
        if (mWebView != null) {
            return mWebView.getTitle();
        }
        return "";
    }

    public String getWebCurrentUrl() {
        return mCurrentWebUrl;
    }

    public void setDownloadListenerToNull(){
        if (mWebView != null) {
            mWebView.setDownloadListener(null);
        }
    }

    /**
     * Prefers the callback's Activity, then the view's own context unwrapped to an Activity, then
     * the parent view's context. The result may be a non-Activity context, or null when there is
     * neither a view nor a callback.
     */
    @Nullable
    public Context getContext() {
        if (mCallBack != null && mCallBack.getActivity() != null) {
            return mCallBack.getActivity();
        }

        Context context = getContextFromView(mWebView);
        if (context instanceof Activity) {
            return context;
        }

        if (mWebView != null && mWebView.getParent() instanceof View) {
            // If the parent's context cannot be found, this replaces the view's non-Activity
            // context, so the parent's result wins whatever it is.
            context = getContextFromView((View) mWebView.getParent());
        }

        return context;
    }

    /**
     * Unwraps only one level of ContextThemeWrapper. If its base is not an Activity, the wrapper
     * itself is returned.
     */
    private Context getContextFromView(View view) {
        if (view == null) {
            return null;
        }

        Context context = view.getContext();
        if (context instanceof Activity) {
            return context;
        }

        if (context instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return baseContext;
            }

        }

        return context;
    }

    /**
     * Installs both clients first, then applies the feature flags (JavaScript, cache, clearing).
     * It captures mWebSettings at the step below. Later steps and WebClientFilter depend on that
     * field, so the order must hold.
     */
    private void initSettings() {
        if (mWebView == null) {
            return;
        }

        mWebChromeClient = new MyWebChromeClient(mCallBack);
        mWebView.setWebChromeClient(mWebChromeClient);

        mWebViewClient = new MyWebViewClient(mWebView, mWebConfigure);
        mWebView.setWebViewClient(mWebViewClient);

        if (mCallBack != null) {
            setWebContentsDebuggingEnabled(mCallBack.enabledWebContentsDebugging());
            // The base JSWebViewClient uses this callback for Activity lookups in the SSL dialog
            // and mp4 handling. destroy clears it again.
            mWebViewClient.setJsCallBack(mCallBack);
        }

        applyWebViewFeature();

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setMediaPlaybackRequiresUserGesture(false);

        mWebSettings = webSettings;

        // Both JavaScript bridges route generic calls through this one callback. It returns
        // JsReturn.DEFAULT_ERROR when there is no ICallBack or when the ICallBack returns null.
        final IJsInterfaceCallback jsInterfaceCallback = new IJsInterfaceCallback() {
            @Override
            public IJsParam callAppMethod(String urlHost,
                                          String name,
                                          String url,
                                          String params,
                                          String callBackId) {
                if (mCallBack != null) {
                    IJsParam ret = mCallBack.callAppMethod(urlHost, name, url, params, callBackId);
                    if (ret != null) {
                        return ret;
                    }
                }

                return JsReturn.DEFAULT_ERROR;
            }
        };

        // Each bridge method falls back to JsReturn.DEFAULT_ERROR_JSON, or false, when no
        // ICallBack is attached, for example after destroy.
        mNativeAppJavaScriptInterface = new NativeAppJavaScriptInterface(new NativeAppJavaScriptInterface.INativeCallBack() {
            @Override
            public boolean nativeGetGameIsInstall(String gameId) {
                if (mCallBack != null) {
                    return mCallBack.nativeGetGameIsInstall(gameId);
                }
                return false;
            }

            @Override
            public String appInfo() {
                if (mCallBack != null) {
                    return mCallBack.appInfo();
                }
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public String allSupportMethod() {
                if (mCallBack != null) {
                    return mCallBack.allSupportMethod();
                }
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public String userToken() {
                // Checked at call time against mCurrentWebUrl, so token access follows the page
                // that is currently loaded rather than the origin URL.
                if (mCallBack != null && checkUrlForToken()) {
                    return mCallBack.userToken();
                }
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public String myselfUserInfo() {
                if (mCallBack != null && checkUrlForToken()) {
                    return mCallBack.myselfUserInfo();
                }
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public String getCurrentWebviewStyle() {
                if (mCallBack != null) {
                    return mCallBack.getCurrentWebviewStyle();
                }
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public IJsParam callAppMethod(String urlHost,
                                          String name,
                                          String url,
                                          String params,
                                          String callBackId) {
                return jsInterfaceCallback.callAppMethod(urlHost, name, url, params, callBackId);
            }
        });


        // JSWebViewClient.removeJavascriptInterface removes "nativeApp" and "AndroidJSInterfaceV2"
        // by the same literal names. These strings must stay in sync.
        mWebView.addJavascriptInterface(mNativeAppJavaScriptInterface, "nativeApp");


        // Added only when the environment settings request it. An instance created earlier is
        // reused.
        if (mWebEnvSettings.useYYJsInterface) {
            if (mYYJsInterface == null) {
                mYYJsInterface = new YYJsInterface(jsInterfaceCallback);
            }
            mWebView.addJavascriptInterface(mYYJsInterface, "AndroidJSInterfaceV2");
        }

        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setUseWideViewPort(true);

        // Append the app's default UA unless it is already part of the current one
        String curUA = "";
        String lastUA = mWebSettings.getUserAgentString();
        if (mCallBack != null) {
            curUA = mCallBack.getDefaultUA();
        }

        // No separator is inserted between the two parts. With a current UA "Mozilla/5.0 ..." and
        // a default "X", the result is "Mozilla/5.0 ...X", so getDefaultUA must supply its own
        // leading space. When there is no callback, curUA stays "" and the string is unchanged.
        if (lastUA != null && lastUA.contains(curUA)) {
            curUA = "";
        }

        mWebSettings.setUserAgentString(lastUA + curUA);

        mWebSettings.setDomStorageEnabled(true);

        // Starts with images unblocked. The first http loadUrl then sets blocking according to
        // renderMode.
        if (mWebSettings.getBlockNetworkImage()) {
            MLog.info(TAG, "setBlockNetworkImage:false!");
            mWebSettings.setBlockNetworkImage(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, pages loaded over https may also load http subresources.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The forced software layer wins. Otherwise the "webviewhardware" setting, defaulting to
        // true, selects a hardware layer. When that setting is false, the layer type is left as it
        // was.
        if (mWebEnvSettings.forceEnableSwLayer) {
            //插件需要强制用软件渲染
            HardwareUtils.setLayerType(mWebView, View.LAYER_TYPE_SOFTWARE);
            MLog.debug(TAG, "webview enable software layer");
        }else if (SettingFlags.getBoolean("webviewhardware", true)) {
            HardwareUtils.setLayerType(mWebView, View.LAYER_TYPE_HARDWARE);
        }
    }

    /**
     * True when the current URL contains the fixed substring. Otherwise the interceptor decides
     * through isOurUrl. With a null URL and no interceptor, the result is false.
     */
    private boolean checkUrlForToken() {
        boolean result = (mCurrentWebUrl != null) && (mCurrentWebUrl.contains("app.example"));
        if (!result && sWebInterceptor != null) {
            result = sWebInterceptor.isOurUrl(mCurrentWebUrl);
        }
        return result;
    }


    /**
     * Kept in the controller for MyWebViewClient's page events and handed to the chrome client for
     * title, custom-view and permission events. It is stored even when the chrome client is
     * missing.
     */
    public void setAppearanceCallback(AbsAppearanceCallback appearanceCallback) {
        this.mAppearanceCallback = appearanceCallback;
        if (mWebChromeClient == null) {
            return;
        }
        mWebChromeClient.setAppearanceCallack(mAppearanceCallback);
    }

    /**
     * The same listener reaches both clients: MyWebViewClient reads the controller field, and the
     * chrome client gets its own copy.
     */
    public void setWebViewEventListener(IWebViewEventListener eventListener) {
        this.mWebViewEventListener = eventListener;
        mWebChromeClient.setWebEventListener(eventListener);
    }

    public void setUserAgentString(String ua) {
        if (mWebView == null) {
            return;
        }

        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            webSettings.setUserAgentString(ua);
        }
    }

    /**
     * Appends without a separator and skips the append when the current UA already contains the
     * string. setUserAgentString does nothing when the view is null.
     */
    public void appendUserAgentString(String ua) {
        String oldUa = getUserAgentString();
        if (oldUa != null && oldUa.contains(ua)) {
            return;
        }
        setUserAgentString(oldUa + ua);
    }

    /**
     * Returns "" when there is no view or no settings object.
     */
    public String getUserAgentString() {
        if (mWebView == null) {
            return "";
        }

        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            return webSettings.getUserAgentString();
        }

        return "";
    }

    /**
     * Delegates to the filter built by the last loadOriginUrl.
     */
    public String getAppIdFromUrl() {
        if (mWebClientFilter != null) {
            return mWebClientFilter.getAppIDFromUrl();
        }

        return "";
    }

    /*
     * webView的版本回退,返回WebBackForwardList结果是一直有变动的
     * 所以建议提前copy过来
     */
    public WebBackForwardList copyBackForwardList() {
        if (mWebView == null) {
            return null;
        }
        return mWebView.copyBackForwardList();
    }

    /**
     * Returns false until loadOriginUrl has created the filter.
     */
    public boolean addWebViweClientFilterList(String jsonData) {
        if (mWebClientFilter != null) {
            return mWebClientFilter.addWebViweClientFilterList(jsonData);
        }

        return false;
    }

    /**
     * WebView.onResume exists only from Honeycomb on, hence the version check.
     */
    public void onResume() {
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }

        loadUrl(getWebCurrentUrl(), false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        if (mWebView == null) {
            return;
        }

        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    /**
     * Detaches the listener, chrome client and bridges first, so no callback reaches a
     * half-torn-down controller. It then blanks and clears the view before WebViewReuse decides
     * whether to keep it. A second call finds mWebView null and does nothing.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.setDownloadListener(null);
            mWebView.setWebChromeClient(null);
            if (mWebViewClient != null) {
                mWebViewClient.setJsCallBack(null);
                mWebViewClient.removeJavascriptInterface(mWebView);
            }
            if (mWebChromeClient != null) {
                mWebChromeClient.onDestroy();
            }

            // A null user agent makes WebSettings fall back to its default string, so a reused
            // view does not carry this controller's UA.
            this.setUserAgentString(null);

            // On a reused YYWebView, this about:blank load also reaches MyWebViewClient's
            // onPageStarted and onPageFinished, which clear history and cache.
            mWebView.loadUrl("about:blank");
            mWebView.clearView();
            mWebView.clearCache(false);
            // When recycled, the WebViewClient stays attached and the view is not destroyed.
            // Otherwise the client is removed, history is cleared and WebViewProtecter destroys
            // the view.
            boolean recyled = WebViewReuse.recycle(mWebView);
            if (!recyled) {
                mWebView.setWebViewClient(null);
                mWebView.clearHistory();
                WebViewProtecter.destroy(mWebView);
            } else {
                WebViewProtecter.onWebRecycled(mWebView);
            }
            mWebView = null;
            mCallBack = null;
            mWebViewEventListener = null;
            mAppearanceCallback = null;
        }
    }

    /**
     * Asked for anew on every navigation, keyed by mOriginUrl. Returns null once destroy has
     * cleared the callback.
     */
    @Nullable
    private IWebIntentFilter getIntentFilter() {
        if (null != mCallBack) {
            return mCallBack.getIntentFilter(mOriginUrl);
        }
        return null;
    }

    /**
     * WebView.setWebContentsDebuggingEnabled is a process-wide static setting, so it affects every
     * WebView in the app, not only this one.
     */
    private static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    /**
     * 为某些业务，需要对未知的URL执行这一个
     */
    public void safetyLoadJs(String js) {
        // Posts to the main thread through JSWebViewClient. A null view or empty script is dropped
        // there.
        JSWebViewClient.safetyLoadJs(mWebView, js);
    }

    /**
     * some times, we need add downloadListener
     * the method was invoked after the url is valiadation
     */
    public void setWebViewDownLoadListener() {
        // MyWebViewClient.onPageFinished calls this when the client filter allows downloads.
        // destroy and setDownloadListenerToNull remove the listener.
        if (null != mWebView) {
            mWebView.setDownloadListener(new WebViewDownLoadListener());
        }
    }

    /**
     * Inner class that reads mCallBack at download time, so downloads starting after destroy are
     * ignored.
     */
    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            if (null != mCallBack) {
                mCallBack.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        }
    }


    /**
     * Reads the feature bits from mWebEnvSettings.webviewFeature. Any Throwable from enabling
     * JavaScript is only logged, so the remaining settings are still applied.
     */
    private void applyWebViewFeature() {
        if (null == mWebView) {
            MLog.warn(TAG, "warnning: fail apply webview feature, target webview is null.");
            return;
        }

        try {
            if (YYWebViewFeature.isSupportFeature(mWebEnvSettings.webviewFeature, 1)) {
                MLog.info(TAG, "applyWebViewFeature: support js true");
                mWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                MLog.info(TAG, "applyWebViewFeature: support false");
                mWebView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Throwable t) {
            MLog.info(TAG, "t=" + t);
        }

        // Only logs for this bit. No cache is cleared here.
        if (YYWebViewFeature.isSupportFeature(mWebEnvSettings.webviewFeature, 8)) {
            MLog.info(TAG, "applyWebViewFeature: clear cache");
        }

        setCacheMode();

        // Clearing form data and history here runs once, at construction time, before any page
        // loads.
        if (YYWebViewFeature.isSupportFeature(mWebEnvSettings.webviewFeature, 32)) {
            MLog.info(TAG, "applyWebViewFeature: clear from data");
            mWebView.clearFormData();
        }

        if (YYWebViewFeature.isSupportFeature(mWebEnvSettings.webviewFeature, 64)) {
            MLog.info(TAG, "applyWebViewFeature: clear history");
            mWebView.clearHistory();
        }

        //set render priority
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * With feature 16 the cache is used normally, through LOAD_DEFAULT, or LOAD_NORMAL before
     * Honeycomb. Without it every load bypasses the cache with LOAD_NO_CACHE.
     */
    private void setCacheMode() {
        if (YYWebViewFeature.isSupportFeature(mWebEnvSettings.webviewFeature, 16)) {
            MLog.info(TAG, "applyWebViewFeature: enable cache");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            MLog.verbose(this, "applyWebViewFeature: disable cache");
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * Static nested class with no link to the controller. It keeps its own ICallBack, appearance
     * callback and listener, which the controller sets through the setters and onDestroy clears.
     */
    protected static class MyWebChromeClient extends WebChromeClient {
        public interface AppearanceCallback {
            void onReceivedTitle(WebView v, String title);

            void onHideCustomView();

            void onShowCustomView(View view, CustomViewCallback callback);

            /**
             * 前端一方有页面需要申请特定权限时，将会触发此回调
             *
             * @param permission         申请的权限
             * @param requestedCallback 应用层决定是否要授权的回调
             */
            void onPermissionRequested(String permission, IWebViewPermissionCallback requestedCallback);
        }

        /**
         * Created lazily by the first file-chooser request and shared by both chooser entry
         * points.
         */
        private WebViewFileChooser mWebViewFileChooser;
        private AppearanceCallback mAppearanceCallack;
        private IWebViewEventListener mEventListener;
        private ICallBack mCallBack;

        MyWebChromeClient(ICallBack callBack) {
            mCallBack = callBack;
        }

        public void setCallBack(ICallBack callBack) {
            mCallBack = callBack;
        }

        /**
         * After this, alerts and confirms fall back to the default WebChromeClient handling, and
         * title, progress and custom-view events reach no receiver.
         */
        public void onDestroy() {
            if (mWebViewFileChooser != null) {
                mWebViewFileChooser.destroy();
                mWebViewFileChooser = null;
            }

            mCallBack = null;
            mEventListener = null;
            mAppearanceCallack = null;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            if (null == mCallBack) {
                return super.onJsAlert(view, url, message, result);
            } else {
                if (ENABLE_DEBUG_LOG) {
                    MLog.verbose(TAG, "onJsAlert, url:%s, message: %s!", url, message);
                }

                Context context = mCallBack.getActivity();
                if (null == context) {
                    MLog.error(TAG, "onJsAlert context null");
                    return false;
                }
                final AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });

                b.setCancelable(false);
                b.create().show();
                return true;
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
            if (null == mCallBack) {
                return super.onJsConfirm(view, url, message, result);
            } else {
                if (ENABLE_DEBUG_LOG) {
                    MLog.verbose(TAG, "onJsConfirm, url:%s, message: %s!", url, message);
                }

                Context context = mCallBack.getActivity();
                if (null == context) {
                    MLog.error(TAG, "onJsConfirm context null");
                    return false;
                }
                final AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });

                b.create().show();
                return true;
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            if (ENABLE_DEBUG_LOG) {
                MLog.verbose(TAG, "onJsPrompt, url:%s, message: %s!", url, message);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "javascript console-> lineNumber: %d, message: %s, sourceID: %s",
                        lineNumber, message, sourceID);
            }

            if (ENABLE_DEBUG_LOG) {
                MLog.verbose(TAG, "onConsoleMessage, message: %s!", message);
            }
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (ENABLE_DEBUG_LOG) {
                MLog.verbose(TAG, "onConsoleMessage, message: %s!", consoleMessage);
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(this, "jdoe, title = " + title + ", mAppearanceCallack = " + mAppearanceCallack);
            }
            if (ENABLE_DEBUG_LOG) {
                MLog.verbose(TAG, "onReceivedTitl message: %s!", title);
            }
            super.onReceivedTitle(view, title);
            if (mAppearanceCallack != null) {
                mAppearanceCallack.onReceivedTitle(view, title);
            }
            if (mEventListener != null) {
                mEventListener.onReceivedTitle(view, title);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(final PermissionRequest request) {

            if (request.getResources().length > 0) {
                String[] resources = request.getResources();
                for (final String resource : resources) {

                    if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE) && mAppearanceCallack != null) {
                        //拉起动态申请的权限对话框
                        mAppearanceCallack.onPermissionRequested(resource, new IWebViewPermissionCallback() {
                            @Override
                            public void onGrant(String permission) {
                                // Grants only when the permission returned equals the requested
                                // resource. Denial rejects the whole request.
                                if(permission.equals(resource)) {
                                    request.grant(new String[]{resource});
                                }
                            }

                            @Override
                            public void onDeny(String permission) {
                                request.deny();
                            }
                        });
                    }

                }
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (ENABLE_DEBUG_LOG) {
                MLog.verbose(TAG, "onProgressChanged: %d!", newProgress);
            }

            if (mEventListener != null) {
                mEventListener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        /**
         * The base implementation runs before the appearance callback gets the view and its
         * CustomViewCallback.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (ENABLE_DEBUG_LOG) {
                MLog.verbose(TAG, "onShowCustomVie!");
            }

            super.onShowCustomView(view, callback);
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(this, "jdoe, onShowCustomView1 view = " + view);
            }
            if (mAppearanceCallack != null) {
                mAppearanceCallack.onShowCustomView(view, callback);
            }
        }

        // for Android 4.0 and above
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (ENABLE_DEBUG_LOG) {
                MLog.verbose(TAG, "onShowCustomView!");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                super.onShowCustomView(view, requestedOrientation, callback);
                if (mAppearanceCallack != null) {
                    mAppearanceCallack.onShowCustomView(view, callback);
                }
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(this, "jdoe, onShowCustomView2 view = " + view);
                }
            }
        }

        @Override
        public void onHideCustomView() {
            if (ENABLE_DEBUG_LOG) {
                MLog.verbose(TAG, "onHideCustomView!");
            }
            super.onHideCustomView();
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(this, "jdoe, onHideCustomView");
            }
            if (mAppearanceCallack != null) {
                mAppearanceCallack.onHideCustomView();
            }
        }

        /**
         * Uses the same lazily created chooser as onShowFileChooser and takes the Activity from
         * mCallBack when it is called.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            if (mWebViewFileChooser == null) {
                mWebViewFileChooser = new WebViewFileChooser();
            }
            mWebViewFileChooser.openFileChooser(
                    mCallBack.getActivity(), uploadFile, acceptType, capture);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(
                WebView webView,
                ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            if (ENABLE_DEBUG_LOG) {
                MLog.verbose(TAG, "onShowFileChooser!");
            }

            if (mWebViewFileChooser == null) {
                mWebViewFileChooser = new WebViewFileChooser();
            }
            return mWebViewFileChooser.onShowFileChooser(
                    mCallBack.getActivity(), webView, filePathCallback, fileChooserParams);
        }

        public void setAppearanceCallack(AppearanceCallback appearanceCallack) {
            mAppearanceCallack = appearanceCallack;
        }

        public void setWebEventListener(IWebViewEventListener listener) {
            mEventListener = listener;
        }
    }

    /**
     * Inner class, so it reads and writes controller state directly: mCurrentWebUrl, mRecvError,
     * mOriginUrl, the filter and the callbacks.
     */
    protected class MyWebViewClient extends JSWebViewClient {
        /**
         * Set to true by each resource load and reset to false when the page finishes.
         */
        private boolean mStartDownloadRes = false;
        private WebView theWebView;

        public MyWebViewClient(WebView webView, WebConfigure webConfigure) {
            super(webView, webConfigure);
            theWebView = webView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (RuntimeContext.sIsDebuggable) {
                MLog.debug(TAG, "WebViewClient shouldOverrideUrlLoading %s", url);
            }

            final IWebIntentFilter intentFilter = getIntentFilter();
            if (null != intentFilter) {
                // Any result other than TRUE or FALSE falls through to the steps below.
                IWebIntentFilter.Result result = intentFilter.shouldOverrideUrlLoading(view, url);

                if (result == IWebIntentFilter.Result.TRUE) {
                    return true;
                } else if (result == IWebIntentFilter.Result.FALSE) {
                    return false;
                }
            }

            if (url.startsWith(clientLoadUrl)) {
                url = url.substring(clientLoadUrl.length());
            }

            if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                mCurrentWebUrl = url;
            }

            if (mAppearanceCallback != null) {
                mAppearanceCallback.shouldOverrideUrlLoading(view, url);
            }

            if (null != mWebViewEventListener) {
                mWebViewEventListener.shouldOverrideUrlLoading(view, url);
            }

            // Like the intent filter, only TRUE or FALSE ends the decision here. Any other value
            // defers to the base class.
            if (mWebClientFilter != null) {
                CommonWebViewClient.LoadValue val = mWebClientFilter.shouldOverrideUrlLoading(view, url);

                if (CommonWebViewClient.LoadValue.TRUE.equals(val)) {
                    return true;
                } else if (CommonWebViewClient.LoadValue.FALSE.equals(val)) {
                    return false;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (RuntimeContext.isInGray()) {
                MLog.info(TAG, "jdoe, WebViewClient onLoadResource url = " + url);
            }
            super.onLoadResource(view, url);
            mStartDownloadRes = true;
            if (mWebViewEventListener != null) {
                mWebViewEventListener.onLoadResource(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            MLog.info(TAG, "jdoe, WebViewClient onReceivedError failingUrl = " + failingUrl + " errorCode = "
                    + errorCode + " description = " + description);

            mRecvError = true;
            if (mCallBack != null) {
                mCallBack.showNetError(mOriginUrl, errorCode, description, failingUrl);
            }

            if (mAppearanceCallback != null) {
                mAppearanceCallback.onReceivedError(view, errorCode, description, failingUrl);
            }

            if (mWebViewEventListener != null) {
                mWebViewEventListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse
                errorResponse) {
            if (RuntimeContext.sIsDebuggable) {
                MLog.debug(TAG, "onReceivedHttpError:%s", request);
            }

            if (mWebViewEventListener != null) {
                mWebViewEventListener.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            MLog.info(TAG, "jdoe, WebViewClient onPageStarted url = " + url + ",----WebView=" + view);

            super.onPageStarted(view, url, favIcon);
            if (url != null && url.startsWith("http")) {
                mCurrentWebUrl = url;
            }

            if (mAppearanceCallback != null) {
                mAppearanceCallback.onPageStarted(view, url, favIcon);
            }

            if (null != mWebViewEventListener) {
                mWebViewEventListener.onPageStarted(view, url, favIcon);
            }

            if (StringUtils.equal(url, "about:blank") && theWebView instanceof YYWebView && ((YYWebView) theWebView).isReused()) {
                theWebView.clearHistory();
                theWebView.clearCache(false);
                MLog.info(TAG, "onPageFinish clearHistory = " + url);
            }
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onPageFinished(WebView view, String url) {
            MLog.info(TAG, "jdoe, WebViewClient onPageFinished url = " + url);
            if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                mCurrentWebUrl = url;
            }
            // Undoes the blocking that loadUrl sets when renderMode is not 1, so images appear
            // once the page has finished loading.
            if (view.getSettings().getBlockNetworkImage()) {
                view.getSettings().setBlockNetworkImage(false);
                MLog.info(TAG, "setBlockNetworkImage:false!");
            }

            if (mWebClientFilter != null) {
                if (mWebClientFilter.canDownload()) {
                    setWebViewDownLoadListener();
                }
            }

            super.onPageFinished(view, url);

            if (StringUtils.equal(url, "about:blank") && theWebView instanceof YYWebView && ((YYWebView) theWebView).isReused()) {
                theWebView.clearHistory();
                theWebView.clearCache(false);
                MLog.info(TAG, "onPageFinish clearHistory = " + url);
            }
            // When a reused view finishes the origin URL, history is cleared so going back cannot
            // reach pages from its earlier use.
            if (StringUtils.equal(url, mOriginUrl) && theWebView instanceof YYWebView && ((YYWebView) theWebView).isReused()) {
                theWebView.clearHistory();
                MLog.info(TAG, "onPageStart clearHistory = " + url);
            }

            if (mCallBack != null) {
                mCallBack.hideStatusView();
                mCallBack.onRefreshComplete(mOriginUrl, url);
                if (mRecvError) {
                    mCallBack.showNetError(mOriginUrl, -1, "had onReceivedError", url);
                }
            }

            if (mAppearanceCallback != null) {
                mAppearanceCallback.onPageFinished(view, url);
            }

            if (null != mWebViewEventListener) {
                mWebViewEventListener.onPageFinished(view, url);
            }

            if (mStartDownloadRes) {
                mStartDownloadRes = false;
            }

            CookieManager.getInstance();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            IWebViewEventListener listener = mWebViewEventListener;
            WebResourceResponse webResourceResponse = null;

            if (listener != null) {
                webResourceResponse = listener.shouldInterceptRequest(view, request);
            }

            if (webResourceResponse == null) {
                if (RuntimeContext.sIsDebuggable) {
                    MLog.debug(TAG, "shouldInterceptRequest no!");
                }

                return super.shouldInterceptRequest(view, request);
            }

            // Adds an allow-all CORS header to each listener-supplied response, creating the
            // header map when the response has none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> header = webResourceResponse.getResponseHeaders();
                if (header == null) {
                    header = new HashMap<>();
                    webResourceResponse.setResponseHeaders(header);
                }
                header.put("access-control-allow-origin", "*");
            }

            if (RuntimeContext.sIsDebuggable) {
                MLog.debug(TAG, "shouldInterceptRequest:%s!", webResourceResponse);
            }

            return webResourceResponse;

        }
    }


    /**
     * Gives no-op defaults for the optional hooks. Subclasses must still implement changeHeight,
     * handleBackAction, onReceivedTitle and onPermissionRequested.
     */
    public abstract static class AbsAppearanceCallback implements MyWebChromeClient.AppearanceCallback {

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }

        public abstract void changeHeight(int height);

        protected abstract void handleBackAction(Object action);

        protected void onJsHandlerNotFound(String handLerName) {
        }

        public void shouldOverrideUrlLoading(WebView view, String url) {

        }

        public void onPageFinished(WebView view, String url) {

        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        public void onPageStarted(WebView view, String url, Bitmap favIcon) {

        }

        public Animation createAnim(int transit, boolean enter, int nextAnim) {
            return null;
        }

        public void onViewCreated(View view) {

        }
    }


    /**
     * Static and read at every load, so it affects all controllers, including those created before
     * the call. Passing null turns URL replacement off.
     */
    public static void setInterceptor(IWebInterceptor webInterceptor) {
        sWebInterceptor = webInterceptor;
    }

    public interface IWebInterceptor {
        String replaceUrl(String url);

        boolean isOurUrl(String url);

        boolean isOurHost(String url);

        String replaceTestUrl(String url, int replaceType);
    }

    @DontProguardClass
    @SuppressLint("SetJavaScriptEnabled")
    protected static class JSWebViewClient extends WebViewClient {

        private ICallBack mJsCallBack;
        private WebConfigure mWebConfigure;

        public JSWebViewClient(WebView webView, WebConfigure webConfigure) {
            this.mWebConfigure = webConfigure;
        }

        /**
         * Removes the two names that initSettings registers.
         */
        public void removeJavascriptInterface(WebView webView) {
            removeJavascriptInterface(webView, "nativeApp");
            removeJavascriptInterface(webView, "AndroidJSInterfaceV2");
        }

        public void setJsCallBack(ICallBack jsCallBack) {
            mJsCallBack = jsCallBack;
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

            String msg = StringUtils.format("webview render process is crash url: %s, mOriginUrl: %s", view.getUrl(), view.getOriginalUrl());
            MLog.error(TAG, msg);
            if (SystemUtils.isShowEnvSetting()) {
                throw new IllegalStateException(msg);
            }

            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            MLog.info("MyWebViewClient", "onReceivedSslError");

            if (error != null && error.getUrl() != null) {
                MLog.info(TAG, "onReceivedSslError:%s", error.getUrl());
            }

            Activity activity = null;
            if (view != null && view.getContext() instanceof Activity) {
                activity = (Activity) view.getContext();
            } else if (null != mJsCallBack) {
                activity = mJsCallBack.getActivity();
            }

            if (null != activity) {
                Utils.IAlertDialogCallBack callBack = new Utils.IAlertDialogCallBack() {
                    @Override
                    public void onPositiveButtonClicked() {
                        MLog.info("MyWebViewClient", "onReceivedSslError onOk");
                        handler.proceed();
                    }

                    @Override
                    public void onNeutralButtonClicked() {
                        MLog.info("MyWebViewClient", "onReceivedSslError onCancel");
                        handler.cancel();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        MLog.info("MyWebViewClient", "onReceivedSslError onCancel");
                        handler.cancel();
                    }

                    @Override
                    public void onCancled() {
                        MLog.info("MyWebViewClient", "onReceivedSslError onCancel");
                        handler.cancel();
                    }
                };
                Utils.showAlertDialog(activity, activity.getString(R.string.current_web_page_error),
                        activity.getString(R.string.web_page_error_detail),
                        activity.getString(R.string.dialog_btn_yes),
                        activity.getString(R.string.dialog_btn_no), callBack);
            }
        }

        /**
         * Hands the URL to any app that can view the video/mp4 type. A null Activity is ignored.
         */
        private void playWebViewVideo(Activity activity, String url) {
            if (activity != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/mp4"));
            }
        }

        /**
         * Return value: true keeps the WebView from loading the URL. jsbridge URLs and intent
         * startapp URLs always return true. mp4 and bridge-queue URLs trigger their side action
         * and then reach ignoreOverride like every other URL.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(this, "asmith load web url = " + url);
            }

            if (url.startsWith("jsbridge")) {
                return true;
            }

            // intent in the hybrid mode
            if (url
                    .startsWith("intent://platformapi/startapp?")) {
                try {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                    } catch (URISyntaxException e) {
                        MLog.error(TAG, e.getMessage());
                    }
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    MLog.error(TAG, e.getMessage());
                }
                return true;
            }

            // 播放mp4...
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String ext = mime.getFileExtensionFromUrl(url);
            // The extension comes from MimeTypeMap. For example, ".../clip.mp4" gives "mp4" and is
            // launched externally, while the WebView may still load it depending on
            // ignoreOverride.
            if ("mp4".equalsIgnoreCase(ext)) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(this, "mp4 url " + url);
                }
                if (view != null && view.getContext() instanceof Activity) {
                    playWebViewVideo((Activity) view.getContext(), url);
                } else if (null != mJsCallBack) {
                    playWebViewVideo(mJsCallBack.getActivity(), url);
                }

            } else {
                /**
                 * 对于bridge的解析
                 */
                Uri uri = Uri.parse(url);

                // Matches the bridge scheme and queue host without regard to case, then pulls the
                // queued messages from the page.
                if (kCustomProtocolScheme.equalsIgnoreCase(uri.getScheme())
                        && kQueueHasMessage.equalsIgnoreCase(uri.getHost())) {
                    startFlushMessageQueue(view);
                }
            }

            if (ignoreOverride(url)) {
                MLog.info(TAG, "shouldOverrideUrlLoading ignoreOverride url: %s", url);
                return true;
            }

            return false;
        }
        
        /**
         * http(s) URLs are never overridden. Other URLs are overridden unless they start with a
         * configured black-list prefix. For example, "tel:123" returns true with no list and false
         * when the list holds "tel:".
         */
        private boolean ignoreOverride(final String url) {
            if(url.startsWith("http")) {
                return false;
            }

            if (mWebConfigure != null && mWebConfigure.getIgnoreOverrideBlack() != null) {
                for (String black : mWebConfigure.getIgnoreOverrideBlack()) {
                    if (url.startsWith(black)) {
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * Only logs. MyWebViewClient overrides it without calling super, so this runs only for the
         * base client.
         */
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse
                errorResponse) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebView", "onReceivedHttpError %s ", view != null ? view.getOriginalUrl() : "");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "onPageFinished startCapture!");
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            MLog.error(TAG, "onReceivedError errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
            view.clearView();
            safetyLoadUrl(view, "file:///android_asset/load_page_fail.html");
        }

        /**
         * Posts with zero delay, so the load happens on the main thread after the current work. A
         * null view or URL is dropped, and exceptions from loadUrl are caught and logged.
         */
        private static void safetyLoadUrl(final WebView view, final String url) {
            if (view != null && url != null) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view.loadUrl(url);
                            if (SystemUtils.isShowEnvSetting()) {
                                MLog.info(TAG, "safetyLoadUrl success:%s", url);
                            }
                        } catch (Exception e) {
                            MLog.error(TAG, "safetyLoadUrl fail:", e);
                        }
                    }
                }, 0L);
            }
        }

        /**
         * A URL with scheme wvjbscheme and host __WVJB_QUEUE_MESSAGE__, in any case, tells native
         * code that the page has queued bridge messages.
         */
        public static final String kQueueHasMessage = "__WVJB_QUEUE_MESSAGE__";
        public static final String kCustomProtocolScheme = "wvjbscheme";

        private void startFlushMessageQueue(WebView webView) {
            // Runs the page's bridge fetch function. Its results come back through later
            // navigations.
            String js = "javascript:WebViewJavascriptBridge._fetchQueue();";
            safetyLoadJs(webView, js);

        }


        /**
         * On API 18 and below the script goes through loadUrl, so it must be a "javascript:" URL.
         * Newer versions use evaluateJavascript and fall back to loadUrl if that throws. Only the
         * newer path drops empty scripts.
         */
        private static void safetyLoadJs(final WebView view, final String js) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                safetyLoadUrl(view, js);
                return;
            }
            if (view != null && !StringUtils.isEmpty(js)) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        try {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                try {
                                    view.evaluateJavascript(js, null);
                                    if (SystemUtils.isShowEnvSetting()) {
                                        MLog.info(TAG, "safetyLoadJs success:%s", js);
                                    }
                                } catch (Exception e) {
                                    MLog.error(TAG, "safetyLoadJs fail:", e);
                                    MLog.info(TAG, "switch to call loadUrl");
                                    view.loadUrl(js);
                                    if (SystemUtils.isShowEnvSetting()) {
                                        MLog.info(TAG, "safetyLoadJs success:%s", js);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            MLog.error(TAG, "safetyLoadJs fail:", e);
                        }
                    }
                }, 0L);
            }
        }

        /**
         * Does nothing below Honeycomb. The view must not be null, because it is dereferenced
         * directly.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static void removeJavascriptInterface(WebView view, String key) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.removeJavascriptInterface(key);
            }
        }
    }
}
