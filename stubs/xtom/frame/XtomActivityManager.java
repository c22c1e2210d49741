// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame;

import java.util.ArrayList;

import android.app.Activity;

/**
 * 记录打开着的Activity；基类在onCreate/onDestroy里add/remove
 */
public class XtomActivityManager {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 最近打开的该类Activity，没有时返回null
	 */
	public static Activity getActivityByClass(Class<?> c) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (activity.getClass().equals(c))
				return activity;
		}
		return null;
	}

	/** 关闭所有Activity */
	public static void finishAll() {
		ArrayList<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : all)
			if (!activity.isFinishing())
				activity.finish();
	}
}
