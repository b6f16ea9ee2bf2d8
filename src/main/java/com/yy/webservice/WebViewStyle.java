/*
 * Holds one named style constant, FULL_WINDOW, with the value 1.
 */
package com.yy.webservice;

public class WebViewStyle {
    public static final int FULL_WINDOW = 1;
}
