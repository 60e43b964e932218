// Stand-in for the payment SDK's (com.pnsol.sdk) transaction handed to the app: request, answer and status (plain fields).
package com.pnsol.sdk.vo;

import com.pnsol.sdk.miura.request.HostRequest;

import java.io.Serializable;

public class TransactionVO implements Serializable {
    private String status;
    private HostRequest hostRequest;
    private HostResponse hostResponse;
    private String pedLog;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HostRequest getHostRequest() {
        return hostRequest;
    }

    public void setHostRequest(HostRequest hostRequest) {
        this.hostRequest = hostRequest;
    }

    public HostResponse getHostResponse() {
        return hostResponse;
    }

    public void setHostResponse(HostResponse hostResponse) {
        this.hostResponse = hostResponse;
    }

    public void setPedLog(String pedLog) {
        this.pedLog = pedLog;
    }
}
