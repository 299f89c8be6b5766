package com.CyviTec.inquietos;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NavUtils;

/**
 * Finds the parent that the manifest declares for an activity.
 */
final class ActivityHelper {
    /**
     * NavUtils reads the parent from this activity's manifest entry, so renaming it there changes
     * this.
     */
    private ActivityHelper() {
    }

    /**
     * Null when the manifest names no parent.
     */
    static Intent findParentIntent(Activity activity) {
        return NavUtils.getParentActivityIntent(activity);
    }
}
