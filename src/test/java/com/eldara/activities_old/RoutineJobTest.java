/*
 * Walks the routine screens. CreateQuickRoutineActivity is opened directly with action 1 and the
 * living-room object, and its two buttons lead to the routine editor. There a quick-start step and
 * a delay step are added, and saving the delay dialog opens the device picker. The helpers build
 * on each other (editor, then delay, then picker), so each test starts from the stage it needs.
 * The checks cover a custom delay with no seconds, renaming the routine, and the picker's device
 * list before and after Next on two separate openings.
 */
package com.eldara.activities_old;

import static com.eldara.StandIns.around;
import static com.eldara.StandIns.await;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The routine screens, from CreateQuickRoutineActivity (declared in the manifest; nothing in the app starts it,
 * so it is opened with the extras it reads) to the device picker.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutineJobTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** The routine editor for the living room, reached through the first two routine screens. */
    static Activity editor() {
        // Home is opened first; it also serves as the Context for the intent and the source of the
        // string naming the room extra.
        Activity home = home();
        Activity first = open(new Intent(home, CreateQuickRoutineActivity.class).putExtra("action", 1)
                .putExtra(home.getString(R.string.string_room_object), Manager.getIntance().getRoomObjectForId("r-living")));
        first.findViewById(R.id.makeRoutine).performClick();
        // createRoutine is polled because it only appears after makeRoutine is clicked.
        await("the routine types", 5000, () -> first.findViewById(R.id.createRoutine) != null);
        first.findViewById(R.id.createRoutine).performClick();
        return open(next(first));
    }

    /** In the editor, step 1 made a quick routine and step 2's delay dialog opened. */
    static Dialog delay(Activity editor) {
        RecyclerView steps = editor.findViewById(R.id.routine_line);
        // Step 1's timeline button reveals its choices, and quick_start makes it a quick routine.
        // The list is then redrawn with a second step, which is awaited before that step is
        // touched.
        steps.getChildAt(0).findViewById(R.id.timeline_button).performClick();
        steps.getChildAt(0).findViewById(R.id.quick_start).performClick();
        await("the steps redrawn", 5000, () -> steps.getChildCount() == 2);
        steps.getChildAt(1).findViewById(R.id.timeline_button).performClick();
        // image1 on step 2 opens the delay dialog, which is returned as the latest dialog shown.
        steps.getChildAt(1).findViewById(R.id.image1).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Step 2 given a delay of 30 seconds, which opens the device picker. */
    static Activity picker(Activity editor) {
        Dialog delay = delay(editor);
        RadioGroup group = delay.findViewById(R.id.radio_group);
        // Radio child index 2 is the 30-second option this helper relies on, and saving it starts
        // the picker.
        group.check(group.getChildAt(2).getId());
        delay.findViewById(R.id.save).performClick();
        return open(next(editor));
    }

    @Test
    public void aCustomDelayWithoutSecondsIsAskedFor() {
        Dialog delay = delay(editor());
        RadioGroup group = delay.findViewById(R.id.radio_group);
        // Child index 3 is the custom option. With no seconds entered, save only shows a toast and
        // leaves the dialog open.
        group.check(group.getChildAt(3).getId());
        delay.findViewById(R.id.save).performClick();
        assertEquals("Enter the delay in seconds in the step first", ShadowToast.getTextOfLatestToast());
        assertEquals(true, delay.isShowing());
    }

    static void tick(Activity picker, String name) {
        // around finds the check box in the row holding the name. The message names the device, so
        // a failure shows which row lacked a visible box.
        View box = around(picker.findViewById(R.id.devices), name, R.id.deviceCheckbox);
        assertEquals(name + "'s check box shown", View.VISIBLE, box.getVisibility());
        box.performClick();
    }

    @Test
    public void theRoutineScreensOpenInTurnKeepingTheNameAndTheChosenDevices() {
        Activity editor = editor();
        // The edit button toggles: the first press opens the name for editing and the second
        // commits it, after which the activity title shows the name.
        editor.findViewById(R.id.routineNameEditButton).performClick();
        ((EditText) editor.findViewById(R.id.routineName)).setText("Morning");
        editor.findViewById(R.id.routineNameEditButton).performClick();
        assertEquals("Morning", editor.getTitle().toString());

        Activity picker = picker(editor);
        await("the room's devices", 5000, () -> texts(picker.findViewById(R.id.devices)).containsAll(Arrays.asList("Ceiling Light", "Lamp", "Bedroom AC")));
        tick(picker, "Lamp");
        tick(picker, "Bedroom AC");
        picker.findViewById(R.id.next).performClick();
        // After Next the list holds only the ticked devices, in their listed order.
        await("the chosen devices", 5000, () -> texts(picker.findViewById(R.id.devices)).equals(Arrays.asList("Lamp", "Bedroom AC")));

        // Back in the editor, the next step's picker starts again from the room's devices.
        picker.finish();
        Activity again = picker(editor);
        await("the room's devices again", 5000, () -> withText(again.findViewById(R.id.devices), "Fan") != null);
        tick(again, "Fan");
        again.findViewById(R.id.next).performClick();
        await("the device chosen this time", 5000, () -> texts(again.findViewById(R.id.devices)).equals(Arrays.asList("Fan")));
    }
}
