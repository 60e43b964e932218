package unnamed;

/**
 * Terminal AID table loaded into the card reader on first use: per AID (1 to 18) the AID, the terminal's
 * application version, the terminal action codes (default, online, denial), floor limit, biased random
 * selection threshold, default DDOL, electronic cash limit and the contactless (NCICC) floor, transaction and
 * CVM limits; AIDs 4 to 10 have a second set of contactless limits (_ALT) and 17 and 18 the terminal risk
 * management data (tag 9F1D). Amounts are 6-byte BCD in paise (INR), the floor limit 4 bytes binary.
 */
final class EmvAidData {
    private EmvAidData() {
    }

    // 1: Visa credit/debit
    static final byte[] AID_1 = h("A0000000031010");
    static final byte[] APP_VERSION_1 = h("008C");
    static final byte[] TAC_DEFAULT_1 = h("DC4000A800");
    static final byte[] TAC_ONLINE_1 = h("DC4004F800");
    static final byte[] TAC_DENIAL_1 = h("0010000000");
    static final byte[] FLOOR_LIMIT_1 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_1 = h("00000000");
    static final byte[] DDOL_1 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_1 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_1 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_1 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_1 = h("000000500000");

    // 2: Visa Electron
    static final byte[] AID_2 = h("A0000000032010");
    static final byte[] APP_VERSION_2 = h("008C");
    static final byte[] TAC_DEFAULT_2 = h("DC4000A800");
    static final byte[] TAC_ONLINE_2 = h("DC4004F800");
    static final byte[] TAC_DENIAL_2 = h("0010000000");
    static final byte[] FLOOR_LIMIT_2 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_2 = h("00000000");
    static final byte[] DDOL_2 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_2 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_2 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_2 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_2 = h("000000500000");

    // 3: V PAY
    static final byte[] AID_3 = h("A0000000032020");
    static final byte[] APP_VERSION_3 = h("008C");
    static final byte[] TAC_DEFAULT_3 = h("DC4000A800");
    static final byte[] TAC_ONLINE_3 = h("DC4004F800");
    static final byte[] TAC_DENIAL_3 = h("0010000000");
    static final byte[] FLOOR_LIMIT_3 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_3 = h("00000000");
    static final byte[] DDOL_3 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_3 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_3 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_3 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_3 = h("000000500000");

    // 4: Mastercard credit/debit
    static final byte[] AID_4 = h("A0000000041010");
    static final byte[] APP_VERSION_4 = h("0002");
    static final byte[] TAC_DEFAULT_4 = h("FC50ACA000");
    static final byte[] TAC_ONLINE_4 = h("FC50ACF800");
    static final byte[] TAC_DENIAL_4 = h("0000000000");
    static final byte[] FLOOR_LIMIT_4 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_4 = h("00000000");
    static final byte[] DDOL_4 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_4 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_4 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_4 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_4 = h("000000500000");
    static final byte[] NCICC_FLOOR_LIMIT_4_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_4_ALT = h("000009999999");
    static final byte[] NCICC_CVM_LIMIT_4_ALT = h("000000500000");

    // 5: Maestro
    static final byte[] AID_5 = h("A0000000043060");
    static final byte[] APP_VERSION_5 = h("0002");
    static final byte[] TAC_DEFAULT_5 = h("FC50ACA000");
    static final byte[] TAC_ONLINE_5 = h("FC50ACF800");
    static final byte[] TAC_DENIAL_5 = h("0000000000");
    static final byte[] FLOOR_LIMIT_5 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_5 = h("00000000");
    static final byte[] DDOL_5 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_5 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_5 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_5 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_5 = h("000000500000");
    static final byte[] NCICC_FLOOR_LIMIT_5_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_5_ALT = h("000009999999");
    static final byte[] NCICC_CVM_LIMIT_5_ALT = h("000000500000");

    // 6: Mastercard US Maestro
    static final byte[] AID_6 = h("A0000000042203");
    static final byte[] APP_VERSION_6 = h("0002");
    static final byte[] TAC_DEFAULT_6 = h("FC50ACA000");
    static final byte[] TAC_ONLINE_6 = h("FC50ACF800");
    static final byte[] TAC_DENIAL_6 = h("0000000000");
    static final byte[] FLOOR_LIMIT_6 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_6 = h("00000000");
    static final byte[] DDOL_6 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_6 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_6 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_6 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_6 = h("000000500000");
    static final byte[] NCICC_FLOOR_LIMIT_6_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_6_ALT = h("000009999999");
    static final byte[] NCICC_CVM_LIMIT_6_ALT = h("000000500000");

    // 7: Cirrus
    static final byte[] AID_7 = h("A0000000046000");
    static final byte[] APP_VERSION_7 = h("0002");
    static final byte[] TAC_DEFAULT_7 = h("FC50ACA000");
    static final byte[] TAC_ONLINE_7 = h("FC50ACF800");
    static final byte[] TAC_DENIAL_7 = h("0000000000");
    static final byte[] FLOOR_LIMIT_7 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_7 = h("00000000");
    static final byte[] DDOL_7 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_7 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_7 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_7 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_7 = h("000000500000");
    static final byte[] NCICC_FLOOR_LIMIT_7_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_7_ALT = h("000009999999");
    static final byte[] NCICC_CVM_LIMIT_7_ALT = h("000000500000");

    // 8: RuPay
    static final byte[] AID_8 = h("A0000005241010");
    static final byte[] APP_VERSION_8 = h("0002");
    static final byte[] TAC_DEFAULT_8 = h("FC50ACA000");
    static final byte[] TAC_ONLINE_8 = h("FC50ACF800");
    static final byte[] TAC_DENIAL_8 = h("0000000000");
    static final byte[] FLOOR_LIMIT_8 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_8 = h("00000000");
    static final byte[] DDOL_8 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_8 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_8 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_8 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_8 = h("000000500000");
    static final byte[] NCICC_FLOOR_LIMIT_8_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_8_ALT = h("000009999999");
    static final byte[] NCICC_CVM_LIMIT_8_ALT = h("000000500000");

    // 9: American Express
    static final byte[] AID_9 = h("A00000002501");
    static final byte[] APP_VERSION_9 = h("0001");
    static final byte[] TAC_DEFAULT_9 = h("C800000000");
    static final byte[] TAC_ONLINE_9 = h("C800000000");
    static final byte[] TAC_DENIAL_9 = h("0000000000");
    static final byte[] FLOOR_LIMIT_9 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_9 = h("00000000");
    static final byte[] DDOL_9 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_9 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_9 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_9 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_9 = h("000000500000");
    static final byte[] NCICC_FLOOR_LIMIT_9_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_9_ALT = h("000009999999");
    static final byte[] NCICC_CVM_LIMIT_9_ALT = h("000000500000");

    // 10: Discover
    static final byte[] AID_10 = h("A0000001523010");
    static final byte[] APP_VERSION_10 = h("0100");
    static final byte[] TAC_DEFAULT_10 = h("DC00002000");
    static final byte[] TAC_ONLINE_10 = h("FCE09CF800");
    static final byte[] TAC_DENIAL_10 = h("0010000000");
    static final byte[] FLOOR_LIMIT_10 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_10 = h("00000000");
    static final byte[] DDOL_10 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_10 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_10 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_10 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_10 = h("000000500000");
    static final byte[] NCICC_FLOOR_LIMIT_10_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_10_ALT = h("000009999999");
    static final byte[] NCICC_CVM_LIMIT_10_ALT = h("000000500000");

    // 11: JCB
    static final byte[] AID_11 = h("A0000000651010");
    static final byte[] APP_VERSION_11 = h("0200");
    static final byte[] TAC_DEFAULT_11 = h("FC60242800");
    static final byte[] TAC_ONLINE_11 = h("FC60ACF800");
    static final byte[] TAC_DENIAL_11 = h("0010000000");
    static final byte[] FLOOR_LIMIT_11 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_11 = h("00000000");
    static final byte[] DDOL_11 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_11 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_11 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_11 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_11 = h("000000500000");

    // 12: UnionPay debit
    static final byte[] AID_12 = h("A000000333010101");
    static final byte[] APP_VERSION_12 = h("0030");
    static final byte[] TAC_DEFAULT_12 = h("D84000A800");
    static final byte[] TAC_ONLINE_12 = h("D84004F800");
    static final byte[] TAC_DENIAL_12 = h("0010000000");
    static final byte[] FLOOR_LIMIT_12 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_12 = h("00000000");
    static final byte[] DDOL_12 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_12 = h("000000100000");
    static final byte[] NCICC_FLOOR_LIMIT_12 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_12 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_12 = h("000000500000");

    // 13: UnionPay credit
    static final byte[] AID_13 = h("A000000333010102");
    static final byte[] APP_VERSION_13 = h("0030");
    static final byte[] TAC_DEFAULT_13 = h("D84000A800");
    static final byte[] TAC_ONLINE_13 = h("D84004F800");
    static final byte[] TAC_DENIAL_13 = h("0010000000");
    static final byte[] FLOOR_LIMIT_13 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_13 = h("00000000");
    static final byte[] DDOL_13 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_13 = h("000000100000");
    static final byte[] NCICC_FLOOR_LIMIT_13 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_13 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_13 = h("000000500000");

    // 14: UnionPay quasi-credit
    static final byte[] AID_14 = h("A000000333010103");
    static final byte[] APP_VERSION_14 = h("0030");
    static final byte[] TAC_DEFAULT_14 = h("D84000A800");
    static final byte[] TAC_ONLINE_14 = h("D84004F800");
    static final byte[] TAC_DENIAL_14 = h("0010000000");
    static final byte[] FLOOR_LIMIT_14 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_14 = h("00000000");
    static final byte[] DDOL_14 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_14 = h("000000100000");
    static final byte[] NCICC_FLOOR_LIMIT_14 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_14 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_14 = h("000000500000");

    // 15: UnionPay electronic cash
    static final byte[] AID_15 = h("A000000333010106");
    static final byte[] APP_VERSION_15 = h("0030");
    static final byte[] TAC_DEFAULT_15 = h("D84000A800");
    static final byte[] TAC_ONLINE_15 = h("D84004F800");
    static final byte[] TAC_DENIAL_15 = h("0010000000");
    static final byte[] FLOOR_LIMIT_15 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_15 = h("00000000");
    static final byte[] DDOL_15 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_15 = h("000000100000");
    static final byte[] NCICC_FLOOR_LIMIT_15 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_15 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_15 = h("000000500000");

    // 16: Discover common debit
    static final byte[] AID_16 = h("A0000001524010");
    static final byte[] APP_VERSION_16 = h("0100");
    static final byte[] TAC_DEFAULT_16 = h("DC00002000");
    static final byte[] TAC_ONLINE_16 = h("FCE09CF800");
    static final byte[] TAC_DENIAL_16 = h("0010000000");
    static final byte[] FLOOR_LIMIT_16 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_16 = h("00000000");
    static final byte[] DDOL_16 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_16 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_16 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_16 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_16 = h("000000500000");

    // 17: Mastercard credit/debit (contactless risk data)
    static final byte[] AID_17 = h("A0000000041010");
    static final byte[] APP_VERSION_17 = h("0002");
    static final byte[] TAC_DEFAULT_17 = h("FC50ACA000");
    static final byte[] TAC_ONLINE_17 = h("FC50ACF800");
    static final byte[] TAC_DENIAL_17 = h("0000000000");
    static final byte[] FLOOR_LIMIT_17 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_17 = h("00000000");
    static final byte[] DDOL_17 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_17 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_17 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_17 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_17 = h("000000500000");
    static final byte[] RISK_DATA_17 = h("6C00800000000000");

    // 18: Maestro (contactless risk data)
    static final byte[] AID_18 = h("A0000000043060");
    static final byte[] APP_VERSION_18 = h("0002");
    static final byte[] TAC_DEFAULT_18 = h("FC50ACA000");
    static final byte[] TAC_ONLINE_18 = h("FC50ACF800");
    static final byte[] TAC_DENIAL_18 = h("0000000000");
    static final byte[] FLOOR_LIMIT_18 = h("00000000");
    static final byte[] RANDOM_THRESHOLD_18 = h("00000000");
    static final byte[] DDOL_18 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_18 = h("000000000000");
    static final byte[] NCICC_FLOOR_LIMIT_18 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_18 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_18 = h("000000500000");
    static final byte[] RISK_DATA_18 = h("4C00800000000000");

    private static byte[] h(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
