// Stand-in for the card reader SDK's (com.newland) reference to a working key slot of the reader.
package com.newland.mtype.module.common.pin;

public class WorkingKey {
    private final int index;

    public WorkingKey(int index) {
        this.index = index;
    }
}
