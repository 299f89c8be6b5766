/*
 * Declares three constants; no behavior or data is attached to them here.
 */
package com.CyviTec.inquietos;

public enum ContentAction {
    SHOW_RSS_CONTENT,
    OPEN_LINK_IN_APP,
    OPEN_LINK_IN_BROWSER,
}
