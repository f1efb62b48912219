package work.constraints;

import java.util.List;

/**
 * Small working replacement for WorkManager's WorkConstraintsCallback, written from its callers:
 * told by WorkConstraintsTracker which work specs have all their constraints met, and which not.
 */
public interface WorkConstraintsCallback {
	void onAllConstraintsMet(List<String> workSpecIds);

	void onAllConstraintsNotMet(List<String> workSpecIds);
}
