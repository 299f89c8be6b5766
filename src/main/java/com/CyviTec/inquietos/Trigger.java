/*
 * Single-method callback interface; implementors run their action in fire.
 */
package com.CyviTec.inquietos;

public interface Trigger {
    void fire();
}
