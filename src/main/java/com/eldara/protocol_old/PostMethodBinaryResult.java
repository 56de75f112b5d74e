package com.eldara.protocol_old;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Same request as PostMethod, but the result is the raw response body, or null on any failure.
 */
public class PostMethodBinaryResult extends AsyncTask<String, Void, byte[]> {
    private final HashMap<String, String> params;
    private final String url;

    public PostMethodBinaryResult(HashMap<String, String> params, String url, Context context) {
        this.params = params;
        this.url = url;
    }

    @Override
    protected byte[] doInBackground(String... unused) {
        try {
            return PostMethod.post(params, url, 60000);
        } catch (Exception e) {
            return null;
        }
    }
}
