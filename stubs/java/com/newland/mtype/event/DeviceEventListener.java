// Stand-in for the card reader SDK's (com.newland) listener of reader events.
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T> {
    void onEvent(T event, Handler handler);
}
