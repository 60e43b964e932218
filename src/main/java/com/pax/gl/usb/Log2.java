/*
 * Passes each message with its tag straight to the matching android.util.Log level: debug, warning
 * or error.
 */
package com.pax.gl.usb;

import android.util.Log;

/**
 * The library's logging, over android.util.Log.
 */
final class Log2 {

    private Log2() {
    }

    static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
