/*
 * Calls a listener when the system closes its dialogs because of the home key. startWatch and
 * stopWatch register and unregister one receiver on the given context, and the watching flag makes
 * repeated calls harmless.
 */
package cn.elrefen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键：系统关闭对话框的广播中 reason 为 homekey 时回调。
 */
public class HomeKeyWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();
	}

	private final Context context;
	private OnHomePressedListener listener;
	private boolean watching;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other reasons, such as the recent-apps key, are ignored, and so is a broadcast that
			// arrives with no listener set.
			if ("homekey".equals(intent.getStringExtra("reason")) && listener != null) {
				listener.onHomePressed();
			}
		}
	};

	public HomeKeyWatcher(Context context) {
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
	}

	public void startWatch() {
		if (!watching) {
			context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			watching = true;
		}
	}

	public void stopWatch() {
		// Unregistering a receiver that is not registered throws, which is why the flag is checked
		// first.
		if (watching) {
			context.unregisterReceiver(receiver);
			watching = false;
		}
	}
}
