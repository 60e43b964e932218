// Stand-in for the card reader SDK's (com.newland) account of a swiped card: masked number and the account digits a PIN block is tied to.
package com.newland.mtype.module.common.swiper;

public class AccountInfo {
    private final String acctNo;
    private final String acctHashId;

    public AccountInfo(String acctNo, String acctHashId) {
        this.acctNo = acctNo;
        this.acctHashId = acctHashId;
    }

    public String getAcctNo() {
        return acctNo;
    }

    public String getAcctHashId() {
        return acctHashId;
    }
}
