package work;

/**
 * Small working replacement for WorkManager's work spec, written from its callers: an id and the
 * constraints the controllers read.
 */
public class WorkSpec {
	/** The kinds of network a work spec can require. */
	public enum NetworkType {
		NOT_REQUIRED, CONNECTED, UNMETERED, NOT_ROAMING, METERED
	}

	public final String id;

	/**
	 * Flat fields here; WorkManager holds them in Constraints.
	 */
	public boolean requiresCharging;

	public boolean requiresBatteryNotLow;

	public boolean requiresStorageNotLow;

	public NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;

	public WorkSpec(String id) {
		this.id = id;
	}
}
