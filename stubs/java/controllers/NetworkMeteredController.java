package controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import taskexecutor.TaskExecutor;
import work.WorkSpec;

/**
 * Small working replacement for WorkManager's NetworkMeteredController, written from its callers:
 * met while ConnectivityManager's active network is connected and metered.
 */
@SuppressWarnings("deprecation")
public class NetworkMeteredController extends ConstraintController {
	public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
		super(context, taskExecutor, ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Override
	protected boolean hasConstraint(WorkSpec workSpec) {
		return workSpec.requiredNetworkType == WorkSpec.NetworkType.METERED;
	}

	@Override
	protected boolean readMet() {
		ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
		NetworkInfo active = connectivity.getActiveNetworkInfo();
		// Checks metered at every API level, unlike WorkManager, which below API 26 checks only
		// connectivity.
		return active != null && active.isConnected() && connectivity.isActiveNetworkMetered();
	}
}
