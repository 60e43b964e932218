/*
 * Describes one withdrawal request with member, bank, account, IFSC, amount, dates, status and
 * transaction fields, each behind a plain getter and setter that stores or returns the value
 * unchanged. The class declares no Serializable interface.
 */
package com.ValteLio.Beans;

public class WithdrawRequestBean {

    private String memberid;
    private String bank;
    private String ac;
    /**
     * A primitive double, so an unset amount reads as 0.0 and values follow floating-point
     * rounding.
     */
    private double amount;
    private String reqdate;
    /**
     * The accessors keep this field's spelling as getStattus and setStattus, so renaming one means
     * renaming all three.
     */
    private String Stattus;
    private String txnid;
    /**
     * These two identifiers are typed Object, unlike the String txnid, so callers must check the
     * runtime type before treating them as text.
     */
    private Object atxnid;
    private Object wtxnid;
    private String adate;
    private String ifsc;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getStattus() {
        return Stattus;
    }

    public void setStattus(String stattus) {
        Stattus = stattus;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public Object getAtxnid() {
        return atxnid;
    }

    public void setAtxnid(Object atxnid) {
        this.atxnid = atxnid;
    }

    public Object getWtxnid() {
        return wtxnid;
    }

    public void setWtxnid(Object wtxnid) {
        this.wtxnid = wtxnid;
    }

    public String getAdate() {
        return adate;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }
}
