package com.base.library.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive (XBaseActivity adds each in onCreate and removes it in
 * onDestroy), so that one class or all of them can be finished.
 */
public class XAppManager {
    private static final XAppManager instance = new XAppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static XAppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
