/*
 * Runnable that Tracker.trackPageView schedules: it sets "&cd" on the shared Tracker.tracker to
 * the page, appending Tracker.getDeviceInfo() when dimensions is true, then makes the follow-up
 * call.
 */
package jp.selsarel.tracker;

import com.google.analytics.hit.au;

final class TrackPageTask implements Runnable {
	final boolean dimensions;
	final Object page;

	TrackPageTask(boolean dimensions, Object page) {
		this.dimensions = dimensions;
		this.page = page;
	}

	@Override
	public void run() {
		if (!this.dimensions) {
			Tracker.tracker.a("&cd", String.valueOf(page));
			Tracker.tracker.a(au.b().a());
		} else {
			String deviceInfo = Tracker.getDeviceInfo();
			Tracker.tracker.a("&cd", page + deviceInfo);
			Tracker.tracker.a(au.b().a());
		}
	}
}
