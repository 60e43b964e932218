// Stand-in for the card reader SDK's (com.newland) kinds of reader public key to read.
package com.newland.mtype.module.common.pin;

public enum LoadPKType {
    NOKEY_TYPE
}
