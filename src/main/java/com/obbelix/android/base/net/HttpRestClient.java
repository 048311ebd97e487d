/*
 * Wraps one static AsyncHttpClient for post and get, and passes each URL through route so a system
 * property can send all traffic to another server. encrypt and decrypt share CIPHER and KEY, so
 * text written by one is read back by the other. Both catch every failure and return an empty
 * string.
 */
package com.obbelix.android.base.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * All requests of the app go through here, on one shared AsyncHttpClient. Values the server must
 * not see in plain text are sent through encrypt, and the fields it sends that way are read with
 * decrypt: AES with the app's key, written as hex.
 */
public class HttpRestClient {

    /**
     * When this system property holds an address (scheme, host and port), every request goes there
     * with the path of its URL kept; otherwise to the URL as written.
     */
    public static final String SERVER_PROPERTY = "obbelix.server";

    /**
     * ECB mode with PKCS5 padding makes the output a whole number of 16-byte blocks: 20 bytes of
     * text become 32 bytes, which is 64 hex characters.
     */
    private static final String CIPHER = "AES/ECB/PKCS5Padding";

    /**
     * AES takes only 16-, 24- or 32-byte keys; key text of any other length makes cipher.init
     * throw, and then both methods return "".
     */
    private static final byte[] KEY = "obbelix-app-key!".getBytes(Charset.forName("UTF-8"));

    /**
     * Gives each request a context of its own: loopj shares one among all the requests of a client,
     * and two requests under way at once could then take each other's connection.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient,
                HttpContext httpContext, HttpUriRequest request, String contentType,
                ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(), request,
                    contentType, responseHandler, context);
        }
    };

    public static void post(Context context, String url, RequestParams params,
                            ResponseHandlerInterface responseHandler) {
        // route runs on every call, so a change to the property takes effect from the next
        // request.
        client.post(context, route(url), params, responseHandler);
    }

    public static void get(String url, RequestParams params,
                           ResponseHandlerInterface responseHandler) {
        client.get(route(url), params, responseHandler);
    }

    private static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        // The url's path and query, from the first '/' after "://", are appended to the server
        // value; a url with no such '/' gives the server value alone.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public static String encrypt(String value) {
        // Null, empty and failed input all give "", so a caller cannot tell them apart from the
        // result.
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] bytes = cipher.doFinal(value.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Two lowercase hex digits per byte; the & 0xff turns byte -1 into "ff" rather
                // than a sign-extended "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gives "" for an empty value or one that was not written by encrypt.
     */
    public static String decrypt(String value) {
        // Text of odd length cannot be split into hex pairs, so it is rejected before parsing.
        if (value == null || value.length() == 0 || value.length() % 2 != 0) {
            return "";
        }
        try {
            byte[] bytes = new byte[value.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // A pair that is not hex throws NumberFormatException, and bad padding or the
                // wrong key makes doFinal throw; both end in the catch.
                bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(bytes), Charset.forName("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }
}
