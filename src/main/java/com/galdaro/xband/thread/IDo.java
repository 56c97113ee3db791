/*
 * Declares one callback that takes no arguments and returns nothing.
 */
package com.galdaro.xband.thread;

public interface IDo {
    public void iDo();
}
