/*
 * Handles navigation in a fragment's WebView. Page start and finish set the fragment's loading
 * flag and show or hide its progress indicator. Each URL load either goes to another app or stays
 * in the view: tel links open the dialer, mailto, geo and market links open with a view intent,
 * and other links the user tapped go through LinkOpener unless they are asset URLs. If starting an
 * activity throws, the URL is loaded in the WebView instead.
 */
package com.mivorio.dev19570.app221516;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ContentWebViewClient extends WebViewClient
{

    /**
     * The fragment whose loading flag and progress indicator follow page loads, and which starts
     * the external activities.
     */
    final RSSContentFragment fragment;

    ContentWebViewClient(RSSContentFragment rsscontentfragment)
    {
        super();
        fragment = rsscontentfragment;
    }

    @Override
    public final void onPageFinished(WebView webview, String url)
    {
        fragment.loading = false;
        fragment.hideProgress();
    }

    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        fragment.loading = true;
        fragment.showProgress();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // tel links open the dialer with the number filled in rather than placing a call.
        if(url.startsWith("tel:")) {
            Intent intent;
            try
            {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                fragment.startActivity(intent);
            }
            catch(Exception e)
            {
                webview.loadUrl(url);
            }
        } else
        if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("market://"))
        {
            try
            {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                fragment.startActivity(viewIntent);
            }
            catch(Exception e)
            {
                webview.loadUrl(url);
            }
        } else
        {
            WebView.HitTestResult hittestresult = webview.getHitTestResult();
            // A missing or unknown hit-test result means the load did not come from a tap
            // on a link, for example a redirect, so it stays in the view.
            if(hittestresult == null || hittestresult.getType() == WebView.HitTestResult.UNKNOWN_TYPE)
            {
                webview.loadUrl(url);
            } else
            {
                try
                {
                    // Asset URLs point to pages bundled with the app, so they stay in the WebView
                    // instead of going to LinkOpener.
                    if(URLUtil.isAssetUrl(url)) {
                        webview.loadUrl(url);
                    }else{
                        LinkOpener.openUrl(webview.getContext(), url);
                    }
                }
                catch(ActivityNotFoundException activitynotfoundexception)
                {
                    webview.loadUrl(url);
                }
                catch(Exception e)
                {
                    webview.loadUrl(url);
                }
            }
        }
        // Always true, because every branch above either starts an activity or calls loadUrl
        // itself, so the WebView must not also load the URL.
        return true;
    }
}
