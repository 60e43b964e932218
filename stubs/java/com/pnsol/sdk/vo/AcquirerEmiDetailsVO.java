// Stand-in for the payment SDK's (com.pnsol.sdk) EMI plan of an acquirer: the payment option code it is known by (plain field).
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class AcquirerEmiDetailsVO implements Serializable {
    private long paymentOptionCode;

    public void setPaymentOptionCode(long paymentOptionCode) {
        this.paymentOptionCode = paymentOptionCode;
    }
}
