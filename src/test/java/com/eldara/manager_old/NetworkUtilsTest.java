package com.eldara.manager_old;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.eldara.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The connectivity receiver keeps the app's network state, and the open screens say when there is no internet. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    static final String NO_INTERNET = "No internet connection";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @After
    public void backOnMobile() {
        StandIns.network(ConnectivityManager.TYPE_MOBILE);
    }

    /** The phone loses every network and the system's broadcast reaches the app. */
    static void offline() {
        for (Context c : new Context[]{RuntimeEnvironment.getApplication(), Manager.context})
            shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NetworkUtils.getInstance().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static boolean says(Activity screen) {
        return texts(screen.getWindow().getDecorView()).contains(NO_INTERNET);
    }

    @Test
    public void theOpenScreenSaysNoInternetWhileThePhoneIsOffline() {
        Activity home = StandIns.home();
        offline();
        assertEquals(NetworkUtils.ConnectionType.NoNetwork, Manager.currentAppNetConnState);
        await("the message", 5000, () -> says(home));
        // A screen opened meanwhile says it as it comes up; both take it back when Wi-Fi returns.
        Activity room = StandIns.room(home, "Living Room");
        await("the message on the room", 5000, () -> says(room));
        StandIns.network(ConnectivityManager.TYPE_WIFI);
        assertEquals(NetworkUtils.ConnectionType.Wifi, Manager.currentAppNetConnState);
        await("the message gone", 5000, () -> !says(room));
    }
}
