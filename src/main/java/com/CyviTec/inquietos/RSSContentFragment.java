/*
 * Keeps an entry's title, link, source HTML, date and an initialized flag in its arguments Bundle.
 * When it builds its view, it fills the text views and loads the WebView. It shows the stored HTML
 * unless that is empty or the host activity asks for links. Its ContentWebViewClient can toggle
 * the loading view through showLoading and hideLoading.
 */
package com.CyviTec.inquietos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * One entry's page: its title, date and content in a WebView, or its link loaded there.
 */
public final class RSSContentFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";
    private static final String ARG_SOURCE = "source";
    private static final String ARG_DATE = "date";
    private static final String ARG_INITIALIZED = "initialized";

    /**
     * Set by ContentWebViewClient while a page loads.
     */
    boolean loading = false;
    private View loadingView;

    /**
     * Values travel in the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    static RSSContentFragment newInstance(String title, String url, String source, String date,
                                          boolean initialized) {
        final Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        args.putString(ARG_SOURCE, source);
        args.putString(ARG_DATE, date);
        args.putBoolean(ARG_INITIALIZED, initialized);
        final RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.rss_content_page, container, false);
        ((TextView) view.findViewById(R.id.content_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.content_date)).setText(args.getString(ARG_DATE));
        // Kept for showLoading and hideLoading, which need onCreateView to have run first.
        this.loadingView = view.findViewById(R.id.content_loading);

        final WebView webView = (WebView) view.findViewById(R.id.content_web);
        // The client gets this fragment, so it can set loading and reach the loading view.
        webView.setWebViewClient(new ContentWebViewClient(this, (byte) 0));
        final String url = args.getString(ARG_URL);
        final String source = args.getString(ARG_SOURCE);
        // The host must be RSSClassicContentActivity, or the cast throws ClassCastException. For
        // example, source "" loads the link even when loadLinks is false.
        if (source == null || source.equals("") || ((RSSClassicContentActivity) getActivity()).loadLinks) {
            webView.loadUrl(url);
        } else {
            // The entry's link is the base URL, so relative links and images in the HTML resolve
            // against it.
            webView.loadDataWithBaseURL(url, source, "text/html", "utf-8", null);
        }
        return view;
    }

    final void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }
}
