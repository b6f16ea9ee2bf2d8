/*
 * Keeps a process-wide cache that holds at most one YYWebView, so a later page can take a ready
 * view instead of creating one. Views enter through recycle (a view leaving its page) or
 * precreateWebView (a new blank view), and leave through obtainWebView or
 * releaseCacheByTrimMemory. Every entry and exit first checks the callback registered with
 * setCallBack. With no callback, nothing is cached or handed out, though the trim path still
 * empties the cache.
 */
package com.yy.webservice.webwindow.webview.base;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.SettingFlags;

import java.util.ArrayList;

/**
 * 这个对象持有的web生命周期会随着进程生命周期，要注意web的正常回收问题！
 */
public class WebViewReuse {
    public interface IWebViewReuseCallBack {
        /**
         * 开关
         */
        boolean isSwitchOn();

        /**
         * 缓存可用
         */
        boolean canCacheNow();

        /**
         * 已经复用一个web
         */
        void onWebReused();
    }

    private static final String TAG = "WebViewReuse";

    private static ArrayList<YYWebView> sRecycledWeb;

    private static IWebViewReuseCallBack sCallBack;

    /*
     * 回收web对象
     * return : //成功或者失败
     */
    public static boolean recycle(WebView web) {
        MLog.info(TAG, "recycle!");
        //是否满足缓存条件 : 1,开关 2,缓存缓存窗口
        if (null == sCallBack || !sCallBack.isSwitchOn() || !sCallBack.canCacheNow()) {
            return false;
        }

        if (!(web instanceof YYWebView)) {
            return false;
        }

        YYWebView yyWeb = (YYWebView) web;

        // A cache that already holds one view refuses more, so the list never grows beyond one
        // entry.
        if (null == yyWeb || (null != sRecycledWeb && sRecycledWeb.size() >= 1)) {
            //大于1个的情况实际不应该出现，因为缓存量大内存占用会翻倍
            return false;
        }

        if (null == sRecycledWeb) {
            sRecycledWeb = new ArrayList<YYWebView>(2);
        } else {
            for (int i = 0; i < sRecycledWeb.size(); ++i) {
                if (yyWeb == sRecycledWeb.get(i)) {
                    MLog.info(TAG, "has recycled!");
                    return false;
                }
            }
        }

        // The view is detached from its current parent so it can later be added to a new page
        // without a parent conflict.
        if (yyWeb != null && yyWeb.getParent() instanceof ViewGroup) {
            ((ViewGroup) yyWeb.getParent()).removeView(yyWeb);
        }

        MLog.info(TAG, "recycled web index:%d!", yyWeb.getWebViewIndex());
        // Cached views are flagged, so isReused tells a consumer the view came from this cache.
        yyWeb.setReused();

        sRecycledWeb.add(yyWeb);

        if (null != sCallBack) {
            sCallBack.onWebReused();
        }

        return true;
    }

    /*
     * 销毁web
     */
    public static void destroy(WebView web) {
        if (null == web) {
            return;
        }
        if (web.getParent() instanceof ViewGroup) {
            ((ViewGroup) web.getParent()).removeView(web);
        }
        web.destroy();
    }

    /*
     * 获得一个可以复用的web对象
     */
    public static YYWebView obtainWebView() {
        MLog.info(TAG, "obtainWebView");
        // Taking a view checks only the switch, not canCacheNow, so a cached view can be handed
        // out even while new caching is blocked.
        if (null == sCallBack || !sCallBack.isSwitchOn()) {
            return null;
        }
        if (null != sRecycledWeb && sRecycledWeb.size() > 0) {

            // The view is removed as it is taken, so each cached view is handed out at most once;
            // the next call returns null until something is cached again.
            YYWebView web = sRecycledWeb.get(0);
            sRecycledWeb.remove(0);

            MLog.info(TAG, "obtainWebView use cache, web index:%d!", web.getWebViewIndex());
            return web;
        } else {
            return null;
        }
    }

    /**
     * 系统low mem时释放web
     */
    public static void releaseCacheByTrimMemory() {
        MLog.info(TAG, "releaseCacheByTrimMemory");
        if (null == sRecycledWeb || sRecycledWeb.size() <= 0) {
            return;
        } else {

            // Only the single cached view is dropped; it is detached and destroyed.
            YYWebView web = sRecycledWeb.get(0);
            sRecycledWeb.remove(0);
            if (null != web) {
                MLog.info(TAG, "releaseCacheByTrimMemory, web index:%d!", web.getWebViewIndex());
                destroy(web);
            }
        }
    }

    /**
     * 没有缓存的，则预初始化一个web做缓存
     */
    public static boolean precreateWebView(Context context) {
        MLog.info(TAG, "precreateWebView!");

        // Nothing is created if a view is already cached, which keeps the one-view limit.
        if (null != sRecycledWeb && sRecycledWeb.size() > 0) {
            return false;
        }

        if (null == sCallBack || !sCallBack.isSwitchOn() || !sCallBack.canCacheNow()) {
            return false;
        }

        YYWebView web = new YYWebView(context);
        if (null == sRecycledWeb) {
            sRecycledWeb = new ArrayList<YYWebView>(2);
        }

        //加载一个空串，效果等价
        web.loadUrl("about:blank");

        // The blank view is stored and flagged as reused, the same as a recycled view.
        sRecycledWeb.add(web);

        web.setReused();
        MLog.info(TAG, "precreateWebView, web index:%d!", web.getWebViewIndex());
        return true;
    }

    /**
     * 设置回调
     */
    public static void setCallBack(IWebViewReuseCallBack callBack) {
        sCallBack = callBack;
    }

    /**
     * 添加开关判断，优化Html启动加载
     */
    public static boolean loadUrlBeforeWindowShownSwitchOn() {
        // Phone type 3 with the flag on (it defaults to true) turns this on whatever the callback
        // says; otherwise the callback's switch decides, and it is off when no callback is set.
        if (3 == RuntimeContext.getPhoneType() &&
                SettingFlags.getBoolean("webviewstartloadopt", true)) {
            return true;
        }
        if (null != sCallBack) {
            return sCallBack.isSwitchOn();
        } else {
            return false;
        }
    }

}
