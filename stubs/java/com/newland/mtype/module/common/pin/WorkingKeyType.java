// Stand-in for the card reader SDK's (com.newland) working key kinds.
package com.newland.mtype.module.common.pin;

public enum WorkingKeyType {
    MKSK
}
