/*
 * Stand-in (test source): one service of the stand-in band (StandInBand). It replaces the band's
 * firmware for that service: it gets each value the app writes and answers through the link.
 */
package com.lanriren.standin;
public interface BandChannel {
    /** @return true if this channel handled a write to that characteristic */
    boolean onWrite(java.util.UUID service, java.util.UUID characteristic, byte[] value, Link link);
    interface Link { void notify(java.util.UUID service, java.util.UUID characteristic, byte[] value); }
}
