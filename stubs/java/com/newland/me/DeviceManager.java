// Stand-in for the card reader SDK's (com.newland) device manager: connects to the simulated reader at the
// Bluetooth address of the connection parameters (readers come from the data file, see SimulatedReader); an
// unknown address fails as a switched-off reader does.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.util.List;
import java.util.function.IntConsumer;

public final class DeviceManager {
    /** Picks one of a chip card's applications: shown the names, it calls pick with the index. */
    public interface ApplicationChooser {
        void choose(List<String> names, IntConsumer pick);
    }

    private DeviceConnParams params;
    private DeviceEventListener<ConnectionCloseEvent> closeListener;
    private SimulatedDevice device;
    private volatile ApplicationChooser chooser;

    DeviceManager() {
    }

    public synchronized void init(Context context, String driverName, DeviceConnParams params,
                                  DeviceEventListener<ConnectionCloseEvent> closeListener) {
        if (device != null) {
            device.close();
            device = null;
        }
        this.params = params;
        this.closeListener = closeListener;
    }

    public synchronized void connect() {
        String address = params instanceof BlueToothV100ConnParams ? ((BlueToothV100ConnParams) params).getAddress() : null;
        SimulatedReader reader = SimulatedReader.find(address);
        if (reader == null) {
            throw new DeviceOutofLineException("No answer from the reader at " + address);
        }
        device = new SimulatedDevice(reader, this);
    }

    public synchronized Device getDevice() {
        return device;
    }

    /** Closes the link the app asked to close; the close listener hears it as not closed by the reader. */
    public void disconnect() {
        DeviceEventListener<ConnectionCloseEvent> listener;
        synchronized (this) {
            if (device == null) {
                return;
            }
            device.close();
            device = null;
            listener = closeListener;
        }
        if (listener != null) {
            listener.onEvent(new ConnectionCloseEvent(false), null);
        }
    }

    /** Set by the payment SDK: who chooses when the card holds several applications (none: the first). */
    public void setApplicationChooser(ApplicationChooser chooser) {
        this.chooser = chooser;
    }

    ApplicationChooser getApplicationChooser() {
        return chooser;
    }
}
