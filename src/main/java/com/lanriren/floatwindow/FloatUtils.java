/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanriren.floatwindow;

public class FloatUtils {
}
