/*
 * Test subclass of WebActivity with fixed answers: a settable intent filter, plus a constant user
 * token and own user info that the bridge tests look for.
 */
package com.yy.webservice;

import com.yy.webservice.webwindow.webview.IWebIntentFilter;

/**
 * WebActivity in an app that has an account and an intent filter, for the tests.
 */
public class SignedInWebActivity extends WebActivity {
    /**
     * Package-visible so that a test can swap it between calls. It stays null until set, and
     * getIntentFilter returns it whatever originUrl is.
     */
    IWebIntentFilter mIntentFilter;

    @Override
    public IWebIntentFilter getIntentFilter(String originUrl) {
        return mIntentFilter;
    }

    @Override
    public String userToken() {
        return "token";
    }

    @Override
    public String myselfUserInfo() {
        return "me";
    }
}
