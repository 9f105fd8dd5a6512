/*
 * Reports progress as an index paired with a total length, both ints from the constructor.
 */
package com.zalsanor.core.events;

public class OBBProgress {

    public int obbIndex;
    public int obbLength;

    public OBBProgress(int obbIndex, int obbLength) {
        this.obbIndex = obbIndex;
        this.obbLength = obbLength;
    }
}
