// Stand-in for the card reader SDK's (com.newland) controller of one EMV (chip) transaction.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

public interface EmvTransController {
    void startEmv(byte processingCode, byte transactionType, BigDecimal amount, boolean forceOnline);

    void startEmv(byte processingCode, byte transactionType, BigDecimal amount, BigDecimal otherAmount, boolean forceOnline);

    /** Hands the issuer's answer (tags 89, 91, 8A, scripts) to the card, which then finishes. */
    void secondIssuance(SecondIssuanceRequest request);
}
