// Stand-in for the card reader SDK's (com.newland) listener of the steps of an EMV (chip) transaction.
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {
    void onError(EmvTransController controller, Exception error);

    void onFallback(EmvTransInfo info) throws Exception;

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onEmvFinished(boolean isSuccess, EmvTransInfo info) throws Exception;

    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestOnline(EmvTransController controller, EmvTransInfo info) throws Exception;
}
