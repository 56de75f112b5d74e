/*
 * Tests adding, renaming and deleting a TV remote's favourite channels through
 * FavoriteChannelActivity, and a save that the cloud refuses. The helpers work together:
 * favourites opens the room's TV remote dialog with its favourites list, editor opens the channel
 * editor directly by intent, enter fills one field through the input dialog, and channels reads
 * the saved list back from the StandIns cloud in stored order. Checks go through await because
 * changes appear only after the screens finish their saves. Reads of cloud.db are synchronized on
 * it.
 */
package com.eldara.activities_old.polar;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.eldara.StandIns;
import com.eldara.UI_old.TVSTBRemoteDialog;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.app.R;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemoteChannel;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A TV remote's favourite channels, added from the remote and shown in it again. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteChannelActivityTest {
    /**
     * Blaster id, used to register the device, as the deviceId extra, and to look up the N0TV2
     * node in the cloud.
     */
    static final String BLASTER = "1B1A5000000000D4";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** Types a value into the input dialog that tapping this field opens, and saves it. */
    static void enter(AppCompatActivity screen, int field, String value) {
        // The dialog fragment appears only after this click, so it is awaited by its tag before
        // its view is read.
        screen.findViewById(field).performClick();
        await("the input dialog", 5000, () -> screen.getSupportFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG) != null);
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG)).getView();
        ((EditText) dialog.findViewById(R.id.input_value)).setText(value);
        dialog.findViewById(R.id.save).performClick();
        // Waiting for the fragment to close means the value is taken before the caller taps
        // another field or Save.
        await("the dialog closed", 5000, () -> screen.getSupportFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG) == null);
    }

    /** The TV remote's favourites as the cloud keeps them, "number name" each. */
    static List<String> channels() {
        List<String> out = new ArrayList<>();
        // Holds the db lock while walking channelData so the array can't change mid-loop.
        synchronized (StandIns.cloud.db) {
            for (JsonElement c : StandIns.node(BLASTER, "N0TV2").getAsJsonObject("remoteData").getAsJsonObject("serviceProviderDetails")
                    .getAsJsonArray("channelData"))
                out.add(c.getAsJsonObject().get("channelNumber").getAsString() + " " + c.getAsJsonObject().get("channelName").getAsString());
        }
        return out;
    }

    /** The room's TV remote with its favourites list open. */
    static DialogFragment favourites() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        // Cloud connection state here, unlike the local state used by the IR-sending tests.
        StandIns.device(BLASTER, Device.ConnectionState.cloud);
        StandIns.tap(room.getWindow().getDecorView(), "Living TV");
        // The TV remote is a dialog fragment in the room activity, found by TAG once the tap has
        // shown it.
        await("the TV remote", 5000, () -> ((AppCompatActivity) room).getSupportFragmentManager().findFragmentByTag(TVSTBRemoteDialog.TAG) != null);
        DialogFragment tv = (DialogFragment) ((AppCompatActivity) room).getSupportFragmentManager().findFragmentByTag(TVSTBRemoteDialog.TAG);
        // Opens the favourites list inside the dialog; the dialog is returned so tests can reach
        // both its views and its activity.
        tv.getView().findViewById(R.id.favChannel).performClick();
        return tv;
    }

    /**
     * A null name means adding: "is edit type" is false and no channel extra is sent. A non-null
     * name edits the given channel with its number and service provider id.
     */
    static AppCompatActivity editor(String number, String name, String id) {
        PolarRemoteChannel channel = new PolarRemoteChannel();
        channel.setNumber(number);
        channel.setName(name);
        channel.setServiceProviderDetailsId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteChannelActivity.class).putExtra("is edit type", name != null)
                .putExtra("deviceId", BLASTER).putExtra("nodeId", "N0TV2").putExtra("remoteId", "rm-tv");
        return (AppCompatActivity) StandIns.open(name == null ? intent : intent.putExtra("channel", channel));
    }

    @Test
    public void aChannelAddedFromTheTvRemoteIsKeptAndShownInItAgain() {
        DialogFragment tv = favourites();
        tv.getView().findViewById(R.id.add_fav).performClick();
        // The add button starts the editor from the activity that hosts the dialog, so the next
        // intent is taken from tv.getActivity().
        AppCompatActivity add = (AppCompatActivity) StandIns.open(StandIns.next(tv.getActivity()));
        enter(add, R.id.channel_name, "Music");
        enter(add, R.id.channel_num, "42");
        shadowOf(add).clickMenuItem(R.id.save);
        // The editor finishing is the sign that the save succeeded.
        await("the saved channel", 10000, () -> add.isFinishing());
        // The new channel is appended after the two existing ones, so "42 Music" comes last.
        assertEquals(Arrays.asList("105 News 24", "7 Cartoons", "42 Music"), channels());
        // The dialog's list updates after the cloud does, hence the 30-second wait.
        await("the channel in the TV remote", 30000, () -> texts(tv.getView().findViewById(R.id.channels_list)).containsAll(Arrays.asList("42", "Music")));
    }

    @Test
    public void aFavouriteIsRenamedFromItsRowAndDeleted() {
        DialogFragment tv = favourites();
        View list = tv.getView().findViewById(R.id.channels_list);
        await("the favourites", 5000, () -> texts(list).contains("Cartoons"));
        View row = StandIns.withText(list, "Cartoons");
        while (row.getParent() != list) row = (View) row.getParent();
        row.performLongClick();
        AppCompatActivity edit = (AppCompatActivity) StandIns.open(StandIns.next(tv.getActivity()));
        assertTrue(texts(edit.findViewById(android.R.id.content)).contains("Cartoons"));
        assertFalse(texts(edit.findViewById(android.R.id.content)).contains("7"));
        enter(edit, R.id.channel_name, "Kids");
        shadowOf(edit).clickMenuItem(R.id.save);
        // Only the name changes; number 7 is kept, giving "7 Kids".
        await("the renamed channel", 10000, () -> channels().contains("7 Kids"));
        // The second favourite is deleted through an editor opened directly with News 24's number,
        // name and service provider id.
        AppCompatActivity delete = editor("105", "News 24", "ch-news");
        shadowOf(delete).clickMenuItem(R.id.delete);
        await("the deleted channel", 10000, () -> delete.isFinishing());
        // With News 24 gone, only the renamed channel remains.
        assertEquals(Arrays.asList("7 Kids"), channels());
    }

    @Test
    public void aSaveTheCloudRefusesShowsItsReasonAndNothingChanges() {
        StandIns.home();
        EldaraPolar blaster = StandIns.device(BLASTER, Device.ConnectionState.cloud);
        // Waits until the blaster has its N0TV2 node before opening an editor that names that
        // node.
        await("the TV node", 30000, () -> blaster.getPolarRemoteById("N0TV2") != null);
        AppCompatActivity add = editor(null, null, null);
        // Saving with both fields empty shows a hint instead of finishing.
        shadowOf(add).clickMenuItem(R.id.save);
        await("the hint", 5000, () -> texts(add.getWindow().getDecorView()).contains("Please fill the required details first"));
        enter(add, R.id.channel_name, "Toons again");
        // Number 7 already belongs to Cartoons, so the cloud refuses this save.
        enter(add, R.id.channel_num, "7");
        shadowOf(add).clickMenuItem(R.id.save);
        // The refusal's reason follows "Process failed  Reason : ", and the double space is part
        // of the expected text.
        await("the reason", 10000, () -> texts(add.getWindow().getDecorView()).contains("Process failed  Reason : Channel 7 is already a favourite"));
        // The refused save leaves the cloud list as it was.
        assertEquals(Arrays.asList("105 News 24", "7 Cartoons"), channels());
    }
}
