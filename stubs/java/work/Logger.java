package work;

import android.util.Log;

/**
 * Small working replacement for WorkManager's logger, written from its callers: tags and debug
 * lines through android.util.Log.
 */
public class Logger {
	private static final String PREFIX = "WM-";

	/** Log tags longer than this were refused by older Android versions. */
	private static final int MAX_TAG_LENGTH = 23;

	private static final Logger INSTANCE = new Logger();

	/** A log tag for the named class, prefixed and cut to MAX_TAG_LENGTH characters. */
	public static String tag(String name) {
		String tag = PREFIX + name;
		return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
	}

	public static Logger get() {
		return INSTANCE;
	}

	public void debug(String tag, String message) {
		// Always logs, unlike WorkManager, whose logger drops debug lines below its set level.
		Log.d(tag, message);
	}
}
