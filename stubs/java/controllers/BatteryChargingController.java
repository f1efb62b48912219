package controllers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import taskexecutor.TaskExecutor;
import work.WorkSpec;

/**
 * Small working replacement for WorkManager's BatteryChargingController, written from its callers:
 * met while the battery broadcast says the device is plugged in or charging.
 */
public class BatteryChargingController extends ConstraintController {
	public BatteryChargingController(Context context, TaskExecutor taskExecutor) {
		super(context, taskExecutor, Intent.ACTION_BATTERY_CHANGED);
	}

	@Override
	protected boolean hasConstraint(WorkSpec workSpec) {
		return workSpec.requiresCharging;
	}

	@Override
	protected boolean readMet() {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return false;
		}
		return battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
				|| battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
	}
}
