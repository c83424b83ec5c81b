/*
 * GET and POST share one form encoding from encodeParams and one reader, readResponse. Each opens
 * its own HttpURLConnection and disconnects it in a finally block, so the connection is released
 * even when writing, the status check or reading throws. The status is checked before any body is
 * read.
 */
package com.brirarex.martyrimambouti.others.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Reads a server answer as UTF-8 text. Connection failures and non-2xx answers throw, and the
 * calling task reports them.
 */
public class ReadURL {

    public static String getResponseFromUrlUsingGetHTTP(String url, Hashtable<String, String> params) throws IOException {
        String query = encodeParams(params);
        // The parameters go after the path, or after the query the URL already has.
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            return readResponse(connection);
        } finally {
            connection.disconnect();
        }
    }

    public static String getResponseFromUrlUsingPostHTTP(String url, Hashtable<String, String> params) throws IOException {
        // The body is encoded before connecting, and its byte count, not its character count, is
        // what fixed-length mode needs. Multi-byte UTF-8 letters make the two differ.
        byte[] body = encodeParams(params).getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return readResponse(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static String encodeParams(Hashtable<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        // Null params give an empty string. GET then leaves the URL unchanged and POST sends an
        // empty body. Hashtable has no fixed order, so parameters may appear in any order.
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }

    private static String readResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        // A non-2xx status throws here with the code and URL, instead of reading a body that is
        // not the answer.
        if (status < 200 || status >= 300) {
            throw new IOException("Server answered " + status + " for " + connection.getURL());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        // The bytes are decoded only once, at the end, so a UTF-8 character split across two
        // 4096-byte reads is not broken.
        return out.toString("UTF-8");
    }
}
