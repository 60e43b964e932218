// Stand-in for the card reader SDK's (com.newland) kinds of card slot to open.
package com.newland.mtype.module.common.cardreader;

public enum OpenCardType {
    SWIPER, ICCARD
}
