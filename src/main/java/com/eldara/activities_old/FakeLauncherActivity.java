/*
 * An Activity subclass that adds no behaviour of its own.
 */
package com.eldara.activities_old;

import android.app.Activity;

public class FakeLauncherActivity extends Activity {
}
