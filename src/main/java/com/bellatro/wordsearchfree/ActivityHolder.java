/*
 * Holds the primary and secondary activity as static weak references, so other code can reach them
 * without keeping them alive. Each getter returns null until its setter has run.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;

import java.lang.ref.WeakReference;

final class ActivityHolder
{
	static WeakReference<Activity> getPrimaryActivity()
	{
		return primaryActivity;
	}
	static void setPrimaryActivity(Activity activity)
	{
		primaryActivity = new WeakReference<>(activity);
	}
	static WeakReference<Activity> getSecondaryActivity()
	{
		return secondaryActivity;
	}
	static void setSecondaryActivity(Activity activity)
	{
		secondaryActivity = new WeakReference<>(activity);
	}

	private static WeakReference<Activity> primaryActivity;
	private static WeakReference<Activity> secondaryActivity;
}
