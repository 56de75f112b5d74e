// Stand-in for the Maps SDK's BitmapDescriptorFactory: wraps bitmaps for marker icons.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Factory methods for BitmapDescriptor. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
