/*
 * Deflates a whole block in one call at the highest level and returns the zlib stream as a new
 * array.
 */
package com.lanriren.api;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Compresses a file block before it is sent to a band that asks for compressed files
 * (zlib format, so the band can inflate each block on its own).
 */
public class CompressUtils {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        // Each round, deflate fills at most 1024 bytes and returns how many it wrote; looping
        // until finished drains the rest.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // end releases the native zlib state at once.
        deflater.end();
        return out.toByteArray();
    }
}
