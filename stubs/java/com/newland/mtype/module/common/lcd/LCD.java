// Stand-in for the card reader SDK's (com.newland) reader display.
package com.newland.mtype.module.common.lcd;

public interface LCD {
    void clearScreen();

    void drawWithinTime(String text, int seconds);
}
