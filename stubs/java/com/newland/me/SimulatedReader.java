// Stand-in for a card reader device (com.newland ME3x over Bluetooth): the readers of the data file
// /stubdata/readers.json on the classpath (stubs/server/data/readers.json, which tests and starts provide), one per
// Bluetooth address, each with its serial, battery, DUKPT key state, RSA public key and the card held to it.
// Changes (key loaded, transaction counter) last as long as the process.
package com.newland.me;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

final class SimulatedReader {
    String address;
    String serial;
    String battery;
    boolean keyLoaded;
    /** hex of the RSA public key's modulus */
    String publicKey;
    Card card;

    transient int transactionCounter;

    static final class Card {
        /** "swipe" (stripe only) or "chip" (stripe and chip) */
        String type;
        String pan;
        /** YYMM */
        String expiry;
        String serviceCode;
        String name;
        /** the PIN the holder types; none: the holder cancels the PIN entry */
        String pin;
        /** the chip reports the card blocked (error code -18) */
        boolean blocked;
        List<Application> applications;
    }

    static final class Application {
        String aid;
        String label;
    }

    private static List<SimulatedReader> readers;

    static synchronized SimulatedReader find(String address) {
        if (readers == null) {
            InputStream in = SimulatedReader.class.getResourceAsStream("/stubdata/readers.json");
            if (in == null) {
                throw new IllegalStateException("no reader data file /stubdata/readers.json on the classpath");
            }
            readers = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<SimulatedReader>>() { }.getType());
        }
        for (SimulatedReader reader : readers) {
            if (reader.address.equalsIgnoreCase(String.valueOf(address))) {
                return reader;
            }
        }
        return null;
    }

    /** Next DUKPT key serial number: FFFF, 11 hex digits from the serial, a 5-digit hex counter. */
    synchronized byte[] nextKsn() {
        transactionCounter++;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(serial.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("FFFF");
            for (int i = 0; i < 6; i++) {
                hex.append(String.format("%02X", digest[i] & 0xFF));
            }
            hex.setLength(15);
            hex.append(String.format("%05X", transactionCounter));
            return com.newland.mtype.util.ISOUtils.hex2byte(hex.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
