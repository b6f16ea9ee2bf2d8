/*
 * Serves both file-pick entry points of a WebView: the Uri[] callback of onShowFileChooser and the
 * single-Uri callback of openFileChooser, each kept in its own pending slot. Every new request
 * first answers any still-pending callback with null through destroy, then stores its own callback
 * and starts the picker from a fresh PickerFragment. When the picker returns, onResult turns the
 * Intent into URIs. deliver then hands them over and clears both slots, so each callback is
 * answered exactly once.
 */
package com.yy.webservice.webwindow.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.yy.base.utils.StringUtils;

/**
 * Lets a page pick files with the system picker. A headless Fragment added to the Activity starts
 * the picker and receives its result, so the Activity needs no code for it. The page's callback
 * gets the chosen file(s), or null when the pick is cancelled or replaced.
 */
public class WebViewFileChooser {
    /**
     * Tag under which each PickerFragment is added; fragments for later requests are added under
     * the same tag.
     */
    private static final String FRAGMENT_TAG = "WebViewFileChooser";
    /**
     * Checked in PickerFragment so that results of any other request are ignored.
     */
    private static final int REQUEST_CODE = 0x3F1;

    /**
     * At most one of the two slots is filled at a time, because both entry points call destroy
     * before setting theirs.
     */
    private ValueCallback<Uri> mUploadFile;
    private ValueCallback<Uri[]> mFilePathCallback;

    public boolean onShowFileChooser(Activity activity, WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Only the first accept type is used. No types, or null params, falls through to
        // pickIntent with null, which picks any type.
        String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        Intent intent = pickIntent(types != null && types.length > 0 ? types[0] : null);
        // Multi-select is asked for only when the page requested MODE_OPEN_MULTIPLE; null params
        // means a single pick.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fileChooserParams != null
                && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        destroy();
        mFilePathCallback = filePathCallback;
        start(activity, intent);
        // Returning true tells the WebView that the app has taken the request and will answer
        // filePathCallback itself.
        return true;
    }

    public void openFileChooser(Activity activity, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        destroy();
        mUploadFile = uploadFile;
        start(activity, pickIntent(acceptType));
    }

    /**
     * Answers a pending callback with null.
     */
    public void destroy() {
        deliver(null);
    }

    private static Intent pickIntent(String type) {
        // An empty or null type becomes the any-type pattern, so the picker always has a MIME
        // type.
        return new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(StringUtils.isEmpty(type) ? "*/*" : type);
    }

    private void start(Activity activity, Intent intent) {
        PickerFragment fragment = new PickerFragment();
        fragment.mChooser = this;
        // executePendingTransactions attaches the fragment at once, which
        // Fragment.startActivityForResult needs before it can start the picker from the Activity.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commit();
        activity.getFragmentManager().executePendingTransactions();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    private void onResult(int resultCode, Intent data) {
        Uri[] uris = null;
        // Any result other than RESULT_OK, or a missing Intent, leaves uris null, so cancelling
        // delivers null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Several picks arrive as ClipData, while a single pick may come only through getData.
            // Example: two files give a two-element array read from the clip; one file with no
            // clip gives an array holding just getData.
            if (clip != null && clip.getItemCount() > 0) {
                uris = new Uri[clip.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clip.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        deliver(uris);
    }

    private void deliver(Uri[] uris) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uris);
        }
        if (mUploadFile != null) {
            // The single-Uri callback gets only the first URI, or null when nothing was picked.
            mUploadFile.onReceiveValue(uris == null ? null : uris[0]);
        }
        // Both slots are cleared after calling, so a later deliver, such as destroy after a
        // result, answers nobody a second time.
        mFilePathCallback = null;
        mUploadFile = null;
    }

    /**
     * Receives the picker's result, then leaves the Activity.
     */
    public static class PickerFragment extends Fragment {
        private WebViewFileChooser mChooser;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Removed before delivering, so no request leaves a fragment behind.
            // commitAllowingStateLoss lets the removal go through even after the Activity's state
            // has been saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // mChooser is set only by start, so a fragment built any other way drops the result.
            if (requestCode == REQUEST_CODE && mChooser != null) {
                mChooser.onResult(resultCode, data);
            }
        }
    }
}
