/*
 * Empty marker class; its type alone is what it carries.
 */
package com.galdaro.xband.event;

public class GenderChangeEvent {
}
