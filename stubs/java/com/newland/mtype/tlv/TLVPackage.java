// Stand-in for the card reader SDK's (com.newland) list of TLV items keyed by tag.
package com.newland.mtype.tlv;

public interface TLVPackage {
    /** Sets the tag's value (replacing an earlier one); a null value adds nothing. */
    void append(int tag, byte[] value);

    /** Sets the tag's value to the text's ASCII bytes. */
    void append(int tag, String value);

    byte[] getValue(int tag);

    TLV find(int tag);

    /** The items one after another, in the order they were first set. */
    byte[] pack();
}
