/*
 * Decides, from a JSON list of URL prefixes, which URLs a page may load and whether its origin
 * page may download. Prefixes only accumulate across addWebViweClientFilterList calls. While the
 * list is empty, shouldOverrideUrlLoading answers DEFAULT and canDownload is false. Once any
 * prefix is listed, every unlisted URL is blocked. getAppIDFromUrl reads the origin URL's query
 * independently of the list.
 */
package com.yy.webservice.webwindow.webview.webviewclient;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The URL prefixes that a page opened from originUrl may load. With no prefix listed, it makes no
 * decision.
 */
public class WebClientFilter {
    private static final String TAG = "WebClientFilter";
    private final String mOriginUrl;
    /**
     * Grows only and is never cleared. Duplicate prefixes are kept, which does not change any
     * match.
     */
    private final List<String> mFilterList = new ArrayList<>();

    public WebClientFilter(String originUrl, WebSettings webSettings) {
        mOriginUrl = originUrl;
    }

    /**
     * The origin URL's appid query parameter, "" when none.
     */
    public String getAppIDFromUrl() {
        // Checked first so that Uri.parse never gets null and an empty origin gives an empty id.
        if (StringUtils.isEmpty(mOriginUrl)) {
            return "";
        }
        Uri uri = Uri.parse(mOriginUrl);
        // Opaque URIs such as mailto have no query, and getQueryParameter throws on them, hence
        // the isHierarchical check.
        String appId = uri.isHierarchical() ? uri.getQueryParameter("appid") : null;
        return appId == null ? "" : appId;
    }

    /**
     * @param jsonData a JSON array of URL prefixes
     * @return false, with nothing added, when jsonData is not such an array
     */
    public boolean addWebViweClientFilterList(String jsonData) {
        // Elements are collected in a local list first, so a bad element midway leaves mFilterList
        // untouched instead of half-filled.
        List<String> prefixes = new ArrayList<>();
        try {
            // String.valueOf turns a null argument into the text null, which is not a JSON array,
            // so null input returns false.
            JSONArray array = new JSONArray(String.valueOf(jsonData));
            for (int i = 0; i < array.length(); i++) {
                prefixes.add(array.getString(i));
            }
        } catch (JSONException e) {
            MLog.warn(TAG, "addWebViweClientFilterList bad json: %s", jsonData);
            return false;
        }
        mFilterList.addAll(prefixes);
        return true;
    }

    public CommonWebViewClient.LoadValue shouldOverrideUrlLoading(WebView view, String url) {
        if (mFilterList.isEmpty()) {
            return CommonWebViewClient.LoadValue.DEFAULT;
        }
        // Example: with one listed prefix, a URL starting with it gets FALSE and may load, while
        // any other URL gets TRUE and is blocked.
        return isListed(url) ? CommonWebViewClient.LoadValue.FALSE : CommonWebViewClient.LoadValue.TRUE;
    }

    /**
     * The origin page may download files when it is under a listed prefix.
     */
    public boolean canDownload() {
        // False while the list is empty, so with no prefix listed the origin may not download.
        return isListed(mOriginUrl);
    }

    private boolean isListed(String url) {
        for (String prefix : mFilterList) {
            // A null URL never matches. Matching is a case-sensitive startsWith on the whole text,
            // with no URL parsing.
            if (url != null && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
