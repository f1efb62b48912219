package controllers;

import java.util.List;

/**
 * Small working replacement for WorkManager's constraint listener, written from its callers: told
 * by a ConstraintController which of its work specs have its constraint met, and which not.
 */
public interface ConstraintListener {
	void onConstraintMet(List<String> workSpecIds);

	void onConstraintNotMet(List<String> workSpecIds);
}
