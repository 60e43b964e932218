package com.ValteLio.Beans;

import com.ValteLio.Utills.SuperCastClass;

/**
 * The member of a login reply, under the reply's own key names; only the fields the later
 * screens read from the login preferences.
 */
public class LoginBeanClass extends SuperCastClass {

    /**
     * The fields have getters only, and nothing in this class sets them.
     */
    private String Msrno;
    private String Memberid;
    private String MemberName;
    private String MyCode;
    private String TransactionPassword;

    public String getMsrno() {
        return Msrno;
    }

    public String getMemberid() {
        return Memberid;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getMyCode() {
        return MyCode;
    }

    /**
     * TransactionPassword carries the MPIN. CommonSharedPreference stores only its hash.
     */
    public String getTransactionPassword() {
        return TransactionPassword;
    }
}
