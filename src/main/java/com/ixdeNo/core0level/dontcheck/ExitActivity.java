package com.ixdeNo.core0level.dontcheck;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*
 * Closes the whole app. Screens register themselves; the first checkExit call of a screen
 * registers it, a later one from the same screen means the user leaves, and the app exits.
 */
public final class ExitActivity {

	private static final List<WeakReference<Activity>> activities = new ArrayList<>();

	private ExitActivity() {
	}

	public static void addActivity(Activity activity) {
		if (!isRegistered(activity)) {
			activities.add(new WeakReference<>(activity));
		}
	}

	public static void checkExit(Activity activity) {
		if (isRegistered(activity)) {
			exitApplication(activity);
		} else {
			addActivity(activity);
		}
	}

	public static void exitApplication(Activity activity) {
		exitApp(activity);
	}

	public static void exitApp(Context context) {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
		if (context instanceof Activity) {
			((Activity) context).finishAffinity();
		}
	}

	private static boolean isRegistered(Activity activity) {
		for (WeakReference<Activity> ref : activities) {
			if (ref.get() == activity) {
				return true;
			}
		}
		return false;
	}
}
