package com.CyviTec.inquietos;

import android.app.Activity;
import android.provider.Settings;

/**
 * Small questions about the system an activity runs in.
 */
final class ActivityUtil {
    private ActivityUtil() {
    }

    /**
     * False when the user has turned animations off (animator duration scale 0).
     */
    static boolean shouldAnimate(Activity activity) {
        // The default 1.0 treats animations as on when the setting has never been written.
        return Settings.Global.getFloat(activity.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0.0f;
    }
}
