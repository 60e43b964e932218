package com.pax.gl.usb;

/**
 * Byte conversions of the USB link.
 */
final class ByteCodec {

    /** The byte order of the link's ints: the terminal sends them lowest byte first. */
    enum Endianness {
        LITTLE_ENDIAN,
    }

    /**
     * One shared instance; the class keeps no state between calls.
     */
    private static final ByteCodec INSTANCE = new ByteCodec();

    private ByteCodec() {
    }

    static ByteCodec getInstance() {
        return INSTANCE;
    }

    /**
     * The 4-byte int at {@code offset}, lowest byte first.
     */
    int bytesToInt(byte[] data, int offset, Endianness endianness) {
        // Reads data[offset] to data[offset + 3], so fewer than four bytes from offset throw
        // ArrayIndexOutOfBoundsException; the endianness argument is not read.
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            // Folds from the highest address down, so bytes 01 00 00 00 give 1; & 0xff stops a
            // negative byte from sign-extending.
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * Two upper-case hex digits per byte, no separators.
     */
    String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // & 0xff keeps each value in 0..255, so byte -1 prints "FF"; an empty array gives "".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
