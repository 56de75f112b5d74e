// Stand-in for Play services' GoogleApiClient: no Google Play services app here, so connecting
// always succeeds; ConnectionCallbacks hear onConnected on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** Keeps its context for the APIs called through it. */
public class GoogleApiClient {

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean connected;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void connect() {
        if (!connected) {
            connected = true;
            for (ConnectionCallbacks c : callbacks) {
                notifyConnected(c);
            }
        }
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** Never true: connect() completes at once. */
    public boolean isConnecting() {
        return false;
    }

    /** Hears onConnected now if already connected, like the real client. */
    public synchronized void registerConnectionCallbacks(ConnectionCallbacks c) {
        callbacks.add(c);
        if (connected) {
            notifyConnected(c);
        }
    }

    private void notifyConnected(ConnectionCallbacks c) {
        new Handler(Looper.getMainLooper()).post(() -> c.onConnected(null));
    }

    /** Told when the client connects or loses its connection. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when connecting fails, which never happens here. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Builds a client; the APIs and auto-management it is given change nothing here. */
    public static class Builder {

        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            client.callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
