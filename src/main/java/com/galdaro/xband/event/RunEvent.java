/*
 * Pairs a long id with an int state, both constructor-set.
 */
package com.galdaro.xband.event;

public class RunEvent {
    public RunEvent(long id, int state) {
        this.id = id;
        this.state = state;
    }

    public long id;
    public int state;
}
