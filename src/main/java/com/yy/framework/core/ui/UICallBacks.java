package com.yy.framework.core.ui;

/**
 * The owner of a window.
 */
public interface UICallBacks {
}
