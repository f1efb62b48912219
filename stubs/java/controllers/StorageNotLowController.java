package controllers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import taskexecutor.TaskExecutor;
import work.WorkSpec;

/**
 * Small working replacement for WorkManager's StorageNotLowController, written from its callers:
 * met unless the last sticky storage broadcast says storage is low.
 */
@SuppressWarnings("deprecation")
public class StorageNotLowController extends ConstraintController {
	public StorageNotLowController(Context context, TaskExecutor taskExecutor) {
		super(context, taskExecutor, Intent.ACTION_DEVICE_STORAGE_LOW, Intent.ACTION_DEVICE_STORAGE_OK);
	}

	@Override
	protected boolean hasConstraint(WorkSpec workSpec) {
		return workSpec.requiresStorageNotLow;
	}

	@Override
	protected boolean readMet() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
		filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
		Intent storage = context.registerReceiver(null, filter);
		return storage == null || !Intent.ACTION_DEVICE_STORAGE_LOW.equals(storage.getAction());
	}
}
