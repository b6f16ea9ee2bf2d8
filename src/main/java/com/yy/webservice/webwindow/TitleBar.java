/*
 * A horizontal bar built in code. It has a back TextView on the left, a single-line title in the
 * middle that takes the remaining width by weight, and a FrameLayout on the right that holds added
 * buttons. initWebTitle sets visibility, colors, icon and title in one call. The back icon and its
 * label always change together through setBackIcon, so switching to the close icon changes the
 * label too.
 */
package com.yy.webservice.webwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.webservice.R;

/**
 * The bar above a web page: a back button, the title and an area for a right button.
 */
public class TitleBar extends LinearLayout {
    private final TextView mBackBtn;
    private final TextView mTitle;
    private final FrameLayout mRightArea;

    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This is a minimum, so the bar still grows if its content is taller.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        mBackBtn = new TextView(context);
        mBackBtn.setGravity(Gravity.CENTER_VERTICAL);
        addView(mBackBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        // Zero width with weight 1 gives the title all leftover width, so the text is centered
        // between the back button and the right area, not across the whole bar.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightArea = new FrameLayout(context);
        addView(mRightArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param isFullScreen the page runs under the bar, so the bar is transparent
     * @param backBtnResId 0 for the default back icon
     */
    public void initWebTitle(boolean showBack, boolean isFullScreen, String title, int titleColor, int backBtnResId) {
        // GONE rather than INVISIBLE, so a hidden back button gives its space to the title.
        mBackBtn.setVisibility(showBack ? VISIBLE : GONE);
        mBackBtn.setTextColor(titleColor);
        setBackIcon(backBtnResId == 0 ? R.drawable.web_back : backBtnResId, R.string.title_back);
        setBackgroundColor(isFullScreen ? Color.TRANSPARENT : Color.WHITE);
        mTitle.setText(title);
        mTitle.setTextColor(titleColor);
    }

    public void setCloseIcon() {
        setBackIcon(R.drawable.web_close, R.string.title_close);
    }

    private void setBackIcon(int iconResId, int wordResId) {
        mBackBtn.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        // The label is set from a string resource id, next to the icon drawn at its left.
        mBackBtn.setText(wordResId);
    }

    public void addRightBtn(View button) {
        // Earlier buttons are not removed, so repeated calls stack buttons on top of each other in
        // the FrameLayout.
        mRightArea.addView(button);
    }

    public void setBackListener(OnClickListener listener) {
        // Replaces any earlier listener on the back button.
        mBackBtn.setOnClickListener(listener);
    }

    public void showTitleBar(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
