/*
 * Robolectric WebView shadow that appends every loaded URL to a static list shared by all web
 * views. It reports as the current URL the last one that was not a javascript: call.
 */
package com.selrora.approval;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** A WebView shadow that keeps every URL a screen loads, in order (the plain one keeps the last). */
@Implements(WebView.class)
public class LoadedUrls extends ShadowWebView {
    /**
     * The list is static across tests, and AppTestSupport clears it before each test.
     */
    public static final List<String> URLS = new ArrayList<>();
    private String pageUrl;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        URLS.add(url);
        if (!url.startsWith("javascript:")) {
            pageUrl = url;
        }
        super.loadUrl(url);
    }

    /** Like a real WebView: the page's URL, not the last script run on it. */
    @Implementation
    @Override
    protected String getUrl() {
        return pageUrl;
    }

    public static String last() {
        // Throws IndexOutOfBoundsException when nothing was loaded.
        return URLS.get(URLS.size() - 1);
    }
}
