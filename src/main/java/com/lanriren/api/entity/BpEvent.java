package com.lanriren.api.entity;

/**
 * EventBus event: blood-pressure data should be synced from the band again.
 */
public class BpEvent {
}
