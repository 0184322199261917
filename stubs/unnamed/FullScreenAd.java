/*
 * Stand-in for an ad service: it serves no ad and never stops the screen that asks for one.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Never loads: every loadAd reports onAdFailed to the listener, posted to the main thread so that
 * a listener set just after loadAd still hears of it.
 */
public class FullScreenAd {

	public static final int ERROR_NO_FILL = 3;

	private AdEventListener listener;

	public FullScreenAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdEventListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequestData request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailed(ERROR_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
