/*
 * Keeps an ordered list of listeners with no duplicates and passes each window event to every
 * listener in the order they were added. The two visibility events also record whether the last
 * one was invisible, which isWindowInVisible reports.
 */
package com.yy.base.memoryrecycle.views;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an IRecycleView's listeners and tells each of them what happened to the view.
 */
public class YYRecycleViewCallbackHandler {
    private final List<IRecycleView.IRecycleViewCallback> mListeners = new ArrayList<>();
    /**
     * Starts false, so before any visibility event the view counts as visible.
     */
    private boolean mWindowInVisible;

    public void addListener(IRecycleView.IRecycleViewCallback listener) {
        // Null is ignored, and a listener already present (by equals) is not added twice.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IRecycleView.IRecycleViewCallback listener) {
        // Removing a listener that is not present does nothing.
        mListeners.remove(listener);
    }

    public boolean isWindowInVisible() {
        return mWindowInVisible;
    }

    public void onAttachedToWindow(View view) {
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException; such changes apply from the next event.
        for (IRecycleView.IRecycleViewCallback listener : new ArrayList<>(mListeners)) {
            listener.onAttachedToWindow(view);
        }
    }

    public void onDettachedFromWindow(View view) {
        for (IRecycleView.IRecycleViewCallback listener : new ArrayList<>(mListeners)) {
            listener.onDetachedFromWindow(view);
        }
    }

    public void onWindowRealVisible(View view) {
        // The flag changes before listeners are told, so a listener that calls isWindowInVisible
        // already sees the new state.
        mWindowInVisible = false;
        for (IRecycleView.IRecycleViewCallback listener : new ArrayList<>(mListeners)) {
            listener.onWindowRealVisible(view);
        }
    }

    public void onWindowInvisible(View view) {
        mWindowInVisible = true;
        for (IRecycleView.IRecycleViewCallback listener : new ArrayList<>(mListeners)) {
            listener.onWindowInvisible(view);
        }
    }
}
