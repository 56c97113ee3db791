/*
 * Empty class with no fields or methods.
 */
package com.galdaro.xband.bean;

public class TodaySleep {
}
