package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the card payment gateway (/mpaysdk/V1.2/payment/...) and its remote key exchange
 * (/DigiEnvelopeRKI/DigiEnvelopeRKI), on BackendServer. Data: cards.json (the issuer's cards: PIN, available
 * amount in rupees, blocked), terminals.json (serials of known readers), emi.json (EMI payment options).
 * - isPinPromptNeeded: pinFlag when the service code's third digit is 0, 3, 5, 6 or 7.
 * - onlineSale, preAuth, emiSale, emiSaleWithPaymentOption: finds the card by the PAN in track 2 (swipe) or in
 *   tag C2's 5A (chip; the amount from its 9F02), then declines an unknown card (14), a blocked card (62), a missing or wrong PIN (55, PIN
 *   blocks in ISO 9564 format 0), an unknown EMI option code (12) and an amount over the available amount (51);
 *   otherwise approves (00) and takes the amount. Chip answers carry ICC data: 89 auth code, 91 issuer
 *   authentication data, 8A response code. A chip request with the card's verdict (transactionApproved) completes
 *   the terminal's open authorisation; a card that declines an approved one gets the amount back (05).
 * - voidTransaction: voids an approved transaction by its reference (rrn), giving the amount back; the reply
 *   carries the original's auth code and request data (hostRequest with its terminalId).
 * - key exchange: for a known terminal "000" and a digital envelope (a fresh 16-byte key, RSA PKCS#1 v1.5
 *   encrypted under the reader's public key, e = 65537, hex); "E05" for an unknown terminal.
 */
final class GatewayOps {
    static final String BASE = "/mpaysdk/V1.2/payment/";

    private final BackendServer s;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> openChipAuthorisations = new HashMap<>();
    private final Map<String, JsonObject> byReference = new HashMap<>();
    private int references;

    private GatewayOps(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        GatewayOps g = new GatewayOps(s);
        s.path(BASE + "isPinPromptNeeded", g::pinPrompt);
        s.path(BASE + "onlineSale", body -> g.transaction(body, false));
        s.path(BASE + "preAuth", body -> g.transaction(body, false));
        s.path(BASE + "emiSale", body -> g.transaction(body, true));
        s.path(BASE + "emiSaleWithPaymentOption", body -> g.transaction(body, true));
        s.path(BASE + "voidTransaction", g::voidTransaction);
        s.path("/DigiEnvelopeRKI/DigiEnvelopeRKI", g::keyExchange);
    }

    private static boolean pinDigit(String serviceCode) {
        return serviceCode != null && serviceCode.length() == 3 && "03567".indexOf(serviceCode.charAt(2)) >= 0;
    }

    private String pinPrompt(String body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("pinFlag", pinDigit(text(JsonParser.parseString(body).getAsJsonObject(), "serviceCode")));
        return reply.toString();
    }

    private String transaction(String body, boolean emi) throws Exception {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject host = request.getAsJsonObject("hostRequest");
        String terminal = text(host, "terminalId");
        boolean chip = host.has("EMVTransaction") && host.get("EMVTransaction").getAsBoolean();
        if (chip && host.has("transactionApproved")) {
            return complete(terminal, host.get("transactionApproved").getAsBoolean());
        }
        String pan;
        String pinBlock;
        boolean pinNeeded;
        String label = null;
        String amountDigits = text(host, "amount");
        if (chip) {
            Map<String, byte[]> icc = tlv(bytes(host.getAsJsonArray("iccData")));
            Map<String, byte[]> cardData = tlv(icc.get("C2"));
            pan = hex(cardData.get("5A")).replace("F", "");
            pinBlock = icc.containsKey("C7") ? hex(icc.get("C7")) : null;
            pinNeeded = pinBlock != null;
            label = icc.containsKey("9F12") ? new String(icc.get("9F12"), StandardCharsets.US_ASCII) : null;
            amountDigits = hex(icc.get("9F02"));
        } else {
            String track2 = new String(unhex(text(host, "track2")), StandardCharsets.US_ASCII);
            pan = track2.substring(0, track2.indexOf('='));
            pinBlock = text(host, "pinData");
            pinNeeded = pinDigit(text(host, "serviceCode"));
        }
        BigDecimal amount = new BigDecimal(amountDigits).movePointLeft(2);
        JsonObject card = card(pan);
        JsonObject option = emi ? emiOption(request) : null;

        String code;
        String message;
        if (card == null) {
            code = "14";
            message = "Declined: invalid card";
        } else if (card.get("blocked").getAsBoolean()) {
            code = "62";
            message = "Declined: card blocked";
        } else if (pinNeeded && (pinBlock == null || !text(card, "pin").equals(pinOf(pinBlock, pan)))) {
            code = "55";
            message = pinBlock == null ? "Declined: PIN required" : "Declined: wrong PIN";
        } else if (emi && option == null) {
            code = "12";
            message = "Declined: unknown EMI option code";
        } else if (amount.compareTo(card.get("available").getAsBigDecimal()) > 0) {
            code = "51";
            message = "Declined: amount over the card's limit";
        } else {
            code = "00";
            message = "Approved" + (label == null ? "" : " (" + label + ")") + (option == null ? "" : ", " + instalments(option, amount));
            card.addProperty("available", card.get("available").getAsBigDecimal().subtract(amount));
        }
        boolean pinVerified = pinNeeded && pinBlock != null && !code.equals("55") && card != null;

        JsonObject record = new JsonObject();
        record.addProperty("responseCode", code);
        record.addProperty("responseMessage", message);
        record.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        record.addProperty("pinVerifiedFlag", pinVerified);
        if (code.equals("00")) {
            record.addProperty("authCode", String.format("%06d", random.nextInt(1000000)));
            record.addProperty("rrn", String.format("%012d", ++references));
            byReference.put(text(record, "rrn"), record);
        }
        record.addProperty("pan", pan);
        record.addProperty("terminalId", terminal);
        JsonObject reply = record.deepCopy();
        reply.remove("pan");
        reply.remove("terminalId");
        if (chip) {
            openChipAuthorisations.put(terminal, record);
            reply.add("ICCData", json(iccAnswer(code, text(record, "authCode"), pan)));
        }
        return reply.toString();
    }

    /** The card's verdict on the terminal's open chip authorisation: a declined approval gives the amount back. */
    private String complete(String terminal, boolean cardApproved) {
        JsonObject record = openChipAuthorisations.remove(terminal);
        if (record == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("responseCode", "12");
            reply.addProperty("responseMessage", "Declined: no authorisation to complete");
            return reply.toString();
        }
        if (!cardApproved && text(record, "responseCode").equals("00")) {
            JsonObject card = card(text(record, "pan"));
            card.addProperty("available", card.get("available").getAsBigDecimal().add(record.get("amount").getAsBigDecimal()));
            record.addProperty("responseCode", "05");
            record.addProperty("responseMessage", "Declined by card");
        }
        JsonObject reply = record.deepCopy();
        reply.remove("pan");
        reply.remove("terminalId");
        return reply.toString();
    }

    private String voidTransaction(String body) {
        String reference = text(JsonParser.parseString(body).getAsJsonObject(), "referenceId");
        JsonObject record = byReference.get(reference);
        JsonObject reply = new JsonObject();
        if (record == null || !text(record, "responseCode").equals("00")) {
            reply.addProperty("responseCode", "12");
            reply.addProperty("responseMessage", "Void refused: no approved transaction " + reference);
        } else {
            JsonObject card = card(text(record, "pan"));
            card.addProperty("available", card.get("available").getAsBigDecimal().add(record.get("amount").getAsBigDecimal()));
            record.addProperty("responseCode", "V0");
            reply.addProperty("responseCode", "00");
            reply.addProperty("responseMessage", "Voided");
            reply.addProperty("rrn", reference);
            reply.add("amount", record.get("amount"));
            reply.add("authCode", record.get("authCode"));
            JsonObject original = new JsonObject();
            original.add("terminalId", record.get("terminalId"));
            reply.add("hostRequest", original);
        }
        return reply.toString();
    }

    private String keyExchange(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String terminal = text(request, "terminalID");
        String modulus = text(request, "rsaPublicKey");
        JsonObject reply = new JsonObject();
        boolean known = false;
        for (JsonElement t : s.data("terminals").getAsJsonArray()) {
            known |= t.getAsJsonObject().get("serial").getAsString().equals(terminal);
        }
        if (!known || modulus == null) {
            reply.addProperty("responseCode", "E05");
            reply.addProperty("responseMessage", "Unknown terminal " + terminal);
            return reply.toString();
        }
        byte[] key = new byte[16];
        random.nextBytes(key);
        reply.addProperty("responseCode", "000");
        reply.addProperty("digitalEnvelope", hex(rsaEncrypt(key, new BigInteger(modulus, 16))));
        return reply.toString();
    }

    /** PKCS#1 v1.5 type 2 block (00 02 random-nonzero 00 key) raised to 65537 modulo n, as long as n. */
    private byte[] rsaEncrypt(byte[] key, BigInteger n) {
        int k = (n.bitLength() + 7) / 8;
        byte[] block = new byte[k];
        block[1] = 2;
        for (int i = 2; i < k - key.length - 1; i++) {
            do {
                block[i] = (byte) random.nextInt(256);
            } while (block[i] == 0);
        }
        System.arraycopy(key, 0, block, k - key.length, key.length);
        byte[] c = new BigInteger(1, block).modPow(BigInteger.valueOf(65537), n).toByteArray();
        byte[] out = new byte[k];
        System.arraycopy(c, Math.max(0, c.length - k), out, Math.max(0, k - c.length), Math.min(k, c.length));
        return out;
    }

    /** 89 (auth code), 91 (8 bytes of SHA-256 over PAN, code and auth code, then the code), 8A (code). */
    private byte[] iccAnswer(String code, String authCode, String pan) throws Exception {
        StringBuilder out = new StringBuilder();
        if (authCode != null) {
            out.append(tlvHex("89", authCode.getBytes(StandardCharsets.US_ASCII)));
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((pan + code + authCode).getBytes(StandardCharsets.US_ASCII));
        out.append(tlvHex("91", unhex(hex(digest).substring(0, 16) + hex(code.getBytes(StandardCharsets.US_ASCII)))));
        out.append(tlvHex("8A", code.getBytes(StandardCharsets.US_ASCII)));
        return unhex(out.toString());
    }

    private JsonObject emiOption(JsonObject request) {
        JsonObject details = request.getAsJsonObject("emiDetails");
        long code = details == null ? 0 : details.get("paymentOptionCode").getAsLong();
        for (JsonElement option : s.data("emi").getAsJsonArray()) {
            if (option.getAsJsonObject().get("code").getAsLong() == code) {
                return option.getAsJsonObject();
            }
        }
        return null;
    }

    /** "EMI 6 months at 13% p.a.: 1849.50 a month" (equal monthly instalments). */
    private static String instalments(JsonObject option, BigDecimal amount) {
        int months = option.get("months").getAsInt();
        double r = option.get("rate").getAsDouble() / 1200;
        double monthly = amount.doubleValue() * r * Math.pow(1 + r, months) / (Math.pow(1 + r, months) - 1);
        return "EMI " + months + " months at " + option.get("rate").getAsString() + "% p.a.: "
                + BigDecimal.valueOf(monthly).setScale(2, RoundingMode.HALF_UP).toPlainString() + " a month";
    }

    private JsonObject card(String pan) {
        for (JsonElement card : s.data("cards").getAsJsonArray()) {
            if (card.getAsJsonObject().get("pan").getAsString().equals(pan)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    /** The PIN in an ISO 9564 format 0 block of the PAN. */
    private static String pinOf(String block, String pan) {
        byte[] b = unhex(block);
        byte[] account = unhex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            b[i] ^= account[i];
        }
        String field = hex(b);
        int length = Integer.parseInt(field.substring(1, 2), 16);
        return field.substring(2, 2 + length);
    }

    private static Map<String, byte[]> tlv(byte[] data) {
        Map<String, byte[]> items = new LinkedHashMap<>();
        int i = 0;
        while (data != null && i < data.length) {
            int start = i;
            if ((data[i++] & 0x1F) == 0x1F) {
                while ((data[i++] & 0x80) != 0) {
                    // more tag bytes
                }
            }
            String tag = hex(Arrays.copyOfRange(data, start, i));
            int length = data[i++] & 0xFF;
            if (length >= 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int k = 0; k < count; k++) {
                    length = (length << 8) | (data[i++] & 0xFF);
                }
            }
            items.put(tag, Arrays.copyOfRange(data, i, i + length));
            i += length;
        }
        return items;
    }

    private static String tlvHex(String tag, byte[] value) {
        return tag + String.format("%02X", value.length) + hex(value);
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static byte[] bytes(JsonArray array) {
        byte[] out = new byte[array.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.get(i).getAsByte();
        }
        return out;
    }

    private static JsonArray json(byte[] bytes) {
        JsonArray array = new JsonArray();
        for (byte b : bytes) {
            array.add(b);
        }
        return array;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
