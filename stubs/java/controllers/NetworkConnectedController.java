package controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import taskexecutor.TaskExecutor;
import work.WorkSpec;

/**
 * Small working replacement for WorkManager's NetworkConnectedController, written from its
 * callers: met while ConnectivityManager's active network is connected.
 */
@SuppressWarnings("deprecation")
public class NetworkConnectedController extends ConstraintController {
	public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
		super(context, taskExecutor, ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Override
	protected boolean hasConstraint(WorkSpec workSpec) {
		return workSpec.requiredNetworkType == WorkSpec.NetworkType.CONNECTED;
	}

	@Override
	protected boolean readMet() {
		NetworkInfo active = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		// WorkManager also requires a validated network from API 26; here being connected is
		// enough.
		return active != null && active.isConnected();
	}
}
