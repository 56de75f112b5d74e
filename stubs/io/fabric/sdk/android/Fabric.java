// Stand-in for Fabric: no reporting service here; with() only marks Fabric initialized (the kits
// it is given hold their own state).
package io.fabric.sdk.android;

import android.content.Context;

/** Process-wide kit registry. */
public class Fabric {

    private static volatile boolean initialized;

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        initialized = true;
        return new Fabric();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
