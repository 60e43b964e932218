/*
 * Holds terminal parameters for eighteen card application entries as static byte arrays, each
 * built once at class initialization by ISOUtils.hex2byte from a hex string, two hex digits per
 * byte. Fields belong together by their numeric suffix, so code that assembles one entry must take
 * AID_n, APP_VERSION_n and the rest with the same n. Entries 4 to 10 add three _ALT limit fields,
 * and entries 17 and 18 add RISK_DATA. Each array is one shared instance, since final fixes only
 * the reference, so code that writes into an array changes it for every later reader.
 */
package unnamed;

import com.newland.mtype.util.ISOUtils;

/**
 * Terminal AID table loaded into the card reader on first use: per AID (1 to 18) the AID, the terminal's
 * application version, the terminal action codes (default, online, denial), floor limit, biased random
 * selection threshold, default DDOL, electronic cash limit and the contactless (NCICC) floor, transaction and
 * CVM limits; AIDs 4 to 10 have a second set of contactless limits (_ALT) and 17 and 18 the terminal risk
 * management data (tag 9F1D). Amounts are 6-byte BCD in paise (INR), the floor limit 4 bytes binary.
 */
final class EmvAidData {
	/**
	 * Private and empty, so the class is never instantiated and its fields are read statically.
	 */
	private EmvAidData() {
	}

	// 1: Visa credit/debit
	static final byte[] AID_1 = ISOUtils.hex2byte("A0000000031010");
	/**
	 * Two bytes, as in every entry; the value 008C is used by entries 1 to 3 only.
	 */
	static final byte[] APP_VERSION_1 = ISOUtils.hex2byte("008C");
	/**
	 * Five bytes, the size of every TAC field; entries 1 to 3 hold the same default, online and
	 * denial codes.
	 */
	static final byte[] TAC_DEFAULT_1 = ISOUtils.hex2byte("DC4000A800");
	/**
	 * Differs from this entry's default code, as the two do in every entry except 9.
	 */
	static final byte[] TAC_ONLINE_1 = ISOUtils.hex2byte("DC4004F800");
	/**
	 * This denial code recurs in entries 2, 3 and 10 to 16; entries 4 to 9, 17 and 18 use five
	 * zero bytes instead.
	 */
	static final byte[] TAC_DENIAL_1 = ISOUtils.hex2byte("0010000000");
	/**
	 * Four bytes, zero in every entry, so no entry sets a non-zero floor limit.
	 */
	static final byte[] FLOOR_LIMIT_1 = ISOUtils.hex2byte("00000000");
	/**
	 * Four zero bytes, the same in all eighteen entries.
	 */
	static final byte[] RANDOM_THRESHOLD_1 = ISOUtils.hex2byte("00000000");
	/**
	 * Three bytes, identical in all eighteen entries.
	 */
	static final byte[] DDOL_1 = ISOUtils.hex2byte("9F3704");
	/**
	 * Six zero bytes; only entries 12 to 15 set a non-zero electronic cash limit.
	 */
	static final byte[] EC_TRANS_LIMIT_1 = ISOUtils.hex2byte("000000000000");
	/**
	 * Six zero bytes in every entry, the _ALT floor limits included.
	 */
	static final byte[] NCICC_FLOOR_LIMIT_1 = ISOUtils.hex2byte("000000000000");
	/**
	 * Bytes 00 00 00 50 00 00; read as the class comment's BCD paise, that is 500000 paise, or
	 * 5000.00 rupees, and every entry holds this transaction limit outside its _ALT fields.
	 */
	static final byte[] NCICC_TRANS_LIMIT_1 = ISOUtils.hex2byte("000000500000");
	/**
	 * Same six bytes as the transaction limit; every CVM limit in the table, _ALT ones included,
	 * holds this value.
	 */
	static final byte[] NCICC_CVM_LIMIT_1 = ISOUtils.hex2byte("000000500000");

	// 2: Visa Electron
	static final byte[] AID_2 = ISOUtils.hex2byte("A0000000032010");
	/**
	 * Apart from the AID, entry 2 repeats entry 1 field for field.
	 */
	static final byte[] APP_VERSION_2 = ISOUtils.hex2byte("008C");
	static final byte[] TAC_DEFAULT_2 = ISOUtils.hex2byte("DC4000A800");
	static final byte[] TAC_ONLINE_2 = ISOUtils.hex2byte("DC4004F800");
	static final byte[] TAC_DENIAL_2 = ISOUtils.hex2byte("0010000000");
	static final byte[] FLOOR_LIMIT_2 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_2 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_2 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_2 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_2 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_2 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_2 = ISOUtils.hex2byte("000000500000");

	// 3: V PAY
	static final byte[] AID_3 = ISOUtils.hex2byte("A0000000032020");
	/**
	 * Apart from the AID, entry 3 also repeats entry 1 field for field.
	 */
	static final byte[] APP_VERSION_3 = ISOUtils.hex2byte("008C");
	static final byte[] TAC_DEFAULT_3 = ISOUtils.hex2byte("DC4000A800");
	static final byte[] TAC_ONLINE_3 = ISOUtils.hex2byte("DC4004F800");
	static final byte[] TAC_DENIAL_3 = ISOUtils.hex2byte("0010000000");
	static final byte[] FLOOR_LIMIT_3 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_3 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_3 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_3 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_3 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_3 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_3 = ISOUtils.hex2byte("000000500000");

	// 4: Mastercard credit/debit
	static final byte[] AID_4 = ISOUtils.hex2byte("A0000000041010");
	/**
	 * Version 0002 is shared by entries 4 to 8, 17 and 18, which also share the three TAC values
	 * below.
	 */
	static final byte[] APP_VERSION_4 = ISOUtils.hex2byte("0002");
	/**
	 * This default code and the online code below differ only in their fourth byte.
	 */
	static final byte[] TAC_DEFAULT_4 = ISOUtils.hex2byte("FC50ACA000");
	static final byte[] TAC_ONLINE_4 = ISOUtils.hex2byte("FC50ACF800");
	/**
	 * All five bytes zero, unlike the denial code of entries 1 to 3.
	 */
	static final byte[] TAC_DENIAL_4 = ISOUtils.hex2byte("0000000000");
	static final byte[] FLOOR_LIMIT_4 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_4 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_4 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_4 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_4 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_4 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_4 = ISOUtils.hex2byte("000000500000");
	/**
	 * The _ALT set, present only in entries 4 to 10, repeats the main floor and CVM limits and
	 * raises only the transaction limit.
	 */
	static final byte[] NCICC_FLOOR_LIMIT_4_ALT = ISOUtils.hex2byte("000000000000");
	/**
	 * Bytes 00 00 09 99 99 99; as BCD paise that is 9999999 paise, or 99999.99 rupees, against
	 * 5000.00 in NCICC_TRANS_LIMIT_4, and every _ALT transaction limit holds it.
	 */
	static final byte[] NCICC_TRANS_LIMIT_4_ALT = ISOUtils.hex2byte("000009999999");
	/**
	 * Equal to NCICC_CVM_LIMIT_4, so the transaction limit is the only value that changes between
	 * the two sets.
	 */
	static final byte[] NCICC_CVM_LIMIT_4_ALT = ISOUtils.hex2byte("000000500000");

	// 5: Maestro
	static final byte[] AID_5 = ISOUtils.hex2byte("A0000000043060");
	/**
	 * Entries 5 to 8 repeat entry 4 field for field, _ALT limits included, and differ from it only
	 * in the AID.
	 */
	static final byte[] APP_VERSION_5 = ISOUtils.hex2byte("0002");
	static final byte[] TAC_DEFAULT_5 = ISOUtils.hex2byte("FC50ACA000");
	static final byte[] TAC_ONLINE_5 = ISOUtils.hex2byte("FC50ACF800");
	static final byte[] TAC_DENIAL_5 = ISOUtils.hex2byte("0000000000");
	static final byte[] FLOOR_LIMIT_5 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_5 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_5 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_5 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_5 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_5 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_5 = ISOUtils.hex2byte("000000500000");
	/**
	 * Same three _ALT values as entry 4.
	 */
	static final byte[] NCICC_FLOOR_LIMIT_5_ALT = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_5_ALT = ISOUtils.hex2byte("000009999999");
	static final byte[] NCICC_CVM_LIMIT_5_ALT = ISOUtils.hex2byte("000000500000");

	// 6: Mastercard US Maestro
	static final byte[] AID_6 = ISOUtils.hex2byte("A0000000042203");
	/**
	 * Another copy of entry 4's values under a different AID.
	 */
	static final byte[] APP_VERSION_6 = ISOUtils.hex2byte("0002");
	static final byte[] TAC_DEFAULT_6 = ISOUtils.hex2byte("FC50ACA000");
	static final byte[] TAC_ONLINE_6 = ISOUtils.hex2byte("FC50ACF800");
	static final byte[] TAC_DENIAL_6 = ISOUtils.hex2byte("0000000000");
	static final byte[] FLOOR_LIMIT_6 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_6 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_6 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_6 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_6 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_6 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_6 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_FLOOR_LIMIT_6_ALT = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_6_ALT = ISOUtils.hex2byte("000009999999");
	static final byte[] NCICC_CVM_LIMIT_6_ALT = ISOUtils.hex2byte("000000500000");

	// 7: Cirrus
	static final byte[] AID_7 = ISOUtils.hex2byte("A0000000046000");
	/**
	 * Again entry 4's values, _ALT limits included.
	 */
	static final byte[] APP_VERSION_7 = ISOUtils.hex2byte("0002");
	static final byte[] TAC_DEFAULT_7 = ISOUtils.hex2byte("FC50ACA000");
	static final byte[] TAC_ONLINE_7 = ISOUtils.hex2byte("FC50ACF800");
	static final byte[] TAC_DENIAL_7 = ISOUtils.hex2byte("0000000000");
	static final byte[] FLOOR_LIMIT_7 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_7 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_7 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_7 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_7 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_7 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_7 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_FLOOR_LIMIT_7_ALT = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_7_ALT = ISOUtils.hex2byte("000009999999");
	static final byte[] NCICC_CVM_LIMIT_7_ALT = ISOUtils.hex2byte("000000500000");

	// 8: RuPay
	static final byte[] AID_8 = ISOUtils.hex2byte("A0000005241010");
	/**
	 * Its AID differs from AID_4 in the fourth and fifth bytes, yet every other field matches
	 * entry 4.
	 */
	static final byte[] APP_VERSION_8 = ISOUtils.hex2byte("0002");
	static final byte[] TAC_DEFAULT_8 = ISOUtils.hex2byte("FC50ACA000");
	static final byte[] TAC_ONLINE_8 = ISOUtils.hex2byte("FC50ACF800");
	static final byte[] TAC_DENIAL_8 = ISOUtils.hex2byte("0000000000");
	static final byte[] FLOOR_LIMIT_8 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_8 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_8 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_8 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_8 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_8 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_8 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_FLOOR_LIMIT_8_ALT = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_8_ALT = ISOUtils.hex2byte("000009999999");
	static final byte[] NCICC_CVM_LIMIT_8_ALT = ISOUtils.hex2byte("000000500000");

	// 9: American Express
	static final byte[] AID_9 = ISOUtils.hex2byte("A00000002501");
	/**
	 * Version 0001 occurs only here, and the AID above is six bytes, shorter than the seven or
	 * eight bytes of every other entry's AID.
	 */
	static final byte[] APP_VERSION_9 = ISOUtils.hex2byte("0001");
	/**
	 * The only entry whose default and online codes are equal.
	 */
	static final byte[] TAC_DEFAULT_9 = ISOUtils.hex2byte("C800000000");
	static final byte[] TAC_ONLINE_9 = ISOUtils.hex2byte("C800000000");
	/**
	 * Zero, as in entries 4 to 8.
	 */
	static final byte[] TAC_DENIAL_9 = ISOUtils.hex2byte("0000000000");
	static final byte[] FLOOR_LIMIT_9 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_9 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_9 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_9 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_9 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_9 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_9 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_FLOOR_LIMIT_9_ALT = ISOUtils.hex2byte("000000000000");
	/**
	 * Same _ALT transaction limit as entries 4 to 8 and 10.
	 */
	static final byte[] NCICC_TRANS_LIMIT_9_ALT = ISOUtils.hex2byte("000009999999");
	static final byte[] NCICC_CVM_LIMIT_9_ALT = ISOUtils.hex2byte("000000500000");

	// 10: Discover
	static final byte[] AID_10 = ISOUtils.hex2byte("A0000001523010");
	/**
	 * Entry 16 repeats every value here apart from the AID, but only entry 10 carries _ALT limits.
	 */
	static final byte[] APP_VERSION_10 = ISOUtils.hex2byte("0100");
	static final byte[] TAC_DEFAULT_10 = ISOUtils.hex2byte("DC00002000");
	/**
	 * This online code and the default above occur only in entries 10 and 16.
	 */
	static final byte[] TAC_ONLINE_10 = ISOUtils.hex2byte("FCE09CF800");
	/**
	 * Non-zero denial code, the same as in entries 1 to 3.
	 */
	static final byte[] TAC_DENIAL_10 = ISOUtils.hex2byte("0010000000");
	static final byte[] FLOOR_LIMIT_10 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_10 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_10 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_10 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_10 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_10 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_10 = ISOUtils.hex2byte("000000500000");
	/**
	 * The last _ALT set in the table; entries 11 to 18 have none.
	 */
	static final byte[] NCICC_FLOOR_LIMIT_10_ALT = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_10_ALT = ISOUtils.hex2byte("000009999999");
	static final byte[] NCICC_CVM_LIMIT_10_ALT = ISOUtils.hex2byte("000000500000");

	// 11: JCB
	static final byte[] AID_11 = ISOUtils.hex2byte("A0000000651010");
	/**
	 * Version 0200 and the default and online codes below appear in no other entry.
	 */
	static final byte[] APP_VERSION_11 = ISOUtils.hex2byte("0200");
	static final byte[] TAC_DEFAULT_11 = ISOUtils.hex2byte("FC60242800");
	static final byte[] TAC_ONLINE_11 = ISOUtils.hex2byte("FC60ACF800");
	/**
	 * Same denial code as entries 1 to 3.
	 */
	static final byte[] TAC_DENIAL_11 = ISOUtils.hex2byte("0010000000");
	static final byte[] FLOOR_LIMIT_11 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_11 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_11 = ISOUtils.hex2byte("9F3704");
	/**
	 * Zero, unlike the next four entries.
	 */
	static final byte[] EC_TRANS_LIMIT_11 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_11 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_11 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_11 = ISOUtils.hex2byte("000000500000");

	// 12: UnionPay debit
	static final byte[] AID_12 = ISOUtils.hex2byte("A000000333010101");
	/**
	 * Entries 12 to 15 repeat one another field for field; their AIDs are eight bytes long and
	 * differ only in the last byte.
	 */
	static final byte[] APP_VERSION_12 = ISOUtils.hex2byte("0030");
	/**
	 * This default code and the online code below differ in their third and fourth bytes, as entry
	 * 1's pair does.
	 */
	static final byte[] TAC_DEFAULT_12 = ISOUtils.hex2byte("D84000A800");
	static final byte[] TAC_ONLINE_12 = ISOUtils.hex2byte("D84004F800");
	static final byte[] TAC_DENIAL_12 = ISOUtils.hex2byte("0010000000");
	static final byte[] FLOOR_LIMIT_12 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_12 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_12 = ISOUtils.hex2byte("9F3704");
	/**
	 * Bytes 00 00 00 10 00 00, which as BCD paise is 100000 paise, or 1000.00 rupees; only entries
	 * 12 to 15 have a non-zero electronic cash limit, and it lies below their contactless
	 * transaction limit of 5000.00.
	 */
	static final byte[] EC_TRANS_LIMIT_12 = ISOUtils.hex2byte("000000100000");
	static final byte[] NCICC_FLOOR_LIMIT_12 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_12 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_12 = ISOUtils.hex2byte("000000500000");

	// 13: UnionPay credit
	static final byte[] AID_13 = ISOUtils.hex2byte("A000000333010102");
	/**
	 * Same values as entry 12.
	 */
	static final byte[] APP_VERSION_13 = ISOUtils.hex2byte("0030");
	static final byte[] TAC_DEFAULT_13 = ISOUtils.hex2byte("D84000A800");
	static final byte[] TAC_ONLINE_13 = ISOUtils.hex2byte("D84004F800");
	static final byte[] TAC_DENIAL_13 = ISOUtils.hex2byte("0010000000");
	static final byte[] FLOOR_LIMIT_13 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_13 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_13 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_13 = ISOUtils.hex2byte("000000100000");
	static final byte[] NCICC_FLOOR_LIMIT_13 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_13 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_13 = ISOUtils.hex2byte("000000500000");

	// 14: UnionPay quasi-credit
	static final byte[] AID_14 = ISOUtils.hex2byte("A000000333010103");
	/**
	 * Same values as entry 12 once more.
	 */
	static final byte[] APP_VERSION_14 = ISOUtils.hex2byte("0030");
	static final byte[] TAC_DEFAULT_14 = ISOUtils.hex2byte("D84000A800");
	static final byte[] TAC_ONLINE_14 = ISOUtils.hex2byte("D84004F800");
	static final byte[] TAC_DENIAL_14 = ISOUtils.hex2byte("0010000000");
	static final byte[] FLOOR_LIMIT_14 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_14 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_14 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_14 = ISOUtils.hex2byte("000000100000");
	static final byte[] NCICC_FLOOR_LIMIT_14 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_14 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_14 = ISOUtils.hex2byte("000000500000");

	// 15: UnionPay electronic cash
	static final byte[] AID_15 = ISOUtils.hex2byte("A000000333010106");
	/**
	 * Same values as entry 12, including the 1000.00 rupee electronic cash limit.
	 */
	static final byte[] APP_VERSION_15 = ISOUtils.hex2byte("0030");
	static final byte[] TAC_DEFAULT_15 = ISOUtils.hex2byte("D84000A800");
	static final byte[] TAC_ONLINE_15 = ISOUtils.hex2byte("D84004F800");
	static final byte[] TAC_DENIAL_15 = ISOUtils.hex2byte("0010000000");
	static final byte[] FLOOR_LIMIT_15 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_15 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_15 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_15 = ISOUtils.hex2byte("000000100000");
	static final byte[] NCICC_FLOOR_LIMIT_15 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_15 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_15 = ISOUtils.hex2byte("000000500000");

	// 16: Discover common debit
	static final byte[] AID_16 = ISOUtils.hex2byte("A0000001524010");
	/**
	 * Entry 10's values again, without the _ALT limits.
	 */
	static final byte[] APP_VERSION_16 = ISOUtils.hex2byte("0100");
	static final byte[] TAC_DEFAULT_16 = ISOUtils.hex2byte("DC00002000");
	static final byte[] TAC_ONLINE_16 = ISOUtils.hex2byte("FCE09CF800");
	static final byte[] TAC_DENIAL_16 = ISOUtils.hex2byte("0010000000");
	static final byte[] FLOOR_LIMIT_16 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_16 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_16 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_16 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_16 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_16 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_16 = ISOUtils.hex2byte("000000500000");

	// 17: Mastercard credit/debit (contactless risk data)
	static final byte[] AID_17 = ISOUtils.hex2byte("A0000000041010");
	/**
	 * AID_17 holds the same bytes as AID_4, and each field here equals entry 4's, so the table has
	 * two entries for one AID; this one drops the _ALT limits and adds RISK_DATA_17.
	 */
	static final byte[] APP_VERSION_17 = ISOUtils.hex2byte("0002");
	static final byte[] TAC_DEFAULT_17 = ISOUtils.hex2byte("FC50ACA000");
	static final byte[] TAC_ONLINE_17 = ISOUtils.hex2byte("FC50ACF800");
	static final byte[] TAC_DENIAL_17 = ISOUtils.hex2byte("0000000000");
	static final byte[] FLOOR_LIMIT_17 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_17 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_17 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_17 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_17 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_17 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_17 = ISOUtils.hex2byte("000000500000");
	/**
	 * Eight bytes; entries 17 and 18 are the only ones with this field.
	 */
	static final byte[] RISK_DATA_17 = ISOUtils.hex2byte("6C00800000000000");

	// 18: Maestro (contactless risk data)
	static final byte[] AID_18 = ISOUtils.hex2byte("A0000000043060");
	/**
	 * AID_18 matches AID_5 byte for byte; as entry 17 does with entry 4, this entry equals entry 5
	 * without the _ALT limits and with RISK_DATA_18 added.
	 */
	static final byte[] APP_VERSION_18 = ISOUtils.hex2byte("0002");
	static final byte[] TAC_DEFAULT_18 = ISOUtils.hex2byte("FC50ACA000");
	static final byte[] TAC_ONLINE_18 = ISOUtils.hex2byte("FC50ACF800");
	static final byte[] TAC_DENIAL_18 = ISOUtils.hex2byte("0000000000");
	static final byte[] FLOOR_LIMIT_18 = ISOUtils.hex2byte("00000000");
	static final byte[] RANDOM_THRESHOLD_18 = ISOUtils.hex2byte("00000000");
	static final byte[] DDOL_18 = ISOUtils.hex2byte("9F3704");
	static final byte[] EC_TRANS_LIMIT_18 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_FLOOR_LIMIT_18 = ISOUtils.hex2byte("000000000000");
	static final byte[] NCICC_TRANS_LIMIT_18 = ISOUtils.hex2byte("000000500000");
	static final byte[] NCICC_CVM_LIMIT_18 = ISOUtils.hex2byte("000000500000");
	/**
	 * Same eight bytes as RISK_DATA_17 except the first.
	 */
	static final byte[] RISK_DATA_18 = ISOUtils.hex2byte("4C00800000000000");
}
