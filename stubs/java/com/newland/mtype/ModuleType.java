// Stand-in for the card reader SDK's (com.newland) reader module kinds.
package com.newland.mtype;

public enum ModuleType {
    COMMON_CARDREADER, COMMON_SWIPER, COMMON_ICCARD, COMMON_EMV, COMMON_LCD, COMMON_PININPUT
}
