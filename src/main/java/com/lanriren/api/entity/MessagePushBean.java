/*
 * Immutable pair, kept per message type, for holding back repeats.
 */
package com.lanriren.api.entity;

/**
 * The last text pushed for one message type and the time until which the same text is not pushed
 * again.
 */
public class MessagePushBean {
    private String message;
    /**
     * Deadline for holding back a repeat of message; this class only stores it and does no
     * comparison.
     */
    private long time;

    public MessagePushBean(String message, long time) {
        this.message = message;
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }
}
