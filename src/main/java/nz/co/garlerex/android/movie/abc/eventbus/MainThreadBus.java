/*
 * An Otto bus that always dispatches on the main thread: posts made there are delivered at once,
 * and posts from other threads are queued to the main looper and delivered later.
 */
package nz.co.garlerex.android.movie.abc.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class MainThreadBus extends Bus {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void post(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.post(event);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// MainThreadBus.super reaches Bus.post from inside the anonymous Runnable.
					MainThreadBus.super.post(event);
				}
			});
		}
	}
}
