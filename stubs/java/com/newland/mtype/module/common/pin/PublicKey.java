// Stand-in for the card reader SDK's (com.newland) the reader's RSA public key (its modulus).
package com.newland.mtype.module.common.pin;

public class PublicKey {
    private final byte[] pkModule;

    public PublicKey(byte[] pkModule) {
        this.pkModule = pkModule;
    }

    public byte[] getPkModule() {
        return pkModule;
    }
}
