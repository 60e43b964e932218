package com.pax.gl.usb;

/**
 * Byte conversions of the USB link.
 */
final class ByteCodec {

    enum Endianness {
        BIG_ENDIAN,
        LITTLE_ENDIAN,
    }

    private static final ByteCodec INSTANCE = new ByteCodec();

    private ByteCodec() {
    }

    static ByteCodec getInstance() {
        return INSTANCE;
    }

    /**
     * The 4-byte int at {@code offset}, in the given byte order.
     */
    int bytesToInt(byte[] data, int offset, Endianness endianness) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = data[offset + (endianness == Endianness.LITTLE_ENDIAN ? 3 - i : i)] & 0xff;
            value = (value << 8) | b;
        }
        return value;
    }

    /**
     * Two upper-case hex digits per byte, no separators.
     */
    String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
