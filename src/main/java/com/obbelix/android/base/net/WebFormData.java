/*
 * Appends each pair to one StringBuilder as it is put, so get can be called at any time and
 * returns the pairs put so far.
 */
package com.obbelix.android.base.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a form body (k=v&k=v, UTF-8 url-encoded, in the order put) for WebView.postUrl.
 */
public class WebFormData {

    private final StringBuilder data = new StringBuilder();

    public void put(String key, String value) {
        // The '&' goes before every pair except the first, so the body never starts or ends with a
        // separator.
        if (data.length() > 0) {
            data.append('&');
        }
        data.append(encode(key)).append('=').append(encode(value));
    }

    public String get() {
        return data.toString();
    }

    /**
     * A null value is sent as empty.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch does not run in practice; if it
            // did, the raw value would be sent.
            return value;
        }
    }
}
