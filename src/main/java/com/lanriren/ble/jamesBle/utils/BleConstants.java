/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanriren.ble.jamesBle.utils;

public class BleConstants {
}
