// Stand-in for the card reader SDK's (com.newland) certification authority public key of a card scheme.
package com.newland.mtype.module.common.emv;

/**
 * Keeps the seven values it is built with; only the RID can be read back.
 */
public class CAPublicKey {
    private final int index;
    private final int hashAlgorithm;
    private final int keyAlgorithm;
    private final byte[] rid;
    private final byte[] module;
    private final byte[] exponent;
    private final String expiry;

    public CAPublicKey(int index, int hashAlgorithm, int keyAlgorithm, byte[] rid, byte[] module, byte[] exponent, String expiry) {
        this.index = index;
        this.hashAlgorithm = hashAlgorithm;
        this.keyAlgorithm = keyAlgorithm;
        this.rid = rid;
        this.module = module;
        this.exponent = exponent;
        this.expiry = expiry;
    }

    public byte[] getRid() {
        return rid;
    }
}
