/*
 * Carries one formMe flag, set through the constructor.
 */
package com.galdaro.xband.event;

/**
 * Refresh Friends UI events
 */

public class RefreshFriendsEvent {
    public boolean formMe=false;

    public RefreshFriendsEvent(boolean formMe) {
        this.formMe = formMe;
    }
}
