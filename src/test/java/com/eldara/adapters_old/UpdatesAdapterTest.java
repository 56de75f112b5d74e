/*
 * Tests UpdatesAdapter on its own: row() places the adapter on a bare AppCompatActivity, in a
 * one-item list that holds the board id and a firmware entry whose checksum the test picks.
 * Clicking the row's update button shows its progress bar. With Wi-Fi on and the board connected
 * locally, the image is then fetched from the cloud's fw-161 record and written to the app file
 * "fileName". A checksum that doesn't match is logged under the tag NoMatch and the button comes
 * back, and with Wi-Fi off the click shows an alert instead. The @After step turns Wi-Fi off so no
 * test inherits it.
 */
package com.eldara.adapters_old;

import static com.eldara.StandIns.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.eldara.protocol_old.common.Device;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** A firmware update row fetches the image from the cloud and checks its MD5 (no screen shows the adapter). */
@RunWith(RobolectricTestRunner.class)
public class UpdatesAdapterTest {
    /**
     * The board's device id, used both as the row's deviceId and to mark that device as locally
     * connected.
     */
    static final String BOARD = "BA5E0000000000A1";
    /**
     * The cloud's fw-161 record, read in setup; it supplies the correct checksum and the base64
     * image the written file is compared with.
     */
    JsonObject update;

    @Before
    public void standIns() throws Exception {
        StandIns.start();
        StandIns.home();
        update = StandIns.cloud.find("firmware", "_id", "fw-161");
        // Gives the data directory a file system with 100000 blocks, 50000 of them free and
        // available, so queries for space there return non-zero values.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    }

    @After
    public void offWifi() {
        // Runs after every test, so the next test starts with Wi-Fi off.
        StandIns.wifi(false);
    }

    /** The adapter's one row for the board with this checksum, in a list on a plain screen; its view once laid out. */
    static View row(String checksum) throws Exception {
        JSONObject firmware = new JSONObject().put("_id", "fw-161").put("hashChecksum", checksum);
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // One JSONObject in the list should give exactly one row, which the await below and
        // getChildAt(0) both rely on.
        list.setAdapter(new UpdatesAdapter(new ArrayList<>(Collections.singletonList(new JSONObject().put("deviceId", BOARD)
                .put("firmwareVersion", firmware))), screen, null));
        // Attaching the list to the screen lets it be laid out; until that happens getChildCount
        // stays at 0.
        screen.setContentView(list);
        await("the row", 5000, () -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    @Test
    public void theImageIsFetchedAndItsChecksumMatched() throws Exception {
        StandIns.wifi(true);
        StandIns.device(BOARD, Device.ConnectionState.local);
        View row = row(update.get("hashChecksum").getAsString());
        row.findViewById(R.id.update).performClick();
        View progress = row.findViewById(R.id.progressBar);
        // The bar is already visible straight after the click, before the fetch has finished.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The bar going back to GONE marks the end of the fetch and the checksum check.
        await("the checked image", 20000, () -> progress.getVisibility() == View.GONE);
        // The decoded cloud image must match the written file byte for byte.
        assertArrayEquals(Base64.getDecoder().decode(update.get("image").getAsString()),
                Files.readAllBytes(new File(row.getContext().getFilesDir(), "fileName").toPath()));
    }

    @Test
    public void aWrongChecksumLeavesTheUpdateUndoneAndAnotherNetworkRefusesIt() throws Exception {
        StandIns.wifi(true);
        StandIns.device(BOARD, Device.ConnectionState.local);
        // A checksum of MD5 length that differs from the image's real one.
        View row = row("00000000000000000000000000000000");
        row.findViewById(R.id.update).performClick();
        await("the checksum", 20000, () -> !ShadowLog.getLogsForTag("NoMatch").isEmpty());
        // A final copy of row for the lambda below, since row itself is reassigned later and so
        // cannot be captured.
        View refused = row;
        await("the update offered again", 5000, () -> refused.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && refused.findViewById(R.id.update).getVisibility() == View.VISIBLE);
        // Wi-Fi is turned off before a fresh row is built, so this click meets the refusal even
        // though the checksum is correct.
        StandIns.wifi(false);
        row = row(update.get("hashChecksum").getAsString());
        row.findViewById(R.id.update).performClick();
        assertEquals("You arent not connected to your local Wifi. Please connect and try again later",
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
