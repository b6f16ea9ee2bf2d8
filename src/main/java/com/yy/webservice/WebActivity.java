/*
 * The entry Activity. It fills RuntimeContext's process-wide fields, builds a WebWindow from a
 * WebEnvSettings that carries the Intent's title, and gives that window's WebView to a
 * WebViewController, which loads the Intent's data URL. Lifecycle callbacks pass on to the window
 * and the controller. The Activity is also the controller's ICallBack, so loading, error and
 * refresh events become StatusLayout and pull indicator changes.
 */
package com.yy.webservice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.webservice.event.parqam.IJsParam;
import com.yy.webservice.event.parqam.JsReturn;
import com.yy.webservice.webwindow.WebWindow;
import com.yy.webservice.webwindow.webview.ICallBack;
import com.yy.webservice.webwindow.webview.IWebIntentFilter;
import com.yy.webservice.webwindow.webview.WebViewController;
import com.yy.webservice.webwindow.webview.base.WebViewReuse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: shows the Intent's data URL in a WebWindow, titled by the extra "title". This app
 * has no account, game or app-method registry, so what needs one answers as failed.
 */
public class WebActivity extends Activity implements UICallBacks, WebWindow.IWebWindowCallBack, ICallBack {
    /**
     * The Intent extra key read in onCreate for the window title.
     */
    public static final String EXTRA_TITLE = "title";

    private WebEnvSettings mSettings;
    WebWindow mWebWindow;
    WebViewController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are set before anything is built, so every helper that reads
        // RuntimeContext, such as MLog's level or ResourceUtils, sees them.
        RuntimeContext.sApplicationContext = getApplicationContext();
        // Takes the FLAG_DEBUGGABLE bit from the application's flags, which comes from the
        // manifest's debuggable setting.
        RuntimeContext.sIsDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        mSettings = new WebEnvSettings();
        // Null when the Intent carries no title extra.
        mSettings.title = getIntent().getStringExtra(EXTRA_TITLE);
        mWebWindow = new WebWindow(this, this, mSettings);
        mWebWindow.setWebWindowCallBack(this);
        // The title bar's back button goes through onBackPressed, so it steps back through page
        // history first, just like the system back key.
        mWebWindow.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setContentView(mWebWindow);

        // The controller is created after the window because it takes the window's WebView. An
        // empty WebConfigure gives an empty prefix array.
        mController = new WebViewController(mSettings, mWebWindow.getWebView(), new WebConfigure(), this);
        String url = getIntent().getDataString();
        // Without a data URL nothing is loaded and the window stays as built.
        if (url != null) {
            mController.loadOriginUrl(url, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebWindow.onShown();
        mController.onResume();
    }

    @Override
    protected void onPause() {
        // The controller pauses before the superclass call, so the order is the reverse of
        // onResume's.
        mController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the superclass finishes destroying the Activity.
        mController.destroy();
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Releases WebViewReuse's cache at every trim level; the level is not passed on.
        WebViewReuse.releaseCacheByTrimMemory();
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history while the controller has any; only then does the default
        // behaviour finish the Activity.
        if (mController.canGoBack()) {
            mController.goBack();
        } else {
            super.onBackPressed();
        }
    }

    // WebWindow.IWebWindowCallBack

    @Override
    public void onPullDownToRefresh() {
        // A pull-down gesture and an explicit refresh request both end in the same controller
        // refresh.
        mController.refresh();
    }

    @Override
    public void refresh() {
        mController.refresh();
    }

    // ICallBack

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        mWebWindow.getStatusLayout().showLoading();
    }

    @Override
    public void hideStatusView() {
        mWebWindow.getStatusLayout().hide();
    }

    @Override
    public void showNetError(String originUrl, int errorCode, String description, String failingUrl) {
        mWebWindow.getStatusLayout().showError();
    }

    @Override
    public void onRefreshComplete(String originUrl, String url) {
        // Hides the pull indicator that appeared when the pull-down started the refresh.
        mWebWindow.getWebViewWindow().onRefreshComplete();
    }

    @Override
    public boolean enabledWebContentsDebugging() {
        return RuntimeContext.sIsDebuggable;
    }

    @Override
    public String getDefaultUA() {
        // Example: package a.b at version 1.0 gives " a.b/1.0", with a leading space; an unknown
        // version gives " a.b/".
        return " " + getPackageName() + "/" + versionName();
    }

    @Override
    public IWebIntentFilter getIntentFilter(String originUrl) {
        // Null means no filter for any URL.
        return null;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Gives the download URL to whichever app views it; the user agent, disposition, MIME type
        // and length are not used.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public IJsParam callAppMethod(String urlHost, String name, String url, String params, String callBackId) {
        // Null for every call, since no app method is registered.
        return null;
    }

    @Override
    public boolean nativeGetGameIsInstall(String gameId) {
        return false;
    }

    @Override
    public String appInfo() {
        try {
            // Example: {"package":"a.b","version":"1.0"}. A null versionName leaves out the
            // version key, because put with a null value removes the mapping.
            return new JSONObject().put("package", getPackageName()).put("version", versionName()).toString();
        } catch (JSONException e) {
            return JsReturn.DEFAULT_ERROR_JSON;
        }
    }

    @Override
    public String allSupportMethod() {
        return JsReturn.DEFAULT_ERROR_JSON;
    }

    @Override
    public String userToken() {
        return JsReturn.DEFAULT_ERROR_JSON;
    }

    @Override
    public String myselfUserInfo() {
        return JsReturn.DEFAULT_ERROR_JSON;
    }

    @Override
    public String getCurrentWebviewStyle() {
        // Built by concatenation, which is valid JSON because the style is an int; style 1 gives
        // {"style":1}.
        return "{\"style\":" + mSettings.webViewStyle + "}";
    }

    /**
     * Returns an empty string when the package is not found; PackageInfo.versionName can itself be
     * null.
     */
    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
