package com.talrario.x5fit;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Collections;
import java.util.Map;

/** A GET request of the main frame, as the system WebView hands it to its client. */
class SystemRequest implements WebResourceRequest {

    private final Uri mUrl;

    /**
     * Uri.parse does not validate, so even a malformed string gives a Uri.
     */
    SystemRequest(String url) {
        mUrl = Uri.parse(url);
    }

    @Override
    public Uri getUrl() {
        return mUrl;
    }

    @Override
    public boolean isForMainFrame() {
        // This is fixed for every URL: always main frame, never a redirect, no gesture and no
        // headers.
        return true;
    }

    @Override
    public boolean isRedirect() {
        return false;
    }

    @Override
    public boolean hasGesture() {
        return false;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return Collections.emptyMap();
    }
}
