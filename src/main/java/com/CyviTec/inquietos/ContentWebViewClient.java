package com.CyviTec.inquietos;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ContentWebViewClient extends WebViewClient {

    final RSSContentFragment fragment;

    /**
     * Private so that creation goes through the package constructor below.
     */
    private ContentWebViewClient(RSSContentFragment f) {
        super();
        fragment = f;
    }

    /**
     * The byte argument is ignored.
     */
    ContentWebViewClient(RSSContentFragment f, byte unused) {
        this(f);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Clears the flag before hiding the indicator, so the fragment's state matches what is on
        // screen.
        fragment.loading = false;
        fragment.hideLoading();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.loading = true;
        fragment.showLoading();
    }

    /**
     * Always returns true, so the WebView never loads a URL by itself; every branch either hands
     * it off or calls loadUrl.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Dial links open the dialer; if that fails, the page falls back to the WebView.
        if (url.startsWith("tel:")) {
            try {
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                fragment.startActivity(intent);
            } catch (Exception e) {
                // No application can handle it, load it in the WebView
                view.loadUrl(url);
            }
        } else if (url.startsWith("mailto:") ||
                url.startsWith("geo:") ||
                url.startsWith("market://")) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                fragment.startActivity(intent);
            } catch (Exception e) {
                // No application can handle it, load it in the WebView
                view.loadUrl(url);
            }
        } else {
            // An unknown hit-test type means the navigation did not come from a tapped element,
            // such as a redirect, so it stays in the WebView.
            final WebView.HitTestResult result = view.getHitTestResult();
            final boolean isInAppViewLink = result != null && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE;

            if (isInAppViewLink) {
                try {
                    // Asset URLs are always kept in the WebView; other tapped links go to
                    // ExternalLinkOpener.
                    if (!URLUtil.isAssetUrl(url)) {
                        try {
                            ExternalLinkOpener.openLink(view.getContext(), url);
                        } catch (final ActivityNotFoundException ex) {
                            view.loadUrl(url);
                        }
                    } else {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    // some other resolution failure, load it in the WebView
                    view.loadUrl(url);
                }
            } else {
                view.loadUrl(url);
            }
        }

        return true;
    }
}
