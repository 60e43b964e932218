// Stand-in for the card reader SDK's (com.newland) single BER-TLV item: tag, value and its encoding.
package com.newland.mtype.tlv;

import java.io.ByteArrayOutputStream;

public final class TLV {
    private final int tag;
    private final byte[] value;

    public TLV(int tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    /** Tag bytes (one to three), BER length (short or 81/82 long form), value. */
    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFFFF) {
            out.write(tag >> 16);
        }
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag);
        int len = value.length;
        if (len > 0xFF) {
            out.write(0x82);
            out.write(len >> 8);
        } else if (len > 0x7F) {
            out.write(0x81);
        }
        out.write(len);
        out.write(value, 0, len);
        return out.toByteArray();
    }
}
