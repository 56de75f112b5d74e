package com.eldara.network_old;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/* Logs the host name and session of each connection and leaves the host name check to the
platform's default HostnameVerifier */
public class QuarkHostNameVerifier implements HostnameVerifier {
    /**
     * Logs each check, then returns exactly what the platform's default verifier decides. A null
     * session throws while the log message is being built.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    String TAG = QuarkHostNameVerifier.class.getName();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        //TODO implement host name verifier
        Log.i(TAG, "converting data to outputstream hostname verifier" + hostname + " session " + session.toString());
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
