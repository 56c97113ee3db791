/*
 * Marks one point in a sequence by its index and a type code. Marks sort by index.
 */
package com.galdaro.xband.cache;

import java.io.Serializable;

public class EcgMark implements Comparable<EcgMark>, Serializable {

    public int type;
    public int index;

    @Override
    public String toString() {
        return "EcgMark{" +
                "type=" + type +
                ", index=" + index +
                '}';
    }

    @Override
    public int compareTo(EcgMark o) {
        return this.index - o.index;
    }
}
