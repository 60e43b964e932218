package com.ValteLio.Utills;

import android.content.Context;

import com.ValteLio.Beans.LoginBeanClass;
import com.ValteLio.R;

/** Writes a logged-in member into the login preferences under the keys Login itself uses. */
public class CommonSharedPreference {
    public void setLoginSharedPref(Context context, LoginBeanClass bean) {
        context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit()
                .putString("Msrno", bean.getMsrno())
                .putString("Memberid", bean.getMemberid())
                .putString("MemberName", bean.getMemberName())
                .putString("MyCode", bean.getMyCode())
                .putString("Mpin", bean.getTransactionPassword())
                .commit();
    }
}
