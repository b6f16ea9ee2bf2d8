/*
 * Carries the array of URL prefixes given at construction. The array is stored and returned as is,
 * so a caller who passes an array and changes it later also changes what getIgnoreOverrideBlack
 * returns. Calling with no arguments gives an empty array, not null.
 */
package com.yy.webservice;

/**
 * Given by whoever creates a WebViewController.
 */
public class WebConfigure {
    private final String[] mIgnoreOverrideBlack;

    /**
     * @param ignoreOverrideBlack the prefixes that a non-http URL may start with and still load
     *                            in the WebView
     */
    public WebConfigure(String... ignoreOverrideBlack) {
        mIgnoreOverrideBlack = ignoreOverrideBlack;
    }

    public String[] getIgnoreOverrideBlack() {
        return mIgnoreOverrideBlack;
    }
}
