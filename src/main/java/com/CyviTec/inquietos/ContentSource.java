/*
 * Adds no members to BaseContentSource; implementing it only narrows the type.
 */
package com.CyviTec.inquietos;

public interface ContentSource extends BaseContentSource {
}
