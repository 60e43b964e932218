// Stand-in for the card reader SDK's (com.newland) reference to a working key slot of the reader (its index is not kept).
package com.newland.mtype.module.common.pin;

public class WorkingKey {
    public WorkingKey(int index) {
    }
}
