/*
 * Holds one flag, false until the setter is called, which the getter reads back unchanged.
 */
package com.yy.framework.core.ui;

public class WindowInfo {
    private boolean mNeedHideNavigationBar;

    public void setsNeedHideNavigationBar(boolean needHide) {
        mNeedHideNavigationBar = needHide;
    }

    public boolean isNeedHideNavigationBar() {
        return mNeedHideNavigationBar;
    }
}
