// Stand-in for the card reader SDK's (com.newland) card reader module: waits for a swipe or an inserted chip card.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public interface CardReader {
    void openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String showText, CardRule rule,
                        DeviceEventListener<OpenCardReaderEvent> listener);

    void cancelCardRead();
}
