/*
 * Builds a FrameLayout with three layers, from bottom to top: the web view, a pull indicator at
 * top center, and a full-size container for StatusLayout, so status views cover the page. The web
 * view comes from WebViewReuse when it has one, and is a new YYWebView otherwise. A touch listener
 * watches gestures on the web view without consuming them and calls the OnRefreshListener. The
 * indicator then stays visible until onRefreshComplete.
 */
package com.yy.webservice.webwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yy.webservice.R;
import com.yy.webservice.webwindow.webview.base.WebViewReuse;
import com.yy.webservice.webwindow.webview.base.YYWebView;

/**
 * The web view with its pull-to-refresh indicator and the container of the status views. A drag
 * down from the top of the page past PULL_THRESHOLD_DP, then release, starts a refresh.
 */
public class WebViewWindow implements IWebViewWindow {
    /**
     * Converted to pixels in the constructor; at density 2.0 this gives 160 px.
     */
    private static final int PULL_THRESHOLD_DP = 80;
    /**
     * Marks that no gesture is being tracked.
     */
    private static final float NO_PULL = -1f;

    private final FrameLayout mView;
    private final ProgressBar mPullIndicator;
    private final FrameLayout mStatusLayout;
    private final float mPullThreshold;
    private WebView mWebView;
    private boolean mPullRefreshEnable;
    private OnRefreshListener mRefreshListener;
    private float mDownY = NO_PULL;

    private final View.OnTouchListener mPullTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull is tracked only if pull-to-refresh is enabled and the page is
                    // scrolled to the top when the finger goes down; scrolling afterwards does not
                    // matter.
                    mDownY = mPullRefreshEnable && v.getScrollY() == 0 ? event.getY() : NO_PULL;
                    break;
                case MotionEvent.ACTION_UP:
                    // Only the down and up positions count, so a drag that goes down and comes
                    // back up does not refresh. Example at density 2.0: down at 100 and up at 300
                    // is 200 > 160, so a refresh starts. Without a listener the indicator is not
                    // shown.
                    if (mDownY != NO_PULL && event.getY() - mDownY > mPullThreshold && mRefreshListener != null) {
                        mPullIndicator.setVisibility(View.VISIBLE);
                        mRefreshListener.onPullDownToRefresh();
                    }
                    // Reset after every up, whether or not a refresh started, so the next gesture
                    // starts clean.
                    mDownY = NO_PULL;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mDownY = NO_PULL;
                    break;
                default:
                    break;
            }
            // Returning false lets the WebView still handle every event for scrolling and clicks.
            return false;
        }
    };

    public WebViewWindow(Context context, boolean disablePullRefresh) {
        // The constructor flag is inverted: true disables the gesture.
        mPullRefreshEnable = !disablePullRefresh;
        mPullThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
        mView = new FrameLayout(context);
        // A null result means WebViewReuse had no view ready, so a new one is created.
        WebView webView = WebViewReuse.obtainWebView();
        mWebView = webView != null ? webView : new YYWebView(context);
        mWebView.setOnTouchListener(mPullTouchListener);
        // The order of addView calls sets the layers: views added later draw on top.
        mView.addView(mWebView, matchParent());
        mPullIndicator = new ProgressBar(context);
        mPullIndicator.setVisibility(View.GONE);
        mView.addView(mPullIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mStatusLayout = new FrameLayout(context);
        mView.addView(mStatusLayout, matchParent());
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public View getView() {
        return mView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public FrameLayout getStatusLayout() {
        return mStatusLayout;
    }

    /**
     * Shows the given web view in place of this window's own, which is destroyed.
     */
    public void setWebView(WebView webView) {
        // Passing the current view does nothing, which also keeps it from being destroyed.
        if (webView == mWebView) {
            return;
        }
        WebViewReuse.destroy(mWebView);
        // A view can have only one parent, and addView throws if it still has one, so the new view
        // is detached first.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        mWebView = webView;
        // The touch listener is installed again so pull-to-refresh works on the new view.
        mWebView.setOnTouchListener(mPullTouchListener);
        // Index 0 keeps the new view under the pull indicator and the status container.
        mView.addView(mWebView, 0, matchParent());
    }

    /**
     * Fills the parent RelativeLayout, below the title bar unless full screen.
     */
    public void updateLayout(boolean isFullScreen) {
        // These parameters only take effect if mView sits in a RelativeLayout that has a sibling
        // with R.id.wa_title_bar_id.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!isFullScreen) {
            // In full screen this rule is left out, so the view fills the whole parent, behind the
            // title bar.
            params.addRule(RelativeLayout.BELOW, R.id.wa_title_bar_id);
        }
        mView.setLayoutParams(params);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPllOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void onRefreshComplete() {
        // This is the only place that hides the indicator after a pull has shown it.
        mPullIndicator.setVisibility(View.GONE);
    }
}
