/*
 * Robolectric tests for the static WebView pool in WebViewReuse and for YYWebView's listener
 * events. The pool acts only through a callback registered with setCallBack, and only while that
 * callback's switch is on. The Switch class implements that callback and counts reuse notices.
 * Because the pool is static, tearDown removes the callback and empties the cache after every
 * test, so a view cached in one test cannot reach the next.
 */
package com.yy.webservice.webwindow.webview.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.yy.base.env.RuntimeContext;
import com.yy.base.memoryrecycle.views.IRecycleView;
import com.yy.base.utils.SettingFlags;
import com.yy.webservice.webwindow.WebViewWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WebView pool and YYWebView.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewReuseTest {
    private Activity mActivity;

    /**
     * The pool's switch, on unless turned off; the pool may always cache.
     */
    public static class Switch implements WebViewReuse.IWebViewReuseCallBack {
        /**
         * Returned by isSwitchOn; tests set it false to turn the pool off.
         */
        boolean mOn = true;
        /**
         * Incremented on each onWebReused call, so a test can check how often the pool reported
         * reuse.
         */
        int mReused;

        @Override
        public boolean isSwitchOn() {
            return mOn;
        }

        @Override
        public boolean canCacheNow() {
            return true;
        }

        @Override
        public void onWebReused() {
            mReused++;
        }
    }

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        RuntimeContext.sApplicationContext = mActivity.getApplicationContext();
    }

    @After
    public void tearDown() {
        WebViewReuse.setCallBack(null);
        WebViewReuse.releaseCacheByTrimMemory();
    }

    @Test
    public void poolStaysOffWithoutItsSwitch() {
        YYWebView web = new YYWebView(mActivity);
        // The pool refuses in two cases: with no callback at all, and with a callback whose switch
        // is off. In both, recycle and precreate fail and obtain returns null.
        assertFalse(WebViewReuse.recycle(web));
        assertFalse(WebViewReuse.precreateWebView(mActivity));
        Switch off = new Switch();
        off.mOn = false;
        WebViewReuse.setCallBack(off);
        assertFalse(WebViewReuse.recycle(web));
        assertFalse(WebViewReuse.precreateWebView(mActivity));
        assertNull(WebViewReuse.obtainWebView());
    }

    @Test
    public void recycleObtainPrecreateAndRelease() {
        Switch on = new Switch();
        WebViewReuse.setCallBack(on);
        YYWebView web = new YYWebView(mActivity);
        // The view is given a parent first, so the test can see recycle detach it.
        new FrameLayout(mActivity).addView(web);
        // A plain WebView is refused; only a YYWebView enters the pool.
        assertFalse(WebViewReuse.recycle(new WebView(mActivity)));
        assertTrue(WebViewReuse.recycle(web));
        assertNull(web.getParent());
        assertTrue(web.isReused());
        assertEquals(1, on.mReused);
        // The pool holds one view: while web is cached, a second recycle and a precreate both
        // fail.
        assertFalse(WebViewReuse.recycle(new YYWebView(mActivity)));
        assertFalse(WebViewReuse.precreateWebView(mActivity));
        // A new WebViewWindow takes the cached view as its own web view, which leaves the pool
        // empty.
        assertSame(web, new WebViewWindow(mActivity, false).getWebView());
        assertNull(WebViewReuse.obtainWebView());

        // Once the pool is empty, precreate succeeds. The new view has loaded about:blank and
        // already counts as reused.
        assertTrue(WebViewReuse.precreateWebView(mActivity));
        YYWebView precreated = WebViewReuse.obtainWebView();
        assertEquals("about:blank", shadowOf(precreated).getLastLoadedUrl());
        assertTrue(precreated.isReused());
        assertTrue(WebViewReuse.recycle(precreated));
        // Trimming destroys the cached view and empties the pool.
        WebViewReuse.releaseCacheByTrimMemory();
        assertTrue(shadowOf(precreated).wasDestroyCalled());
        assertNull(WebViewReuse.obtainWebView());
    }

    @Test
    public void loadBeforeShownOnHighPhonesOrBySwitch() {
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8L << 30 is 8 GiB of total memory; with no stored preference the check returns true.
        memory.totalMem = 8L << 30;
        shadowOf(am).setMemoryInfo(memory);
        assertTrue(WebViewReuse.loadUrlBeforeWindowShownSwitchOn());
        // Storing false under this preference key makes the check false despite the memory.
        // Registering a callback whose switch is on makes it true again.
        mActivity.getSharedPreferences(SettingFlags.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("webviewstartloadopt", false).commit();
        assertFalse(WebViewReuse.loadUrlBeforeWindowShownSwitchOn());
        Switch on = new Switch();
        WebViewReuse.setCallBack(on);
        assertTrue(WebViewReuse.loadUrlBeforeWindowShownSwitchOn());

        mActivity.getSharedPreferences(SettingFlags.PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        // With preferences cleared, 3 GiB (3L << 30) and the switch off, the check returns false.
        memory.totalMem = 3L << 30;
        shadowOf(am).setMemoryInfo(memory);
        on.mOn = false;
        assertFalse(WebViewReuse.loadUrlBeforeWindowShownSwitchOn());
    }

    @Test
    public void yyWebViewTellsItsListeners() {
        YYWebView web = new YYWebView(mActivity);
        // Each new YYWebView gets a larger index than the views made before it.
        assertTrue(new YYWebView(mActivity).getWebViewIndex() > web.getWebViewIndex());
        final List<String> events = new ArrayList<>();
        IRecycleView.IRecycleViewCallback listener = new IRecycleView.IRecycleViewCallback() {
            @Override
            public void onAttachedToWindow(View view) {
                events.add("attached");
            }

            @Override
            public void onDetachedFromWindow(View view) {
                events.add("detached");
            }

            @Override
            public void onWindowRealVisible(View view) {
                events.add("visible");
            }

            @Override
            public void onWindowInvisible(View view) {
                events.add("invisible");
            }
        };
        web.addListener(listener);
        // Setting the view as content attaches it, which produces the "attached" event.
        mActivity.setContentView(web);
        web.onWindowInvisible();
        assertTrue(web.isWindowInVisible());
        web.onWindowRealVisible();
        assertFalse(web.isWindowInVisible());
        ((ViewGroup) web.getParent()).removeView(web);
        web.removeListener(listener);
        // The listener was removed, so this call adds nothing and the list ends at "detached".
        web.onWindowInvisible();
        assertEquals(Arrays.asList("attached", "invisible", "visible", "detached"), events);
    }
}
