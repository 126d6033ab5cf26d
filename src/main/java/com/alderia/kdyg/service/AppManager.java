/*
 * Keeps a list of Activity objects so that they can all be finished together. The list is static,
 * so every AppManager instance shares it. addActivity records an activity, finishActivity finishes
 * one and drops it, and the two bulk methods finish every listed activity.
 */
package com.alderia.kdyg.service;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class AppManager {
	private static AppManager mIntance;
	private static List<Activity> activities = new LinkedList<Activity>();

	public static AppManager getInstance() {
		if (mIntance == null) {
			return new AppManager();
		}
		return mIntance;
	}

	public void addActivity(Activity activity) {
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		activity.finish();
		activities.remove(activity);
	}

	public void finishActivities() {
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		try {
			for (Activity activity : activities) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the list is emptied even when finishing one activity throws
			// partway through.
			activities.clear();
		}

	}

	public void finishActivitiesAndExit() {
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		try {
			for (Activity activity : activities) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activities.clear();
			// Exits the process with status 0 right after the list is cleared, whether or not the
			// loop threw.
			System.exit(0);
		}
	}
}
