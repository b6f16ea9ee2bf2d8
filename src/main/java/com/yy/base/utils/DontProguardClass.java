package com.yy.base.utils;

/**
 * Marks a class that code shrinking must keep as it is.
 */
public @interface DontProguardClass {
}
