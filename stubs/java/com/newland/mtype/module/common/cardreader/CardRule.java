// Stand-in for the card reader SDK's (com.newland) card reading rules.
package com.newland.mtype.module.common.cardreader;

public enum CardRule {
    UN_ALLOW_LOWER
}
