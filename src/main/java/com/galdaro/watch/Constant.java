/*
 * Two static fields shared across the whole process; each reads 0 until some code assigns it.
 */
package com.galdaro.watch;

/**
 * Screen size of the phone in pixels, filled in by MainActivity at start-up and read by the
 * 750-wide layout conversion.
 */
public class Constant {
    public static int PHONE_SCREEN_WIDTH;
    public static int PHONE_SCREEN_HEIGHT;
}
