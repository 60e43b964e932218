package unnamed;

import android.os.Handler;

import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.CountDownLatch;

/** Keeps the first event it gets; await() blocks until then. */
public class BlockingEventListener<T> implements DeviceEventListener<T> {
	private final CountDownLatch received = new CountDownLatch(1);
	/**
	 * Volatile so the thread leaving await() sees the value onEvent wrote.
	 */
	volatile T event;

	@Override
	public void onEvent(T event, Handler handler) {
		this.event = event;
		// Counts down only after the event is stored, so await() never returns before it is set.
		received.countDown();
	}

	public void await() throws InterruptedException {
		received.await();
	}
}
