package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Stand-in for the backend's "payout" op: pays an amount out of the member's balance (the members
 * data of CoreOps) to a bank account and answers with the new balance.
 */
final class PayoutOps {
    private PayoutOps() {
    }

    static void register(BackendServer s) {
        s.op("payout", form -> {
            JsonObject m = CoreOps.memberByCode(s, form.get("mcode"));
            if (m == null) {
                return CoreOps.reply("payout", CoreOps.status("0", "Invalid member"));
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(form.getOrDefault("amount", ""));
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            if (amount.signum() <= 0) {
                return CoreOps.reply("payout", CoreOps.status("0", "Enter an amount above zero"));
            }
            BigDecimal balance = new BigDecimal(m.get("Balance").getAsString());
            if (amount.compareTo(balance) > 0) {
                return CoreOps.reply("payout", CoreOps.status("0", "Insufficient balance: " + balance.toPlainString() + " available"));
            }
            String left = balance.subtract(amount).setScale(2).toPlainString();
            m.addProperty("Balance", left);
            return CoreOps.reply("payout", CoreOps.status("1", "Payout of " + amount.setScale(2).toPlainString() + " to account "
                    + form.get("account") + " (" + form.get("ifsc") + ") done, balance " + left));
        });
    }
}
