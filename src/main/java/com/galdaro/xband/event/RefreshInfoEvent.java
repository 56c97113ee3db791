package com.galdaro.xband.event;

/**
 * Signals that info should be refreshed
 */

public class RefreshInfoEvent {
}
