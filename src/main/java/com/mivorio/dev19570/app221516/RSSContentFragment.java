/*
 * Renders one entry in a WebView inside a FrameLayout, with a progress bar centred over it.
 * newInstance puts every value into the arguments bundle, which the framework keeps when the
 * fragment is recreated, and onCreateView builds the page from those arguments. showProgress and
 * hideProgress switch the bar on and off, and the ContentWebViewClient is handed this fragment.
 */
package com.mivorio.dev19570.app221516;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * One entry in a WebView: its title, date and content, with the entry's link as the base URL.
 * A progress indicator shows while a page loads.
 */
public final class RSSContentFragment extends Fragment {

    boolean loading;
    WebView webView;
    ProgressBar progress;

    /**
     * displayOptions is a text zoom in percent, where 100 is the normal size.
     */
    public static RSSContentFragment newInstance(String title, String link, String content, String dateText, int displayOptions) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("date", dateText);
        args.putInt("displayOptions", displayOptions);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        FrameLayout frame = new FrameLayout(getActivity());
        webView = new WebView(getActivity());
        webView.setWebViewClient(new ContentWebViewClient(this));
        // displayOptions is the text size of the page, in percent.
        webView.getSettings().setTextZoom(args.getInt("displayOptions"));
        progress = new ProgressBar(getActivity());
        progress.setVisibility(View.GONE);
        frame.addView(webView);
        // Added after the WebView, so the bar draws on top of the page.
        frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The title becomes a heading and the date a paragraph, both placed above the content
        // HTML.
        String html = "<h2>" + args.getString("title") + "</h2><p>" + args.getString("date") + "</p>" + args.getString("content");
        // Using the entry link as the base URL lets relative image and link addresses in the
        // content resolve against the entry's own page.
        webView.loadDataWithBaseURL(args.getString("link"), html, "text/html", "utf-8", null);
        return frame;
    }

    void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        // Fades the bar from opaque to transparent over 300 ms, and HideOnAnimationEnd is given
        // the bar.
        Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new HideOnAnimationEnd(progress));
        progress.startAnimation(fadeOut);
    }
}
