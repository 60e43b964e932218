// Stand-in for the card reader SDK's (com.newland) result of a swipe read: tracks, KSN, service code, expiry and account.
package com.newland.mtype.module.common.swiper;

public class SwipResult {
    private final SwipResultType rsltType;
    private final byte[] firstTrackData;
    private final byte[] secondTrackData;
    private final byte[] ksn;
    private final String serviceCode;
    private final String validDate;
    private final AccountInfo account;

    public SwipResult(SwipResultType rsltType, byte[] firstTrackData, byte[] secondTrackData, byte[] ksn,
                      String serviceCode, String validDate, AccountInfo account) {
        this.rsltType = rsltType;
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.ksn = ksn;
        this.serviceCode = serviceCode;
        this.validDate = validDate;
        this.account = account;
    }

    public SwipResultType getRsltType() {
        return rsltType;
    }

    public byte[] getFirstTrackData() {
        return firstTrackData;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getKsn() {
        return ksn;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getValidDate() {
        return validDate;
    }

    public AccountInfo getAccount() {
        return account;
    }
}
