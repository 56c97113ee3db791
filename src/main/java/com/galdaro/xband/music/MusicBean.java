/*
 * Mutable holder whose public fields are filled one by one by its users; toString prints every
 * field, which makes it handy in logs.
 */
package com.galdaro.xband.music;

/**
 * Track information taken from a music player's metadata broadcast.
 */
public class MusicBean {
    public String artistName;
    public String album;
    public String track;
    public boolean playing;
    public long duration;
    public long position;

    @Override
    public String toString() {
        return "MusicBean{artistName=" + artistName + ", album=" + album + ", track=" + track
                + ", playing=" + playing + ", duration=" + duration + ", position=" + position + "}";
    }
}
