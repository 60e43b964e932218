/*
 * A plain holder filled through one setter per value. The getters cover the six values that
 * BeniDetailAdapter shows; id, remitid and remit_nmbr can be set but have no getter in this class.
 */
package com.ValteLio.Beans;

/**
 * One beneficiary of the current remitter, as DMRProfile reads it from "remitdtl", together with
 * that remitter's id and mobile.
 */
public class BenDetailsBean {
    private String id;
    private String name;
    private String mobile;
    /**
     * Kept as text, so the leading zeros of an account number are preserved.
     */
    private String accnt_nmber;
    private String bankname;
    private String ifsc_code;
    /**
     * BeniDetailAdapter shows this text as it is, with no mapping to a fixed set of states.
     */
    private String verification_status;
    /**
     * This field and remit_nmbr repeat the same remitter on each of its beneficiaries.
     */
    private String remitid;
    private String remit_nmbr;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccnt_nmber() {
        return accnt_nmber;
    }

    public void setAccnt_nmber(String accnt_nmber) {
        this.accnt_nmber = accnt_nmber;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public String getVerification_status() {
        return verification_status;
    }

    public void setVerification_status(String verification_status) {
        this.verification_status = verification_status;
    }

    public void setRemitid(String remitid) {
        this.remitid = remitid;
    }

    public void setRemit_nmbr(String remit_nmbr) {
        this.remit_nmbr = remit_nmbr;
    }
}
