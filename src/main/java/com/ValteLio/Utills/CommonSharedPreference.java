package com.ValteLio.Utills;

import android.content.Context;

import com.ValteLio.Beans.LoginBeanClass;
import com.ValteLio.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Writes a logged-in member into the login preferences under the keys Login itself uses. The MPIN
 * is kept only as its hash.
 */
public class CommonSharedPreference {
    public void setLoginSharedPref(Context context, LoginBeanClass bean) {
        // commit() writes before returning, so the next screen reads these values. The keys must
        // match those Login reads.
        context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit()
                .putString("Msrno", bean.getMsrno())
                .putString("Memberid", bean.getMemberid())
                .putString("MemberName", bean.getMemberName())
                .putString("MyCode", bean.getMyCode())
                .putString("Mpin", hashMpin(bean.getTransactionPassword()))
                .commit();
    }

    /** The SHA-256 of the MPIN in hex, as saved under "Mpin" and compared by MPinActivity. */
    public static String hashMpin(String mpin) {
        // A null MPIN throws NullPointerException when getBytes is called on it.
        try {
            StringBuilder hex = new StringBuilder();
            // UTF-8 bytes give the same digits the same hash on every device.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(mpin.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros and prints negative bytes unsigned, e.g. 0x0a gives
                // "0a" and -1 gives "ff". The result is always 64 lower-case hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected. It is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
