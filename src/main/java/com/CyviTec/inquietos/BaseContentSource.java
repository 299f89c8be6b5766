/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.CyviTec.inquietos;

public interface BaseContentSource {
}
