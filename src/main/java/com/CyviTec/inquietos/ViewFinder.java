package com.CyviTec.inquietos;

import android.view.View;

/**
 * Looks a view up by id below a root view.
 */
final class ViewFinder {
    private ViewFinder() {
    }

    /**
     * Searches root itself and its descendants, and gives null when none has the id.
     */
    static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
