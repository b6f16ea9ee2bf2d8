/*
 * Declares one boolean query that every implementing class must answer itself.
 */
package com.yy.framework.core.ui;

public interface IHidePushToast {
    boolean isHidePushToast();
}
