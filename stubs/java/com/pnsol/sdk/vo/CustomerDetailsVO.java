// Stand-in for the payment SDK's (com.pnsol.sdk) customer details sent with a transaction (plain fields).
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class CustomerDetailsVO implements Serializable {
    private String mobileNumber;
    private double latitude;
    private double longitude;

    public CustomerDetailsVO(String mobileNumber, double latitude, double longitude) {
        this.mobileNumber = mobileNumber;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
