/*
 * A FrameLayout screen whose content goes into one full-size base layer, added in the constructor.
 * The setters only store values; orientation and the navigation bar take effect when onShown runs.
 * onShown needs the Context to be an Activity. It requests the stored orientation, runs the
 * checkHideNavBar hook, and then sets or clears the hide-navigation flags on the decor view
 * according to mWindowInfo.
 */
package com.yy.framework.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen of the app: a FrameLayout whose one base layer holds the content. The flags tell the
 * window's owner how to stack it; onShown applies orientation and navigation bar to the Activity.
 */
public class DefaultWindow extends FrameLayout {
    /**
     * The two flags are set and cleared together: with IMMERSIVE_STICKY, a swipe shows the bar for
     * a moment and it then hides again.
     */
    private static final int HIDE_NAV_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    protected WindowInfo mWindowInfo = new WindowInfo();
    private final FrameLayout mBaseLayer;
    /**
     * UNSPECIFIED lets the system choose the orientation until setScreenOrientationType is called.
     */
    private int mScreenOrientationType = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean mIsNeedDetachWatch = true;
    private boolean mTransparent;
    private boolean mSingleTop = true;

    public DefaultWindow(Context context, UICallBacks callBacks, String name) {
        super(context);
        mBaseLayer = new FrameLayout(context);
        addView(mBaseLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getBaseLayer() {
        return mBaseLayer;
    }

    public void setScreenOrientationType(int orientation) {
        mScreenOrientationType = orientation;
    }

    public void setIsNeedDetachWatch(boolean needDetachWatch) {
        mIsNeedDetachWatch = needDetachWatch;
    }

    public void setTransparent(boolean transparent) {
        mTransparent = transparent;
    }

    public void setSingleTop(boolean singleTop) {
        mSingleTop = singleTop;
    }

    /**
     * The window is now on screen.
     */
    public void onShown() {
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(mScreenOrientationType);
        // The hook runs before mWindowInfo is read, so a subclass that changes mWindowInfo in
        // checkHideNavBar changes the outcome of the lines below.
        checkHideNavBar();
        View decor = activity.getWindow().getDecorView();
        int visibility = decor.getSystemUiVisibility();
        // Only the two navigation bits change; any other system UI flags already in visibility are
        // kept.
        decor.setSystemUiVisibility(mWindowInfo.isNeedHideNavigationBar()
                ? visibility | HIDE_NAV_FLAGS : visibility & ~HIDE_NAV_FLAGS);
    }

    /**
     * Casts the Context to an Activity, so this window must have been built with one.
     */
    public void setSoftInputMode(int mode) {
        ((Activity) getContext()).getWindow().setSoftInputMode(mode);
    }

    public boolean interceptorClose() {
        return false;
    }

    public boolean disableOpenUrlWhenExit() {
        return false;
    }

    /**
     * Empty by default; onShown calls it before applying the navigation bar flags.
     */
    public void checkHideNavBar() {
    }
}
