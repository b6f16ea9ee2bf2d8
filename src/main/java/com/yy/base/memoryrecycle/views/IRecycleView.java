/*
 * Declares the contract for a view whose window events can be watched;
 * YYRecycleViewCallbackHandler keeps such a listener list and passes each event on to it.
 */
package com.yy.base.memoryrecycle.views;

import android.view.View;

/**
 * A view whose attach, detach and window visibility can be followed by listeners.
 */
public interface IRecycleView {

    /**
     * Each method receives the view the event happened to.
     */
    interface IRecycleViewCallback {
        void onAttachedToWindow(View view);

        void onDetachedFromWindow(View view);

        void onWindowRealVisible(View view);

        void onWindowInvisible(View view);
    }

    void addListener(IRecycleViewCallback listener);

    void removeListener(IRecycleViewCallback listener);

    boolean closeAutoRecycleDrawables();

    boolean isWindowInVisible();

    void onWindowRealVisible();

    void onWindowInvisible();
}
