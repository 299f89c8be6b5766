package com.CyviTec.inquietos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a link to whichever application views it, usually the browser.
 */
final class ExternalLinkOpener {
    private ExternalLinkOpener() {
    }

    /**
     * Throws ActivityNotFoundException when nothing can view the link.
     */
    static void openLink(Context context, String link) {
        // The context should be an activity, because this sets no FLAG_ACTIVITY_NEW_TASK, which
        // other contexts require.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
