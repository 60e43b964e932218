// Stand-in for the card reader SDK's (com.newland) PIN pad module: public key, key loading and PIN entry.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public interface PinInput {
    /** The reader's public key, or null when it has none. */
    PublicKey getPublicKey(LoadPKType type, int index);

    /** Loads a key into a slot; null when the reader refuses it. */
    WorkingKey loadWorkingKey(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] data);

    void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType accountType, String account,
                               int maxLength, byte[] padding, boolean enterEnabled, String showText, long timeout,
                               TimeUnit unit, DeviceEventListener<PinInputEvent> listener);
}
