/*
 * Thin chaining wrapper over loopj RequestParams; build returns the same params object, so a put
 * after build still changes it.
 */
package com.obbelix.android.base.net;

import com.loopj.android.http.RequestParams;

/**
 * Collects the parameters of one request; each put returns the builder so calls can be chained.
 */
public class RequestParamsBuilder {

    private final RequestParams params = new RequestParams();

    public RequestParamsBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The int and long overloads let callers pass numbers such as page_size directly, without
     * converting them first.
     */
    public RequestParamsBuilder put(String key, int value) {
        params.put(key, value);
        return this;
    }

    public RequestParamsBuilder put(String key, long value) {
        params.put(key, value);
        return this;
    }

    public RequestParams build() {
        return params;
    }
}
