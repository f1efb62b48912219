package controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import taskexecutor.TaskExecutor;
import work.WorkSpec;

/**
 * Small working replacement for WorkManager's constraint controller, written from its callers.
 * It keeps the ids of the work specs that carry its one constraint, reads through the Context
 * whether that constraint is met, listens for its system broadcast while it has ids, and tells its
 * callback (through the TaskExecutor) which ids are met or not when the ids, the callback or the
 * state change. The callback is told outside the lock, so that it may call back in.
 */
public abstract class ConstraintController {
	protected final Context context;

	private final TaskExecutor taskExecutor;

	private final IntentFilter filter;

	private final List<String> workSpecIds = new ArrayList<>();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	private ConstraintListener callback;

	private boolean met;

	private boolean listening;

	/** The actions are those of the system broadcasts after which the state is read again. */
	protected ConstraintController(Context context, TaskExecutor taskExecutor, String... actions) {
		this.context = context;
		this.taskExecutor = taskExecutor;
		this.filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
	}

	/** True if the work spec carries this controller's constraint. */
	protected abstract boolean hasConstraint(WorkSpec workSpec);

	/** Reads through the context whether the constraint is met now. */
	protected abstract boolean readMet();

	/** True if the work spec carries this constraint and it is not met. */
	public synchronized boolean isWorkSpecConstrained(String workSpecId) {
		return !met && workSpecIds.contains(workSpecId);
	}

	public void setCallback(ConstraintListener callback) {
		synchronized (this) {
			if (this.callback == callback) {
				return;
			}
			this.callback = callback;
		}
		report();
	}

	/** Keeps the ids of the work specs that carry this constraint, and reads the state. */
	public void replace(Iterable<WorkSpec> workSpecs) {
		synchronized (this) {
			workSpecIds.clear();
			for (WorkSpec workSpec : workSpecs) {
				if (hasConstraint(workSpec)) {
					workSpecIds.add(workSpec.id);
				}
			}

			if (workSpecIds.isEmpty()) {
				stopListening();
			} else {
				// Read first: a sticky broadcast delivered on registering then changes nothing.
				met = readMet();
				startListening();
			}
		}
		report();
	}

	/** Forgets the work specs and stops listening. */
	public synchronized void reset() {
		workSpecIds.clear();
		stopListening();
	}

	/** Reads the state again after a broadcast, and reports a change. */
	private void refresh() {
		synchronized (this) {
			if (!listening) {
				return;
			}
			boolean now = readMet();
			if (now == met) {
				return;
			}
			met = now;
		}
		report();
	}

	private void report() {
		final ConstraintListener listener;
		final List<String> ids;
		final boolean isMet;
		synchronized (this) {
			if (callback == null || workSpecIds.isEmpty()) {
				return;
			}
			listener = callback;
			ids = new ArrayList<>(workSpecIds);
			isMet = met;
		}
		taskExecutor.execute(() -> {
			if (isMet) {
				listener.onConstraintMet(ids);
			} else {
				listener.onConstraintNotMet(ids);
			}
		});
	}

	private void startListening() {
		if (!listening) {
			listening = true;
			context.registerReceiver(receiver, filter);
		}
	}

	private void stopListening() {
		if (listening) {
			listening = false;
			context.unregisterReceiver(receiver);
		}
	}
}
