/*
 * Fills a container supplied by the caller with two children it adds itself: a centered
 * ProgressBar and a full-size, clickable TextView showing the network error text. Showing one
 * child hides the other and makes the container visible. hide only hides the container and leaves
 * the children as they were. A tap on the error view goes to whichever refresh listener is set
 * when the tap happens.
 */
package com.yy.webservice.webwindow;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.webservice.R;

/**
 * Shows loading over the web view, or the network error in its place, in the container it is given; the
 * container is gone while hidden.
 */
public class StatusLayout {
    private final ViewGroup mContainer;
    private final ProgressBar mLoadingView;
    private final TextView mErrorView;
    private View.OnClickListener mRefreshListener;

    public StatusLayout(ViewGroup container) {
        mContainer = container;
        // FrameLayout parameters, so the centering gravity works when the container is a
        // FrameLayout, as WebViewWindow's status container is.
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mLoadingView = new ProgressBar(container.getContext());
        container.addView(mLoadingView, center);
        mErrorView = new TextView(container.getContext());
        mErrorView.setText(R.string.network_error);
        mErrorView.setGravity(Gravity.CENTER);
        // The opaque background lets the error view cover the page underneath.
        mErrorView.setBackgroundColor(Color.WHITE);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any listener is set do nothing; the field is read at tap time, so
                // the listener can be set after construction.
                if (mRefreshListener != null) {
                    mRefreshListener.onClick(v);
                }
            }
        });
        container.addView(mErrorView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Construction ends hidden, so the container stays gone until showLoading or showError.
        hide();
    }

    public void setRefreshListener(View.OnClickListener listener) {
        mRefreshListener = listener;
    }

    public void showLoading() {
        show(mLoadingView, mErrorView);
    }

    public void showError() {
        show(mErrorView, mLoadingView);
    }

    public void hide() {
        mContainer.setVisibility(View.GONE);
    }

    private void show(View shown, View hidden) {
        // The other child is hidden before the container appears, so the two are never visible at
        // the same moment.
        hidden.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
    }
}
