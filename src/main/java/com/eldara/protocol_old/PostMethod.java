package com.eldara.protocol_old;

import android.content.Context;
import android.os.AsyncTask;

import com.eldara.network_old.QuarkHostNameVerifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.net.ssl.HttpsURLConnection;

/**
 * POSTs a string map form-encoded (UTF-8) to a cloud URL. The result is the response body of any
 * status, null on a failure, or "Failure - Network Timeout" on a timeout.
 */
public class PostMethod extends AsyncTask<String, Void, String> {
    private HashMap<String, String> params;
    private String url;
    private int timeoutMs;

    /**
     * Nothing to send: the result is null.
     */
    public PostMethod() {
    }

    public PostMethod(HashMap<String, String> params, String url, Context context, int timeoutMs) {
        this.params = params;
        this.url = url;
        this.timeoutMs = timeoutMs;
    }

    @Override
    protected String doInBackground(String... unused) {
        if (url == null) {
            return null;
        }
        try {
            return new String(post(params, url, timeoutMs), "UTF-8");
        } catch (SocketTimeoutException e) {
            return "Failure - Network Timeout";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With the system property "eldara.cloud.url" set (e.g. "http://127.0.0.1:8787"), an absolute
     * URL's scheme://host[:port] is replaced by it, keeping path and query. Unset, url is returned.
     */
    public static String pointed(String url) {
        String base = System.getProperty("eldara.cloud.url");
        return base == null ? url : url.replaceFirst("^\\w+://[^/?#]*", Matcher.quoteReplacement(base));
    }

    /**
     * Entries with a null value are left out of the body.
     */
    static byte[] post(Map<String, String> params, String url, int timeoutMs) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(pointed(url)).openConnection();
        if (con instanceof HttpsURLConnection) {
            ((HttpsURLConnection) con).setHostnameVerifier(new QuarkHostNameVerifier());
        }
        con.setConnectTimeout(timeoutMs);
        con.setReadTimeout(timeoutMs);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        try {
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    result.write(buffer, 0, n);
                }
                in.close();
            }
            return result.toByteArray();
        } finally {
            con.disconnect();
        }
    }
}
