/*
 * Sends parameters as a URL-encoded form body in a blocking HttpURLConnection POST and returns the
 * response decoded as UTF-8. A non-200 status or any exception gives "" rather than null. The
 * three-argument overload runs the same call on a new thread and hands the body to a Callback.
 */
package com.garlavia;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A form-encoded HTTP POST. A failed request gives the literal "", which API.apiPostProcess
 * compares by identity.
 */
public class Request {
    public String post(String url, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with '&' in the map's iteration order, and a null value becomes
            // empty; for example {a=1, b=null} gives "a=1&b=".
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // 15 seconds each for connecting and reading, so an unreachable server ends in the
            // catch below rather than hanging.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Only 200 counts as success: 201 or 204 also return "" and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies the response in 4096-byte chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toString("UTF-8");
        } catch (Exception e) {
            // URL, encoding and network errors are only logged; the caller sees just "".
            Log.v("Request failed: " + e);
            return "";
        }
    }

    /**
     * Runs the request on a thread of its own and hands the body to the callback there.
     */
    public void post(final String url, final Map<String, String> params, final Callback callback) {
        // A fresh thread per call; the callback runs on that thread, not the main thread, so UI
        // work inside it has to be posted back.
        new Thread(new Runnable() {
            public void run() {
                String body = post(url, params);
                if (callback != null) {
                    callback.onFinished(body);
                }
            }
        }).start();
    }
}
