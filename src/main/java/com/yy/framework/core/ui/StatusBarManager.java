package com.yy.framework.core.ui;

import android.app.Activity;
import android.view.View;

public enum StatusBarManager {
    INSTANCE;

    /**
     * Moves the view's content below the status bar, which the window draws under.
     */
    public void addTopPadding(Activity activity, View view, DefaultWindow window) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
