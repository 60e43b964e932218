package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the money-transfer ops of the app's backend: "remitdtl" looks a remitter up by
 * mobile in stubs/server/data/remitters.json, "addben" adds a beneficiary to a remitter.
 */
final class DmrOps {
    private DmrOps() {
    }

    static void register(BackendServer s) {
        s.op("remitdtl", form -> {
            JsonObject remitter = CoreOps.find(s, "remitters", "mobile", form.get("mobile"));
            JsonObject remitdtl = new JsonObject();
            if (remitter == null) {
                remitdtl.addProperty("statuscode", "RNF");
                remitdtl.addProperty("status", "Remitter not found");
            } else {
                JsonObject head = remitter.deepCopy();
                head.remove("beneficiary");
                JsonObject data = new JsonObject();
                data.add("remitter", head);
                data.add("beneficiary", remitter.get("beneficiary"));
                remitdtl.addProperty("statuscode", "TXN");
                remitdtl.addProperty("status", "Transaction Successful");
                remitdtl.add("data", data);
            }
            return wrap("remitdtl", remitdtl);
        });
        s.op("addben", form -> {
            JsonObject remitter = CoreOps.find(s, "remitters", "id", form.get("remitterid"));
            String account = form.getOrDefault("account", "");
            String ifsc = form.getOrDefault("ifsc", "");
            JsonObject addben = new JsonObject();
            String refusal = null;
            if (remitter == null) {
                refusal = "Remitter not found";
            } else if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                refusal = "Invalid IFSC code";
            } else {
                for (JsonElement ben : remitter.getAsJsonArray("beneficiary")) {
                    if (ben.getAsJsonObject().get("account").getAsString().equals(account)) {
                        refusal = "Account " + account + " is already a beneficiary";
                    }
                }
            }
            if (refusal != null) {
                addben.addProperty("statuscode", "ERR");
                addben.addProperty("status", refusal);
                return wrap("addben", addben);
            }
            JsonArray list = remitter.getAsJsonArray("beneficiary");
            JsonObject ben = new JsonObject();
            ben.addProperty("id", remitter.get("id").getAsString() + "-B" + (list.size() + 1));
            ben.addProperty("name", form.get("name"));
            ben.addProperty("mobile", form.get("mobile"));
            ben.addProperty("account", account);
            ben.addProperty("bank", form.get("bank"));
            ben.addProperty("ifsc", ifsc);
            ben.addProperty("imps", "pending");
            list.add(ben);
            addben.addProperty("statuscode", "TXN");
            addben.addProperty("status", "Beneficiary " + form.get("name") + " added");
            return wrap("addben", addben);
        });
    }

    private static String wrap(String name, JsonObject body) {
        JsonObject reply = new JsonObject();
        reply.add(name, body);
        return reply.toString();
    }
}
