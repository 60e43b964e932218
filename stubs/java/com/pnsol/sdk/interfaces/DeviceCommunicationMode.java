// Stand-in for the payment SDK's (com.pnsol.sdk) interface of reader link modes; the callers use none of its constants.
package com.pnsol.sdk.interfaces;

public interface DeviceCommunicationMode {
}
