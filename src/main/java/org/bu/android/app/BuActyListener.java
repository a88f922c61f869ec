package org.bu.android.app;

/**
 * Callbacks run later on a logic's or holder's Handler.
 */
public interface BuActyListener {

	public static interface DelayDoListener {
		public void delayDo(long delayMillis);
	}

	public static interface PostDoListener {
		public void post();
	}
}
