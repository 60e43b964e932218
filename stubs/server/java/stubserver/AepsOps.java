package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

/**
 * Stand-in for the AEPS service's two JSON endpoints: getbanketails answers the
 * bank list to a member of the backend, txnpaytm checks the capture and the customer's account at the chosen bank (data
 * aeps.json) and debits, reports or lists it. Replies are {"d":"<JSON text>"} on one line.
 */
final class AepsOps {
    private static final String OK = "AEPS-NPCI-00";

    static void register(BackendServer s) {
        s.path("/App/IciciAeps.aspx/getbanketails", body -> banks(s, body));
        s.path("/App/paytmaeps.aspx/txnpaytm", body -> txn(s, body));
    }

    private static String banks(BackendServer s, String body) {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        JsonArray list = new JsonArray();
        // Only a member of the backend (members.json) gets the banks.
        if (CoreOps.member(s, "Memberid", text(req, "memberid")) != null) {
            for (JsonElement e : s.data("aeps").getAsJsonObject().getAsJsonArray("banks")) {
                JsonObject bank = new JsonObject();
                bank.addProperty("BankName", text(e.getAsJsonObject(), "BankName"));
                bank.addProperty("BankIIN", text(e.getAsJsonObject(), "BankIIN"));
                list.add(bank);
            }
        }
        return d(list.toString());
    }

    private static String txn(BackendServer s, String body) {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        JsonObject aeps = s.data("aeps").getAsJsonObject();
        if (!"0".equals(text(req, "errCode")) || !base64(text(req, "Piddata"))
                || !base64(text(req, "sessionKey")) || !base64(text(req, "hmac"))) {
            return refuse("AEPS-NPCI-U3", "Invalid biometric data");
        }
        JsonObject account = null;
        for (JsonElement e : aeps.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "aadhaar").equals(text(req, "AadharNumber")) && text(a, "iin").equals(text(req, "IIN"))) {
                account = a;
            }
        }
        if (account == null) {
            return refuse("AEPS-NPCI-52", "Aadhaar number not linked to the selected bank");
        }
        String service = text(req, "ServiceType");
        BigDecimal balance = new BigDecimal(text(account, "balance"));
        BigDecimal amount = BigDecimal.ZERO.setScale(2);
        JsonObject data = new JsonObject();
        if (service.equals("balwithdraw") || service.equals("aadharpay")) {
            try {
                amount = new BigDecimal(text(req, "Amount")).setScale(2, RoundingMode.UNNECESSARY);
            } catch (ArithmeticException | NumberFormatException e) {
                return refuse("AEPS-NPCI-13", "Invalid amount");
            }
            if (amount.signum() <= 0) {
                return refuse("AEPS-NPCI-13", "Invalid amount");
            }
            if (amount.compareTo(balance) > 0) {
                return refuse("AEPS-NPCI-51", "Insufficient funds");
            }
            balance = balance.subtract(amount);
            account.addProperty("balance", balance.toPlainString());
            JsonObject entry = new JsonObject();
            entry.addProperty("date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
            entry.addProperty("type", "DR");
            entry.addProperty("amount", amount.toPlainString());
            entry.addProperty("note", service.equals("balwithdraw") ? "AEPS CASH WDL" : "AADHAAR PAY");
            account.getAsJsonArray("entries").add(entry);
        } else if (service.equals("ministatement")) {
            // The last nine entries, oldest first (blank rows when there are fewer), then the balance.
            JsonArray entries = account.getAsJsonArray("entries");
            JsonArray lines = new JsonArray();
            for (int i = entries.size() - 9; i < entries.size(); i++) {
                if (i < 0) {
                    lines.add("");
                    continue;
                }
                JsonObject e = entries.get(i).getAsJsonObject();
                lines.add(text(e, "date") + " " + text(e, "type") + " " + text(e, "amount") + " " + text(e, "note"));
            }
            lines.add(balance.toPlainString());
            data.add("transactions", lines);
        } else if (!service.equals("balinfo")) {
            return refuse("AEPS-NPCI-12", "Invalid transaction");
        }
        long rrn = aeps.get("lastRrn").getAsLong() + 1;
        aeps.addProperty("lastRrn", rrn);
        String bankName = "";
        for (JsonElement e : aeps.getAsJsonArray("banks")) {
            if (text(e.getAsJsonObject(), "BankIIN").equals(text(req, "IIN"))) {
                bankName = text(e.getAsJsonObject(), "BankName");
            }
        }
        data.addProperty("order_id", "PTM" + rrn);
        data.addProperty("TransactionStatus", "SUCCESS");
        data.addProperty("txn_amount", amount.toPlainString());
        data.addProperty("balanceAmount", balance.toPlainString());
        data.addProperty("paytmbankname", bankName);
        data.addProperty("terminalId", text(aeps, "terminalId"));
        data.addProperty("rrn", String.valueOf(rrn));
        JsonObject reply = new JsonObject();
        reply.addProperty("ResponseCode", OK);
        reply.addProperty("ResponseMessage", "Transaction successful");
        reply.add("data", data);
        return d(reply.toString());
    }

    private static String refuse(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ResponseCode", code);
        reply.addProperty("ResponseMessage", message);
        return d(reply.toString());
    }

    private static String d(String text) {
        JsonObject outer = new JsonObject();
        outer.addProperty("d", text);
        return outer.toString();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean base64(String value) {
        try {
            return Base64.getDecoder().decode(value).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
