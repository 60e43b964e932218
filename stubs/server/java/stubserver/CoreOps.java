package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the backend's core form operations: login, optrs, forgotpassword, signup, last
 * and dispute, on the members, history and news data files.
 * Replies are shaped as Login, SignUp and RechargeHistory parse them.
 */
final class CoreOps {
    private CoreOps() {
    }

    static void register(BackendServer s) {
        s.op("login", form -> {
            JsonObject m = member(s, "Mobile", form.get("mobile"));
            if (m == null || !m.get("Password").getAsString().equals(form.get("password"))) {
                return reply("login", status("0", "Invalid mobile number or password"));
            }
            JsonObject r = status("1", "Login successful");
            for (Map.Entry<String, JsonElement> e : m.entrySet()) {
                if (!e.getKey().equals("Password") && !e.getKey().equals("Active")) {
                    r.add(e.getKey(), e.getValue());
                }
            }
            return reply("login", r);
        });
        s.op("optrs", form -> {
            if (memberByCode(s, form.get("mcode")) == null) {
                return status("0", "Invalid member").toString();
            }
            JsonObject r = status("1", "Success");
            r.add("news", s.data("news"));
            return r.toString();
        });
        s.op("forgotpassword", form -> {
            if (member(s, "Mobile", form.get("mobile")) == null) {
                return reply("forgotpassword", status("0", "Mobile number not registered"));
            }
            return reply("forgotpassword", status("1", "Password sent to your registered mobile number"));
        });
        s.op("signup", form -> {
            if (member(s, "Mobile", form.get("mobile")) != null) {
                return reply("signup", status("0", "Mobile number already registered"));
            }
            JsonArray members = s.data("members").getAsJsonArray();
            int no = 1001 + members.size();
            JsonObject m = new JsonObject();
            m.addProperty("Msrno", String.valueOf(no));
            m.addProperty("Memberid", "RT" + no);
            m.addProperty("MyCode", "VL" + no);
            m.addProperty("Mobile", form.get("mobile"));
            m.addProperty("Password", form.get("password"));
            m.addProperty("TransactionPassword", form.get("mpin"));
            m.addProperty("Email", form.get("email"));
            m.addProperty("MemberName", form.get("firstname") + " " + form.get("lastname"));
            m.addProperty("firstname", form.get("firstname"));
            m.addProperty("lastname", form.get("lastname"));
            m.addProperty("Balance", "0.00");
            m.addProperty("aepsbal", "0.00");
            m.addProperty("MemberImage", "");
            m.addProperty("MemberTypeID", "5");
            m.addProperty("Active", true);
            members.add(m);
            return reply("signup", status("1", "Registration successful, your member code is VL" + no));
        });
        s.op("last", form -> {
            JsonObject m = memberByCode(s, form.get("mcode"));
            if (m == null) {
                return reply("last", status("0", "Invalid member"));
            }
            if (!m.get("Active").getAsBoolean()) {
                return reply("last", status("0", "Your account not active"));
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.data("history").getAsJsonArray()) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("mcode").getAsString().equals(form.get("mcode"))) {
                    JsonObject row = status("1", "Success");
                    for (Map.Entry<String, JsonElement> f : h.entrySet()) {
                        row.add(f.getKey(), f.getValue());
                    }
                    rows.add(row);
                }
            }
            if (rows.size() == 0) {
                rows.add(status("0", "No record found"));
            }
            JsonObject r = new JsonObject();
            r.add("last", rows);
            return r.toString();
        });
        s.op("dispute", form -> {
            JsonObject row = null;
            for (JsonElement e : s.data("history").getAsJsonArray()) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("TransId").getAsString().equals(form.get("transid"))
                        && h.get("mcode").getAsString().equals(form.get("mcode"))) {
                    row = h;
                }
            }
            if (row == null) {
                return reply("dispute", message("0", "Transaction not found"));
            }
            if (row.has("Dispute")) {
                return reply("dispute", message("0", "Dispute already raised for " + form.get("transid")));
            }
            row.addProperty("Dispute", form.get("details"));
            return reply("dispute", message("1", "Dispute registered for " + form.get("transid")));
        });
    }

    /** The member whose MyCode is mcode, or null; other ops (e.g. a balance debit) may use it. */
    static JsonObject memberByCode(BackendServer s, String mcode) {
        return member(s, "MyCode", mcode);
    }

    static JsonObject member(BackendServer s, String field, String value) {
        return find(s, "members", field, value);
    }

    /** The first object in the array of data file NAME whose field equals value, or null. */
    static JsonObject find(BackendServer s, String name, String field, String value) {
        for (JsonElement e : s.data(name).getAsJsonArray()) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject status(String code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", code);
        o.addProperty("ResponseStatus", text);
        return o;
    }

    private static JsonObject message(String code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", code);
        o.addProperty("ResponseMessage", text);
        return o;
    }

    /** {"name":[object]}, the one-element array the app reads element 0 of. */
    static String reply(String name, JsonObject object) {
        JsonArray a = new JsonArray();
        a.add(object);
        JsonObject r = new JsonObject();
        r.add(name, a);
        return r.toString();
    }
}
