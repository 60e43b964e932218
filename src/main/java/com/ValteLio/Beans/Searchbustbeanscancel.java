/*
 * Holds one cancellation policy entry as six String properties with direct getters and setters,
 * and is Serializable. Nothing links FromDate to ToDate or checks their order, so any range rule
 * belongs to the caller.
 */
package com.ValteLio.Beans;

import java.io.Serializable;

public class Searchbustbeanscancel implements Serializable {
    /**
     * The charge and its type are stored as separate Strings, so how a charge is applied depends
     * on the caller reading both together.
     */
    private String  CancellationCharge,CancellationChargeType,PolicyString,TimeBeforeDept,FromDate,ToDate;

    public String getCancellationCharge() {
        return CancellationCharge;
    }

    public void setCancellationCharge(String cancellationCharge) {
        CancellationCharge = cancellationCharge;
    }

    public String getCancellationChargeType() {
        return CancellationChargeType;
    }

    public void setCancellationChargeType(String cancellationChargeType) {
        CancellationChargeType = cancellationChargeType;
    }

    public String getPolicyString() {
        return PolicyString;
    }

    public void setPolicyString(String policyString) {
        PolicyString = policyString;
    }

    public String getTimeBeforeDept() {
        return TimeBeforeDept;
    }

    public void setTimeBeforeDept(String timeBeforeDept) {
        TimeBeforeDept = timeBeforeDept;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }
}
