// Stand-in for the payment SDK's (com.pnsol.sdk) base value object: who calls the gateway (plain fields).
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class BaseVO implements Serializable {
    private String userId;
    private String token;
    private long serverTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getServerTime() {
        return serverTime;
    }
}
