/*
 * Robolectric tests that build a WebWindow from a WebEnvSettings object and check several results:
 * the title bar and its back button, whether the web view sits below the bar, transparency and top
 * padding, UI flags set by onShown, and pull to refresh with its indicator. Every window comes
 * from the window helper. The helper attaches the window as the activity's content and routes the
 * refresh callback into a counter. JUnit makes a new instance for each test, so the activity and
 * the counter start fresh each time.
 */
package com.yy.webservice.webwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.SettingFlags;
import com.yy.webservice.R;
import com.yy.webservice.WebEnvSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Title bar options, window rules and pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class WebWindowTest {
    private Activity mActivity;
    /**
     * Counts onPullDownToRefresh calls across every window built in one test, so later checks
     * expect the running total rather than zero.
     */
    private int mPullRefreshes;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static application context is reset to this test's activity, because the activity is
        // rebuilt before every test.
        RuntimeContext.sApplicationContext = mActivity.getApplicationContext();
    }

    private WebWindow window(WebEnvSettings settings) {
        WebWindow window = new WebWindow(mActivity, null, settings);
        window.setWebWindowCallBack(new WebWindow.IWebWindowCallBack() {
            @Override
            public void onPullDownToRefresh() {
                mPullRefreshes++;
            }

            @Override
            public void refresh() {
            }
        });
        // Setting the window as content replaces any earlier window and attaches its views, which
        // the isShown check on the right button depends on.
        mActivity.setContentView(window);
        return window;
    }

    /**
     * Returns the id that the web view's RelativeLayout params are anchored BELOW, or 0 when that
     * rule is unset.
     */
    private static int belowRule(WebWindow window) {
        View view = ((WebViewWindow) window.getWebViewWindow()).getView();
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(RelativeLayout.BELOW);
    }

    @Test
    public void titleBarOptions() {
        WebEnvSettings settings = new WebEnvSettings();
        settings.hideTitleBar = true;
        WebWindow window = window(settings);
        assertNull(window.getTitleBar());
        assertNull(window.findViewById(R.id.wa_title_bar_id));

        settings = new WebEnvSettings();
        settings.backStyle = 1;
        settings.rightButton = new Button(mActivity);
        window = window(settings);
        TitleBar bar = window.getTitleBar();
        // The back control is the title bar's first child. backStyle 1 labels it with the close
        // string, while the full-screen case below shows the back string.
        TextView back = (TextView) bar.getChildAt(0);
        assertEquals(mActivity.getString(R.string.title_close), back.getText().toString());
        assertTrue(settings.rightButton.isShown());
        final boolean[] clicked = {false};
        window.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        back.performClick();
        assertTrue(clicked[0]);
        // In normal mode the web view is laid out below the title bar. Full screen keeps the bar
        // but drops that rule, so getRule then returns 0.
        assertEquals(R.id.wa_title_bar_id, belowRule(window));

        settings = new WebEnvSettings();
        settings.isFullScreen = true;
        window = window(settings);
        assertEquals(mActivity.getString(R.string.title_back),
                ((TextView) window.getTitleBar().getChildAt(0)).getText().toString());
        assertEquals(0, belowRule(window));
    }

    @Test
    public void transparencyAndPadding() {
        WebEnvSettings settings = new WebEnvSettings();
        // Alpha byte 0x80 makes the background partly see-through. With enableTranslucent also on,
        // the window reports transparent, translucent bar and dark mode, and the container gets no
        // top padding.
        settings.webViewBackgroundColor = 0x80FFFFFF;
        settings.enableTranslucent = true;
        WebWindow window = window(settings);
        assertTrue(window.isTransparent());
        assertTrue(window.isTranslucentBar());
        assertTrue(window.isDarkMode());
        assertEquals(0, window.container.getPaddingTop());

        // The same settings object is changed and a new window is built. The color is still partly
        // transparent, yet with translucency off and hideLastWindow on, the window is neither
        // transparent nor dark and gets top padding.
        settings.hideLastWindow = true;
        settings.enableTranslucent = false;
        window = window(settings);
        assertFalse(window.isTransparent());
        assertFalse(window.isDarkMode());
        assertTrue(window.container.getPaddingTop() > 0);

        window = window(new WebEnvSettings());
        assertFalse(window.isTransparent());
        assertTrue(window.container.getPaddingTop() > 0);
    }

    @Test
    public void onShownAppliesNavigationBarFlagAndSoftInput() {
        WebWindow window = window(new WebEnvSettings());
        View decor = mActivity.getWindow().getDecorView();
        // The string stored under this key drives the result: with "b", onShown sets
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION on the decor view and switches soft input to adjust
        // resize.
        mActivity.getSharedPreferences(SettingFlags.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString("key_hide_nav_bar_abvalue", "b").commit();
        window.onShown();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                mActivity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);

        mActivity.getSharedPreferences(SettingFlags.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString("key_hide_nav_bar_abvalue", "A").commit();
        // A second onShown after storing "A" clears the flag, so each call recomputes it rather
        // than only adding it.
        window.onShown();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void pushToastAndBusinessTag() {
        WebEnvSettings settings = new WebEnvSettings();
        WebWindow window = window(settings);
        assertFalse(window.isHidePushToast());
        assertFalse(window.disableOpenUrlWhenExit());
        // The settings change after the window exists and both getters follow, so the window reads
        // this settings object on each call.
        settings.hidePushToast = true;
        settings.bussinessTags.put("disable_open_url_when_exit", true);
        assertTrue(window.isHidePushToast());
        assertTrue(window.disableOpenUrlWhenExit());
    }

    private static View indicator(WebWindow window) {
        return ((ViewGroup) ((WebViewWindow) window.getWebViewWindow()).getView()).getChildAt(1);
    }

    /**
     * Sends one down, move and up gesture directly to the web view at x 10, 10 ms apart, dragging
     * from fromY to toY.
     */
    private static void pull(View webView, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void pullToRefresh() {
        WebWindow window = window(new WebEnvSettings());
        View indicator = indicator(window);
        // A 20-pixel drag (10 to 30) is too short to refresh. A 390-pixel drag (10 to 400) calls
        // the callback once and leaves the indicator showing until onRefreshComplete hides it.
        pull(window.getWebView(), 10, 30);
        assertEquals(0, mPullRefreshes);
        pull(window.getWebView(), 10, 400);
        assertEquals(1, mPullRefreshes);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        window.getWebViewWindow().onRefreshComplete();
        assertEquals(View.GONE, indicator.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the pull never reaches the callback. The window shows the
        // network_error toast and shows the indicator, then hides it once 500 ms of main-looper
        // time pass.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(window.getWebView(), 10, 400);
        assertEquals(1, mPullRefreshes);
        assertEquals(mActivity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, indicator.getVisibility());

        WebEnvSettings settings = new WebEnvSettings();
        // disablePullRefresh blocks both the callback, whose running total stays 1, and the
        // indicator.
        settings.disablePullRefresh = true;
        window = window(settings);
        pull(window.getWebView(), 10, 400);
        assertEquals(1, mPullRefreshes);
        assertEquals(View.GONE, indicator(window).getVisibility());
    }
}
