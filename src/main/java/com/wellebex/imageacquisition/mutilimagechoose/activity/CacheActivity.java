/*
 * Keeps a static list of the activities in the picking flow, so finishActivity can close them all
 * at once and then empty the list; the list is created on the first add.
 */
package com.wellebex.imageacquisition.mutilimagechoose.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图流程中的一组页面，确认或取消时一起关闭
 */
public class CacheActivity {
    public static List<Activity> activityList;

    public static void addActivity(Activity activity) {
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        activityList.add(activity);
    }

    public static void finishActivity() {
        if (activityList == null) {
            return;
        }
        // Loops over a copy, so changes to activityList during the finish calls don't disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
