/*
 * Holds one history row as seven String properties, each read and written through a plain getter
 * and setter pair with no checks or conversion. Every property stays null until its setter runs,
 * and the class implements Serializable so instances can go through Java serialization.
 */
package com.ValteLio.Beans;

import java.io.Serializable;

public class QRUPIHistoryBean implements Serializable {
    /**
     * Kept as text, so nothing here parses or validates the amount; callers that need a number
     * must convert it themselves.
     */
    private String amount;
    private String merchanttranid;
    private String MemberId;
    private String AddDate;
    private String BankStatus;
    private String mode,refid;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMerchanttranid() {
        return merchanttranid;
    }

    public void setMerchanttranid(String merchanttranid) {
        this.merchanttranid = merchanttranid;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getBankStatus() {
        return BankStatus;
    }

    public void setBankStatus(String bankStatus) {
        BankStatus = bankStatus;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }
}
