package com.galdaro.xband.event;

/**
 * refresh friend reminder ui
 */

public class RefreshFriendReminderEvent {
}
