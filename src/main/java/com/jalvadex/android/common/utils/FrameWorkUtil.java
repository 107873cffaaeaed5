/*
 * Declares a class with no members, so it carries no state or behavior.
 */
package com.jalvadex.android.common.utils;

public class FrameWorkUtil {
}
