/*
 * Carries the int id of a friend to delete.
 */
package com.galdaro.xband.event;

public class DeleteFriendEvent {
    public int id;

    public DeleteFriendEvent(int id) {
        this.id = id;
    }
}
