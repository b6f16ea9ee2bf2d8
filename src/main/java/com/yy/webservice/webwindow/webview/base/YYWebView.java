/*
 * WebView subclass that gives each instance a sequence number and records whether it went through
 * the reuse cache. It also tracks its own attachment for older Android versions, and forwards
 * attach, detach and window-visibility events to registered listeners through a
 * YYRecycleViewCallbackHandler. Every constructor passes the context through getFixedContext
 * before the WebView is built.
 */
package com.yy.webservice.webwindow.webview.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.IRecycleView;
import com.yy.base.memoryrecycle.views.YYRecycleViewCallbackHandler;
import com.yy.base.utils.SettingFlags;

public class YYWebView extends WebView implements IRecycleView {

    public YYWebView(Context context) {
        // Each instance takes the current counter value and then advances it, so the first view
        // gets 1, the second 2, and so on.
        super(getFixedContext(context));
        mWebViewIndex = s_web_view_index;
        s_web_view_index++;
    }

    public YYWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        mWebViewIndex = s_web_view_index;
        s_web_view_index++;
    }

    public YYWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
        mWebViewIndex = s_web_view_index;
        s_web_view_index++;
    }

    public YYWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyle, privateBrowsing);
        mWebViewIndex = s_web_view_index;
        s_web_view_index++;
    }

    //WebView初始化时这里可能抛异常，捕获后只打日志
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The flag is set before the superclass call, so isAttachToWindow is already correct while
        // attach work runs on older versions.
        mIsAttachToWindow = true;
        super.onAttachedToWindow();
        mCallbackHandler.onAttachedToWindow(this);

        MLog.info(TAG, "onAttachedToWindow url: %s", this.getUrl());
    }

    @Override
    protected void onDetachedFromWindow() {
        mIsAttachToWindow = false;
        super.onDetachedFromWindow();
        mCallbackHandler.onDettachedFromWindow(this);

        MLog.info(TAG, "onDetachedFromWindow url: %s", this.getUrl());
    }

    public int getWebViewIndex() {
        return mWebViewIndex;
    }

    public void setReused() {
        mReused = true;
    }

    public boolean isReused() {
        return mReused;
    }

    private static Context getFixedContext(Context context) {
        // Only on API 21 and 22, and unless the setting disables it, the WebView gets a
        // configuration context built from an empty Configuration instead of the caller's context;
        // other versions use the context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!SettingFlags.getBoolean("disable_webview_replace_context", false)) {
                return context.createConfigurationContext(new Configuration());
            } else{
                return context;
            }
        }
        return context;
    }

    public void setBackgroundToNull() {
        super.setBackgroundDrawable(null);
    }

    public Drawable getBackgroundInner() {
        return super.getBackground();
    }

    public boolean isAttachToWindow() {
        // Above KitKat the framework answer is used; on KitKat and below, the flag kept by the
        // attach and detach overrides is used instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            return super.isAttachedToWindow();
        }
        return mIsAttachToWindow;
    }

    //-------------------------------------------
    //下面实现IRecycleView

    private YYRecycleViewCallbackHandler mCallbackHandler = new YYRecycleViewCallbackHandler();

    public void addListener(IRecycleViewCallback listener) {
        mCallbackHandler.addListener(listener);
    }

    public void removeListener(IRecycleViewCallback listener) {
        mCallbackHandler.removeListener(listener);
    }

    //暂时关闭自动化复用背景中的图片
    public boolean closeAutoRecycleDrawables() {
        // Returning true keeps background drawables out of automatic recycling.
        return true;
    }

    public boolean isWindowInVisible() {
        return mCallbackHandler.isWindowInVisible();
    }

    public void onWindowRealVisible() {
        mCallbackHandler.onWindowRealVisible(this);
    }

    public void onWindowInvisible() {
        mCallbackHandler.onWindowInvisible(this);
    }


    /**
     * Shared across all instances and never reset, so indexes stay unique in the process, which
     * helps tell cached views apart in logs.
     */
    private static int s_web_view_index = 1;
    private int mWebViewIndex = -1;

    private boolean mReused; // 是否被回收过
    private boolean mIsAttachToWindow; // 用在不支持API isAttachedToWindow的情况(4.4及以下)
    private static final String TAG = "YYWebView";
}
