/*
 * A RelativeLayout with only the single-Context constructor, so it is built in code and cannot be
 * inflated from XML.
 */
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.widget.RelativeLayout;

public class YYRelativeLayout extends RelativeLayout {
    public YYRelativeLayout(Context context) {
        super(context);
    }
}
