package com.ValteLio.Utills;

import android.content.Context;

import com.ValteLio.R;

public class CommonUtils {
    /** Ends the session: the login preferences that Login wrote are cleared. */
    public static void logout(Context context) {
        // clear() removes every key in that preference file, not only the member fields. commit()
        // finishes it before the next screen reads.
        context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit().clear().commit();
    }
}
