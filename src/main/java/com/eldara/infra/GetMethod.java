/*
 * Runs an HTTP GET on an AsyncTask background thread, taking a URL and an access token as the two
 * execute parameters. doInBackground hands them to sendGet, which sends the token in the
 * x-access-token header and collects the response body. doInBackground ignores that body and logs
 * any exception, returning null, so onPostExecute receives null.
 */
package com.eldara.infra;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetMethod extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected String doInBackground(String... params) {
        // (url, accessToken)
        try {
            sendGet(params[0],params[1]);
        }catch(Exception e){
            e.printStackTrace();

        }
        return null;
    }

    // HTTP GET request
    private String sendGet(String url, String accessToken) throws Exception {

        URL obj = new URL(com.eldara.protocol_old.PostMethod.pointed(url));
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        try {

            // optional default is GET
            con.setRequestMethod("GET");

            con.setRequestProperty("x-access-token",accessToken);

            int responseCode = con.getResponseCode();
            Log.d("Sending 'GET' to URL : ", "abcd" + url);
            Log.d("Response Code : ", "gefh" + responseCode);

            // readLine strips line terminators, so the joined body contains no newlines.
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            try {
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
            } finally {
                in.close();
            }

            return response.toString();
        } finally {
            // Runs even when reading throws; HttpURLConnection's getInputStream throws for error
            // status codes, so the connection is released on that path too.
            con.disconnect();
        }
    }


}
