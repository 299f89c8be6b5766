package com.CyviTec.inquietos;

import android.app.Activity;

/**
 * Decides once whether the home button should be shown as up.
 */
public final class HomeAsUpChecker {
    private boolean useHomeAsUp;
    private boolean initialized;

    /**
     * @param activity    The activity context of this call.
     * @param returnPath  The return path configuration value
     * @return true unless the return path is "none" and no parent is found for the activity
     */
    public final boolean shouldUseHomeAsUp(Activity activity, String returnPath) {
        // Computed once; later calls return the cached result even with a different activity or
        // path.
        if (!initialized) {
            // Only when the path is "none" does the parent-intent lookup run; any other value,
            // null included, gives true.
            useHomeAsUp = !"none".equals(returnPath) ||
                    ActivityHelper.findParentIntent(activity) != null;

            initialized = true;
        }
        return useHomeAsUp;
    }
}
