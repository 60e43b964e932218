package unnamed;

import android.os.Handler;
import android.os.Message;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEventListener;

/** Tells the app's handler (1008) when the reader drops the connection by itself; closes the app asked for pass quietly. */
public class ConnectionCloseHandler implements DeviceEventListener<ConnectionCloseEvent> {
	private final Handler handler;

	public ConnectionCloseHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onEvent(ConnectionCloseEvent event, Handler uiHandler) {
		// Closes the app asked for are dropped here; Message.obtain puts 1008 in what and the text
		// in obj for the app's handler.
		if (event.isClosedByDevice()) {
			handler.sendMessage(Message.obtain(handler, 1008, "Card reader bluetooth not connected or not in range/switched off."));
		}
	}
}
