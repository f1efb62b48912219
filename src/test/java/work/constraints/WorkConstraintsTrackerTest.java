/*
 * Sets device state through Robolectric's shadows and broadcasts, then checks which ids reach the
 * tracker's callback as met or not met. Helpers idle the main looper after each broadcast so
 * receivers run before the next assertion, and clear() resets both lists between steps.
 */
package work.constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import work.WorkSpec;
import work.WorkSpec.NetworkType;

/**
 * Runs a WorkConstraintsTracker under device states set through Robolectric's shadows, and checks
 * which ids its callback is handed.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class WorkConstraintsTrackerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private final List<String> met = new ArrayList<>();

	private final List<String> notMet = new ArrayList<>();

	/**
	 * Runnable::run runs each posted report at once on the caller's thread, so the lists are
	 * filled when the call returns.
	 */
	private final WorkConstraintsTracker tracker = new WorkConstraintsTracker(app, Runnable::run,
			new WorkConstraintsCallback() {
				@Override
				public void onAllConstraintsMet(List<String> workSpecIds) {
					met.addAll(workSpecIds);
				}

				@Override
				public void onAllConstraintsNotMet(List<String> workSpecIds) {
					notMet.addAll(workSpecIds);
				}
			});

	@Test
	public void handsOnTheUnconstrainedIdsAsChargingAndNetworkChange() {
		// Set before replaceWorkSpecs, so each controller reads this state when it first gets its
		// specs.
		setBattery(BatteryManager.BATTERY_PLUGGED_AC, 50);
		setNetwork(ConnectivityManager.TYPE_WIFI, false, false);

		tracker.replaceWorkSpecs(Arrays.asList(spec("charge", true, NetworkType.NOT_REQUIRED),
				spec("net", false, NetworkType.CONNECTED), spec("both", true, NetworkType.CONNECTED),
				spec("free", false, NetworkType.NOT_REQUIRED)));
		// "both" is charging but offline, so it is not handed on as met; "free" no controller tracks.
		assertEquals(Arrays.asList("charge"), met);
		assertEquals(Arrays.asList("net", "both"), notMet);

		clear();
		// Only the network state changes, so only that controller's ids come through, and both is
		// now met since charging already was.
		setNetwork(ConnectivityManager.TYPE_WIFI, true, false);
		assertEquals(Arrays.asList("net", "both"), met);
		assertTrue(notMet.isEmpty());

		clear();
		// Plugged 0 with a discharging status fails both charging checks, so charge and both turn
		// unmet.
		setBattery(0, 50);
		assertTrue(met.isEmpty());
		assertEquals(Arrays.asList("charge", "both"), notMet);
		// net's network is connected and free carries no tracked constraint, so neither counts as
		// constrained.
		assertTrue(tracker.isUnconstrained("net") && tracker.isUnconstrained("free"));

		clear();
		// After reset no controller keeps ids, so this battery change reports nothing.
		tracker.reset();
		setBattery(BatteryManager.BATTERY_PLUGGED_AC, 50);
		assertTrue(met.isEmpty() && notMet.isEmpty());
	}

	@Test
	public void eachOtherControllerReadsItsOwnState() {
		// 50% is above the 15% limit, and the test expects connected Wi-Fi to count as unmetered,
		// not metered.
		setBattery(0, 50);
		setNetwork(ConnectivityManager.TYPE_WIFI, true, false);
		WorkSpec batteryNotLow = new WorkSpec("batteryNotLow");
		batteryNotLow.requiresBatteryNotLow = true;
		WorkSpec storageNotLow = new WorkSpec("storageNotLow");
		storageNotLow.requiresStorageNotLow = true;

		tracker.replaceWorkSpecs(Arrays.asList(batteryNotLow, storageNotLow,
				spec("unmetered", false, NetworkType.UNMETERED), spec("metered", false, NetworkType.METERED),
				spec("notRoaming", false, NetworkType.NOT_ROAMING)));
		// Compared as sets, since these ids come from several controllers reporting separately.
		assertEquals(new HashSet<>(Arrays.asList("batteryNotLow", "storageNotLow", "unmetered", "notRoaming")),
				new HashSet<>(met));
		assertEquals(Arrays.asList("metered"), notMet);

		clear();
		// A level of 10 on a scale of 100 is at most 15%, so the battery is now low.
		setBattery(0, 10);
		// Sticky, so it stays readable; the looper idle inside the next setNetwork call delivers
		// it.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
		// The test expects a roaming mobile network to flip every network check.
		setNetwork(ConnectivityManager.TYPE_MOBILE, true, true);
		assertEquals(Arrays.asList("metered"), met);
		assertEquals(new HashSet<>(Arrays.asList("batteryNotLow", "storageNotLow", "unmetered", "notRoaming")),
				new HashSet<>(notMet));
	}

	private static WorkSpec spec(String id, boolean requiresCharging, NetworkType networkType) {
		WorkSpec spec = new WorkSpec(id);
		spec.requiresCharging = requiresCharging;
		spec.requiredNetworkType = networkType;
		return spec;
	}

	private void clear() {
		met.clear();
		notMet.clear();
	}

	/** Sends the sticky battery broadcast, plugged 0 meaning on battery, and delivers it. */
	private void setBattery(int plugged, int percent) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_STATUS, plugged != 0 ? BatteryManager.BATTERY_STATUS_CHARGING
						: BatteryManager.BATTERY_STATUS_DISCHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, percent)
				.putExtra(BatteryManager.EXTRA_SCALE, 100);
		// Sticky, so a later registerReceiver(null, ...) read returns this intent; the idle then
		// delivers it to the registered receivers.
		app.sendStickyBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes a network of the type the active one, then sends and delivers the connectivity broadcast. */
	private void setNetwork(int type, boolean connected, boolean roaming) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		info.setRoaming(roaming);
		// The shadow ConnectivityManager now returns this info from getActiveNetworkInfo, where
		// NetworkConnectedController reads it.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
