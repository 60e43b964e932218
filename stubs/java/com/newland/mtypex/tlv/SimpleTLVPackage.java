// Stand-in for the card reader SDK's (com.newland) TLV package: BER-TLV encoding and parsing.
package com.newland.mtypex.tlv;

import com.newland.mtype.tlv.TLV;
import com.newland.mtype.tlv.TLVPackage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleTLVPackage implements TLVPackage {
    private final Map<Integer, TLV> items = new LinkedHashMap<>();

    @Override
    public void append(int tag, byte[] value) {
        if (value != null) {
            items.put(tag, new TLV(tag, value));
        }
    }

    @Override
    public void append(int tag, String value) {
        append(tag, value == null ? null : value.getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public byte[] getValue(int tag) {
        TLV tlv = items.get(tag);
        return tlv == null ? null : tlv.getValue();
    }

    @Override
    public TLV find(int tag) {
        return items.get(tag);
    }

    @Override
    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (TLV tlv : items.values()) {
            byte[] packed = tlv.pack();
            out.write(packed, 0, packed.length);
        }
        return out.toByteArray();
    }

    /** Reads the items of a BER-TLV byte run (multi-byte tags, short and long lengths). */
    public void unpack(byte[] data) {
        int i = 0;
        while (i < data.length) {
            int tag = data[i] & 0xFF;
            i++;
            if ((tag & 0x1F) == 0x1F) {
                do {
                    tag = (tag << 8) | (data[i] & 0xFF);
                    i++;
                } while ((data[i - 1] & 0x80) != 0);
            }
            int len = data[i] & 0xFF;
            i++;
            if (len >= 0x80) {
                int count = len & 0x7F;
                len = 0;
                for (int k = 0; k < count; k++) {
                    len = (len << 8) | (data[i] & 0xFF);
                    i++;
                }
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            i += len;
            append(tag, value);
        }
    }
}
