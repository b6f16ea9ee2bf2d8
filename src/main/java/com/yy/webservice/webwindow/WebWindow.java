/*
 * Builds a full-window web page screen from the WebEnvSettings passed in: a container that holds
 * the web view wrapper and, unless the settings hide it, a title bar pinned to the top. The
 * constructor sets the window flags from the settings and then calls initView, which creates every
 * view. When the title bar is hidden, mTitleBar stays null, so the title-bar methods check for
 * null. Pull-to-refresh and the status layout's retry click both go to the IWebWindowCallBack set
 * later; until one is set, these refreshes do nothing. Transparency and dark mode are read from
 * the settings each time they are asked for.
 */
package com.yy.webservice.webwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.base.env.RuntimeContext;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.IHidePushToast;
import com.yy.framework.core.ui.StatusBarManager;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.webservice.R;
import com.yy.webservice.WebEnvSettings;
import com.yy.webservice.WebViewStyle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebWindow extends DefaultWindow implements IWebUi, IHidePushToast {
    private TitleBar mTitleBar;
    private WebViewWindow mWebViewWindow;
    private IWebWindowCallBack mWebWindowCallBack;
    private WebEnvSettings mWebEnvSettings;
    private StatusLayout mStatusLayout;
    /**
     * Root view of this window: it holds the web view and the optional title bar, and it is added
     * to the base layer.
     */
    RelativeLayout container;

    public WebWindow(final Context context, UICallBacks mCallBack, WebEnvSettings settings) {
        super(context, mCallBack, "Web");
        mWebEnvSettings = settings;

        // The orientation comes straight from the settings; it is not changed here.
        setScreenOrientationType(settings.orientation);

        setIsNeedDetachWatch(false);

        // When the previous window is not hidden, this window is made transparent and not
        // single-top, so the page below can show through.
        if (!settings.hideLastWindow) {
            setTransparent(true);
            setSingleTop(false);
            //rn背景透明
        }

        //除了默认引入外，都先到全屏
        if (mWebEnvSettings.webViewStyle != WebViewStyle.FULL_WINDOW) {
            // Any other style is overwritten on the settings object itself, so anyone who reads
            // getWebEnvSettings afterwards sees FULL_WINDOW.
            mWebEnvSettings.webViewStyle = WebViewStyle.FULL_WINDOW;
        }
        initView(context, mWebEnvSettings.isFullScreen);
    }

    @Override
    public void setWebWindowCallBack(IWebWindowCallBack webWindowCallBack) {
        mWebWindowCallBack = webWindowCallBack;
    }

    @Override
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void showTitleBar(boolean show) {
        if (mTitleBar != null) {
            mTitleBar.showTitleBar(show);
        }
    }

    @Override
    public WebView getWebView() {
        // mWebViewWindow is created in initView during construction, so it is non-null for the
        // whole life of the window.
        return mWebViewWindow.getWebView();
    }

    @Override
    public WebEnvSettings getWebEnvSettings() {
        return mWebEnvSettings;
    }

    @Override
    @Nullable
    public IWebViewWindow getWebViewWindow() {
        return mWebViewWindow;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void setBackListener(@NotNull final View.OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setBackListener(listener);
        }
    }

    private void initView(Context context, final boolean isFullScreen) {
        container = new YYRelativeLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The disable flag is passed to the constructor, and its inverse is passed to
        // setPullRefreshEnable.
        mWebViewWindow = new WebViewWindow(context, mWebEnvSettings.disablePullRefresh);
        mWebViewWindow.setPullRefreshEnable(!mWebEnvSettings.disablePullRefresh);
        // A web view already held by the settings replaces the one the wrapper made, so a
        // preloaded page can be shown.
        if (null != mWebEnvSettings.mWebViewWeak) {
            mWebViewWindow.setWebView(mWebEnvSettings.mWebViewWeak);
        }

        mStatusLayout = new StatusLayout(mWebViewWindow.getStatusLayout());

        // The title bar is aligned to the top of the container at its wrapped height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if (!mWebEnvSettings.hideTitleBar) {
            mTitleBar = new TitleBar(context);
            mTitleBar.setId(R.id.wa_title_bar_id);
            mTitleBar.setLayoutParams(params);

            mTitleBar.initWebTitle(mWebEnvSettings.isShowBackBtn, mWebEnvSettings.isFullScreen, mWebEnvSettings.title,
                    0xFF333333, mWebEnvSettings.backBtnResId);

            // A backStyle of 1 swaps the back icon for a close icon; any other value keeps the
            // back button.
            if (mWebEnvSettings.backStyle == 1) {
                mTitleBar.setCloseIcon();
            }

            if (null != mWebEnvSettings.rightButton) {
                mTitleBar.addRightBtn(mWebEnvSettings.rightButton);
            }
        }

        mWebViewWindow.setPllOnRefreshListener(mRefreshListener);
        // The web view is added first and the title bar after it, so the RelativeLayout draws the
        // title bar over the web content.
        container.addView(mWebViewWindow.getView());
        if (!mWebEnvSettings.hideTitleBar) {
            container.addView(mTitleBar);
        }

        mWebViewWindow.updateLayout(isFullScreen);

        this.getBaseLayer().addView(container);

        mStatusLayout.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        container.setBackgroundColor(mWebEnvSettings.webViewBackgroundColor);
        // 不透明的页面才加顶部padding
        if (!isTransParentBackground()) {
            // Only opaque pages get status-bar top padding. The window's context must be an
            // Activity here, or the cast throws.
            StatusBarManager.INSTANCE.addTopPadding((Activity) getContext(), container, this);
        }
    }

    /**
     * The loading state is shown only when a callback exists; with no callback, a retry click has
     * no effect.
     */
    private void refresh() {
        if (mWebWindowCallBack != null) {
            mStatusLayout.showLoading();
            mWebWindowCallBack.refresh();
        }
    }

    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onPullDownToRefresh() {
            // When offline, the callback is not called. A long toast is shown, and the
            // pull-refresh spinner is stopped 500 ms later so the user can see it end.
            if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
                ToastUtils.showToast(RuntimeContext.sApplicationContext,
                        ResourceUtils.getString(R.string.network_error), Toast.LENGTH_LONG);
                // This Handler posts to the looper of the thread that runs the listener, which is
                // the UI thread for touch-driven refreshes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebViewWindow != null) {
                            mWebViewWindow.onRefreshComplete();
                        }
                    }
                }, 500);
            } else if (mWebWindowCallBack != null) {
                mWebWindowCallBack.onPullDownToRefresh();
            }
        }
    };

    @Override
    public boolean interceptorClose() {
        return false;
    }

    @Override
    public void onShown() {
        super.onShown();
        setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 顶部标题栏是否镂空
     */
    public boolean isTranslucentBar() {
        // With no settings, the bar counts as translucent.
        return mWebEnvSettings == null ? true : mWebEnvSettings.enableTranslucent;
    }

    /**
     * 背景是否透明
     */
    private boolean isTransParentBackground() {
        boolean isTransParent = false;
        if (mWebEnvSettings != null) {
            // The page is transparent only when the previous window is not hidden and the
            // background alpha is below 255. For example, 0x80000000 has alpha 128, so it is
            // transparent and gets no top padding; 0xFF000000 has alpha 255, so it is opaque.
            isTransParent = (mWebEnvSettings.hideLastWindow || Color.alpha(mWebEnvSettings.webViewBackgroundColor) >= 255) ? false : true;
        }
        return isTransParent;

    }

    /**
     * Dark mode simply mirrors the translucent-bar flag.
     */
    public boolean isDarkMode() {
        return isTranslucentBar();
    }

    public boolean isTransparent() {
        return isTransParentBackground();
    }

    public interface IWebWindowCallBack {
        void onPullDownToRefresh();

        void refresh();
    }

    public boolean isHidePushToast() {
        if (null != mWebEnvSettings) {
            return mWebEnvSettings.hidePushToast;
        } else {
            return false;
        }
    }

    @Override
    public void checkHideNavBar() {
        // The navigation bar is hidden only when the stored flag equals "B", ignoring case. An
        // empty or missing value leaves it shown.
        String bValue = SettingFlags.getStringValue("key_hide_nav_bar_abvalue", "");
        mWindowInfo.setsNeedHideNavigationBar(StringUtils.equalsIgnoreCase(bValue, "B"));
    }

    @Override
    public boolean disableOpenUrlWhenExit() {
        // The business tag decides this; it defaults to false when the tag is absent.
        return getWebEnvSettings().getBussinessTag("disable_open_url_when_exit", false);
    }
}
