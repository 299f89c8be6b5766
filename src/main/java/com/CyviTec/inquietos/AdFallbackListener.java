package com.CyviTec.inquietos;

import android.view.View;

/**
 * Steps through the ad networks when one cannot fill its place.
 */
public interface AdFallbackListener {
    void resetFallbackIndex();

    /**
     * Each call tries the network after the last one that failed, and resetFallbackIndex starts
     * again from the first.
     */
    void loadNextFallbackNetwork(View rootView);
}
