// Stand-in for the payment SDK's (com.pnsol.sdk) interface of transaction constants; the callers use none of them.
package com.pnsol.sdk.interfaces;

public interface PaymentTransactionConstants {
}
