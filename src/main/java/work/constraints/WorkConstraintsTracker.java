/*
 * Combines seven controllers for battery, storage and network state and tells a callback which
 * work ids are ready to run. replaceWorkSpecs hands the same work list to every controller and
 * then registers this tracker as their listener, so updates arrive through onConstraintMet and
 * onConstraintNotMet. On a met update only ids that no controller still constrains are forwarded,
 * while not-met updates pass through unchanged. One lock guards all public methods.
 */
package work.constraints;

import android.content.Context;

import controllers.BatteryChargingController;
import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.ConstraintListener;
import controllers.NetworkConnectedController;
import controllers.NetworkMeteredController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkUnmeteredController;
import controllers.StorageNotLowController;

import java.util.ArrayList;
import java.util.List;

import taskexecutor.TaskExecutor;
import work.Logger;

public class WorkConstraintsTracker implements ConstraintListener {
	private static final String TAG = Logger.tag("WorkConstraintsTracker");

	private final WorkConstraintsCallback callback;

	private final ConstraintController[] controllers;

	private final Object lock;

	public WorkConstraintsTracker(
			Context context, TaskExecutor taskExecutor, WorkConstraintsCallback callback) {
		// Controllers receive the application context rather than the caller's.
		Context appContext = context.getApplicationContext();
		this.callback = callback;
		this.controllers = new ConstraintController[] {new BatteryChargingController(appContext, taskExecutor), new BatteryNotLowController(appContext, taskExecutor), new StorageNotLowController(appContext, taskExecutor), new NetworkConnectedController(appContext, taskExecutor), new NetworkUnmeteredController(appContext, taskExecutor), new NetworkNotRoamingController(appContext, taskExecutor), new NetworkMeteredController(appContext, taskExecutor)};
		this.lock = new Object();
	}

	/**
	 * Each reported id is rechecked against all controllers, since one met constraint does not
	 * mean the others are; the lock is reentrant, so calling isUnconstrained inside it does not
	 * deadlock.
	 */
	@Override
	public void onConstraintMet(List workSpecIds) {
		Object lock = this.lock;
		synchronized (lock) {
			List<String> list = new ArrayList();

			for (String str : (List<String>) workSpecIds) {
				if (isUnconstrained(str)) {
					Logger.get().debug(this.TAG, String.format("Constraints met for %s", str));
					list.add(str);
				}
			}

			WorkConstraintsCallback callback = this.callback;
			// With no callback the update is dropped.
			if (callback != null) {
				callback.onAllConstraintsMet(list);
				return;
			}

			return;
		}
	}

	@Override
	public void onConstraintNotMet(List workSpecIds) {
		Object lock = this.lock;
		synchronized (lock) {
			WorkConstraintsCallback callback = this.callback;
			if (callback != null) {
				callback.onAllConstraintsNotMet(workSpecIds);
				return;
			}

			return;
		}
	}

	/**
	 * Returns false at the first controller that constrains the id and true only when none does.
	 */
	public boolean isUnconstrained(String workSpecId) {
		Object lock = this.lock;
		synchronized (lock) {
			ConstraintController[] controllers = this.controllers;

			for (ConstraintController controller : controllers) {
				if (controller.isWorkSpecConstrained(workSpecId)) {
					Logger.get().debug(this.TAG, String.format("Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName()));
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Callbacks are detached while the lists are replaced and reattached afterwards, so an update
	 * raised mid-replacement does not reach this tracker.
	 */
	public void replaceWorkSpecs(Iterable workSpecs) {
		Object lock = this.lock;
		synchronized (lock) {
			ConstraintController[] controllers = this.controllers;

			for (ConstraintController controller : controllers) {
				controller.setCallback(null);
			}

			controllers = this.controllers;

			for (ConstraintController controller : controllers) {
				controller.replace(workSpecs);
			}

			controllers = this.controllers;

			for (ConstraintController controller : controllers) {
				controller.setCallback(this);
			}

			return;
		}
	}

	/**
	 * Resets every controller under the lock; their callbacks are left as they are.
	 */
	public void reset() {
		Object lock = this.lock;
		synchronized (lock) {
			ConstraintController[] controllers = this.controllers;

			for (ConstraintController controller : controllers) {
				controller.reset();
			}

			return;
		}
	}
}
