package controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import taskexecutor.TaskExecutor;
import work.WorkSpec;

/**
 * Small working replacement for WorkManager's NetworkNotRoamingController, written from its
 * callers: met while ConnectivityManager's active network is connected and not roaming.
 */
@SuppressWarnings("deprecation")
public class NetworkNotRoamingController extends ConstraintController {
	public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
		super(context, taskExecutor, ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Override
	protected boolean hasConstraint(WorkSpec workSpec) {
		return workSpec.requiredNetworkType == WorkSpec.NetworkType.NOT_ROAMING;
	}

	@Override
	protected boolean readMet() {
		NetworkInfo active = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		// Checks roaming at every API level, unlike WorkManager, which below API 24 checks only
		// connectivity.
		return active != null && active.isConnected() && !active.isRoaming();
	}
}
