package com.eldara.services;

import static com.eldara.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.content.Intent;

import com.eldara.StandIns;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.protocol_old.OfflineManager;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.protocol_old.polar.api.SendLocalCommandToServerAPI;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The requests waiting for the cloud outlive the app's end (OnClearFromRecentService) and go out when it is back. */
@RunWith(RobolectricTestRunner.class)
public class OnClearFromRecentServiceTest {
    static final String CLOUD = System.getProperty("eldara.cloud.url");

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @After
    public void emptyQueue() {
        System.setProperty("eldara.cloud.url", CLOUD);
        OfflineManager.getInstance().getOfflineJSONReqHashMap().clear();
        io.paperdb.Paper.book().delete("allOfflineJSONReqs"); // Paper keeps one store for the whole JVM
    }

    @Test
    public void aRequestQueuedWhenTheAppIsSwipedAwayIsSentAfterTheNextStart() throws Exception {
        StandIns.home();
        ParentAPI report = new SendLocalCommandToServerAPI("1B1A5000000000D4", "N0TV2", "26,4500,4500,560,1003", false, 1, "");
        // The cloud cannot be reached: the connection drops unanswered.
        try (ServerSocket down = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("eldara.cloud.url", "http://127.0.0.1:" + down.getLocalPort());
            report.executeOffline();
            down.accept().close();
        }
        await("the failed try", 10000, () -> !report.getIsExecuting());
        Robolectric.buildService(OnClearFromRecentService.class).create().get().onTaskRemoved(new Intent());
        // The app's end: a new start has an empty queue until the service started by the launcher loads it.
        OfflineManager.getInstance().setOfflineJSONReqHashMap(new ConcurrentHashMap<>());
        System.setProperty("eldara.cloud.url", CLOUD);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(OnClearFromRecentService.class, started).create();
        assertEquals(1, OfflineManager.getInstance().getOfflineJSONReqHashMap().size());
        // Back on the network, the queue goes out and the cloud keeps what the report said.
        StandIns.network(ConnectivityManager.TYPE_WIFI);
        await("the report at the cloud", 20000, () -> OfflineManager.getInstance().getOfflineJSONReqHashMap().isEmpty());
        synchronized (StandIns.cloud.db) {
            assertEquals("26,4500,4500,560,1003", StandIns.node("1B1A5000000000D4", "N0TV2").get("lastIRDATASent").getAsString());
        }
    }
}
