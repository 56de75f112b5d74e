/*
 * Checks where the launcher leads with and without a stored session, e-mail sign-in through
 * WelcomeActivity and the phone code step, and a wrong password, all against the cloud data from
 * StandIns.start(). signIn and storedSession are shared with SigninTest. signIn walks from
 * MainActivity to the e-mail sign-in screen, types the credentials, clicks login and returns that
 * screen, so callers read what it starts or shows.
 */
package com.eldara.activities_old.logIn;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static com.eldara.activities_old.home.HomeAccountTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eldara.StandIns;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.activities_old.home.WelcomeActivity;
import com.eldara.activities_old.otp.OtpActivity;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.app.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher with and without a stored session, and e-mail sign-in (then the phone code step) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    public static Activity signIn(String email, String password) {
        // With no session the launcher leads to the login screen, whose e-mail button opens the
        // sign-in screen.
        Activity login = open(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
        login.findViewById(R.id.btn_email_login).performClick();
        Activity signin = open(next(login));
        ((EditText) signin.findViewById(R.id.input_email)).setText(email);
        ((EditText) signin.findViewById(R.id.input_password)).setText(password);
        // Returns right after the click; the caller awaits the outcome or reads it with next.
        signin.findViewById(R.id.btn_login).performClick();
        return signin;
    }

    public static String storedSession() {
        // An empty string means no token is stored.
        return prefs().getString("sessionToken", "");
    }

    @Test
    public void withoutSessionTheLauncherLeadsToLogin() {
        Intent intent = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void signingInLeadsThroughWelcomeAndThePhoneCodeSkippedToTheSeededRooms() {
        // The seeded user's password succeeds: a token is stored and the first screen started is
        // WelcomeActivity.
        Intent welcome = next(signIn("asha@example.com", "homesweet1"));
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(storedSession().length() > 0);
        Activity w = open(welcome);
        w.findViewById(R.id.btn_next).performClick();
        Activity code = open(next(w));
        assertEquals(OtpActivity.class, code.getClass());
        // Skipping the code still reaches Home, and it records skip_verification as true in the
        // preferences.
        code.findViewById(R.id.btn_skip).performClick();
        Activity home = open(next(code));
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(prefs().getBoolean("skip_verification", false));
        // The rooms arrive through a sync after Home opens, hence the long await.
        await("the rooms", 30000, () -> texts(home.findViewById(R.id.recycler_view_room_list))
                .containsAll(Arrays.asList("Living Room", "Bedroom")));
    }

    @Test
    public void aUserWithAPhoneNumberGoesFromWelcomeStraightHome() {
        // A phone number stored before sign-in makes Welcome's next step Home instead of the code
        // screen.
        prefs().edit().putString("phone", "+919876543210").commit();
        Activity w = open(next(signIn("asha@example.com", "homesweet1")));
        w.findViewById(R.id.btn_next).performClick();
        assertEquals(HomeActivity.class.getName(), next(w).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheFailureAndStays() {
        Activity signin = signIn("asha@example.com", "not-her-password");
        // A wrong password shows the failure text, starts nothing and stores no token.
        await("the failure", 15000, () -> texts(signin.getWindow().getDecorView()).contains("Invalid e-mail or password"));
        assertNull(shadowOf(signin).getNextStartedActivity());
        assertEquals("", storedSession());
    }

    @Test
    public void withAStoredSessionTheLauncherGoesStraightHomeAndIntoARoom() {
        // With the session StandIns.home() sets up, the launcher reaches Home, and the Living Room
        // card opens RoomActivity.
        Activity home = StandIns.home();
        Activity room = StandIns.room(home, "Living Room");
        assertEquals(RoomActivity.class, room.getClass());
    }
}
