package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Amounts as the gateway reads them: 12 digits in paise, e.g. "11.00" gives "000000001100". */
public final class AmountFormatter {
	private AmountFormatter() {
	}

	public static String format(String amount) {
		// Rounds half up: "11.005" gives "000000001101"; more than 12 digits widens the string,
		// and text that is not a number throws.
		return String.format("%012d", new BigDecimal(amount).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue());
	}
}
