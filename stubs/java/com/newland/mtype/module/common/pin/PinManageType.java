// Stand-in for the card reader SDK's (com.newland) PIN key management schemes.
package com.newland.mtype.module.common.pin;

public enum PinManageType {
    DUKPT
}
