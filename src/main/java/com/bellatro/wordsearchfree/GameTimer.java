package com.bellatro.wordsearchfree;

/**
 * This class tracks the elapsed game time in milliseconds.
 */
final class GameTimer {

	/**
	 * Format milliseconds as a clock string.
	 */
	static String formatClock(long milliSeconds) {
		StringBuilder isbuffer = new StringBuilder();
		int dd, hh, mm;
		dd = (int) (milliSeconds / 86400000);
		milliSeconds = milliSeconds % 86400000;
		hh = (int) (milliSeconds / 3600000);
		milliSeconds = milliSeconds % 3600000;
		mm = (int) (milliSeconds / 60000);
		int sd = (int) (milliSeconds % 60000/1000);
		String sd1 = Integer.toString((sd / 10));
		String sd2 = Integer.toString((sd % 10));
		if (dd > 0) {
			isbuffer.append(dd).append("d ");
		}
		if (hh > 0) {
			isbuffer.append(hh).append(':');
		}
		isbuffer.append(mm).append(':').append(sd1).append(sd2);
		return isbuffer.toString();
	}

	/**
	 * Turn times into a more descriptive format than the clock format
	 * used on display labels.
	 * 
	 * @param milliSeconds number of milliseconds to format into a descriptive string
	 * @return descriptive string of the time
	 */
	static String formatVerbose(long milliSeconds) {
		StringBuilder isbuffer = new StringBuilder();
		int dd, hh, mm;
		dd = (int) (milliSeconds / 86400000);
		milliSeconds = milliSeconds % 86400000;
		hh = (int) (milliSeconds / 3600000);
		milliSeconds = milliSeconds % 3600000;
		mm = (int) (milliSeconds / 60000);
		int sd = (int) (milliSeconds % 60000/1000);
		String sd1 = Integer.toString((sd / 10));
		String sd2 = Integer.toString((sd % 10));
		if (dd > 0) {
			isbuffer.append(dd).append("d ");
		}
		if (hh > 0) {
			isbuffer.append(hh).append("h ");
		}
		isbuffer.append(mm).append("m ").append(sd1).append(sd2).append('s');
		return isbuffer.toString();
	}

	/**
	 * Return the elapsed time in milliseconds.
	 */
	static long getElapsed() {
		// startMillis of 0 means paused; the running gap is taken as absolute, so it never makes
		// the total smaller.
		return Math.abs(startMillis != 0
				? accumulatedMillis + Math.abs(System.currentTimeMillis() - startMillis)
				: accumulatedMillis
		);
	}

	/**
	 * Start the timer from the current time.
	 */
	static void start() {
		// accumulatedMillis is kept, so starting after pause resumes rather than restarts.
		startMillis = System.currentTimeMillis();
		timerStarted = true;
	}

	static void pause() {
		// Does nothing when already paused, so the same interval is never added twice.
		if (startMillis != 0) {
			accumulatedMillis += Math.abs(System.currentTimeMillis() - startMillis);
			startMillis = 0;
			timerStarted = false;
		}
	}

	static void reset() {
		startMillis = 0;
		accumulatedMillis = 0;
		timerStarted = false;
	}

	static boolean isRunning() {
		return timerStarted;
	}

	/**
	 * Leaves the timer paused at the given total; start resumes counting from it.
	 */
	static void setElapsed(long elapsedMs) {
		startMillis = 0;
		accumulatedMillis = elapsedMs;
		timerStarted = false;
	}

	private static long startMillis;
	private static long accumulatedMillis;
	private static boolean timerStarted; // If true, the timer will be running.
}
