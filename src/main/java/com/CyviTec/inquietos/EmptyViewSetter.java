package com.CyviTec.inquietos;

import android.view.View;

/**
 * A list that lets its owner decide where its empty view goes before it takes it.
 */
interface EmptyViewSetter {
    /**
     * The owner must place the view in its own layout before calling this.
     */
    void applyEmptyView(View emptyView);
}
