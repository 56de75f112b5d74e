/*
 * Builds one shared Picasso image loader on the first getInstance call. Its memory cache is sized
 * to 12% of the memory the system reports as available at that moment, and a request transformer
 * logs each request and returns it unchanged. Later calls return the same instance and ignore
 * their context argument.
 */
package com.eldara.infra;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

public class PicassoSingleton {

    private static PicassoSingleton picassoSingleton = null;
    private Picasso picasso = null;
    private Context context;

    private PicassoSingleton(Context context) {
        this.context = context;
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.memoryCache(new LruCache(getBytesForMemCache(12)));
        builder.requestTransformer(new Picasso.RequestTransformer() {
            @Override
            public Request transformRequest(Request request) {
                Log.d("image request", request.toString());
                return request;
            }
        });
        picasso = builder.build();
    }

    public static PicassoSingleton getInstance(Context context) {
        if (picassoSingleton == null) {
            picassoSingleton = new PicassoSingleton(context);
            return picassoSingleton;
        } else {
            return picassoSingleton;
        }
    }

    private int getBytesForMemCache(int percentage) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        double availableMegs = mi.availMem;
        // mi.availMem is in bytes, so the result is a byte count; for example, 1,000,000,000
        // available bytes at 12 gives 120,000,000, and the int cast drops any fraction.
        return (int)(percentage * availableMegs / 100.0);
    }

    public Picasso getPicasso() {
        return picasso;
    }

}
