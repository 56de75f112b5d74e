// Stand-in for Play services' PendingResult: holds a result already known and hands it to the
// callback on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** The result of an API call made through a GoogleApiClient. */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
