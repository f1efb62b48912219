package controllers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import taskexecutor.TaskExecutor;
import work.WorkSpec;

/**
 * Small working replacement for WorkManager's BatteryNotLowController, written from its callers:
 * met unless the battery broadcast gives a known status and a level of at most 15%.
 */
public class BatteryNotLowController extends ConstraintController {
	/** At or below this share of a full battery, in percent, the battery is low. */
	private static final int LOW_PERCENT = 15;

	public BatteryNotLowController(Context context, TaskExecutor taskExecutor) {
		// This stub reads the level again on every battery-changed broadcast; WorkManager's
		// tracker listens for the battery low and okay broadcasts instead.
		super(context, taskExecutor, Intent.ACTION_BATTERY_CHANGED);
	}

	@Override
	protected boolean hasConstraint(WorkSpec workSpec) {
		return workSpec.requiresBatteryNotLow;
	}

	@Override
	protected boolean readMet() {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null
				|| battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
						== BatteryManager.BATTERY_STATUS_UNKNOWN) {
			return true;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		return level < 0 || scale <= 0 || level * 100 > LOW_PERCENT * scale;
	}
}
