package com.eldara.activities_old;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.next;
import static com.eldara.activities_old.home.HomeTest.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.eldara.StandIns;
import com.eldara.activities_old.Setting.Profile;
import com.eldara.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Contact us from the home drawer: the dialer and e-mail with a phone number, Profile first without one. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /**
     * Reads the number the app keeps under "phone" in its private preferences. A missing key
     * yields "?", so a wait for a real number or for "" cannot pass before the key is written.
     */
    static String phone() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).getString("phone", "?");
    }

    static Activity contactUs(String mobileNumber) {
        // As a verification on this phone leaves it: the number stored in the cloud and in the app.
        synchronized (cloud.db) {
            cloud.find("users", "_id", "u-asha").addProperty("mobileNumber", mobileNumber);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).edit()
                .putString("phone", mobileNumber).commit();
        Activity home = StandIns.home();
        // Both the cloud and the preferences were given the same number, so the wait passes once
        // preferences hold it, whatever the app's sync writes meanwhile.
        await("the app's sync of the number", 30000, () -> phone().equals(mobileNumber));
        // Drawer index 3 is the entry expected to start the contact screen, which the class-name
        // assertion below confirms.
        drawer(home, 3);
        Intent intent = next(home);
        assertEquals(ContactUsActivity.class.getName(), intent.getComponent().getClassName());
        return StandIns.open(intent);
    }

    @Test
    public void withAPhoneNumberItOffersTheDialerAndEmail() {
        Activity contact = contactUs("9876543210");
        // With a number on file, no prompt dialog may have been shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        contact.findViewById(R.id.call).performClick();
        Intent dial = next(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial number asserted is a fixed one, not the user's stored number.
        assertEquals("tel:+15550100", dial.getDataString());
        contact.findViewById(R.id.icon_mail).performClick();
        // The mail intent arrives inside the started intent's EXTRA_INTENT, so the SENDTO
        // assertions read the inner intent.
        Intent mail = next(contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@eldara.example", mail.getDataString());
        assertEquals("Hello,\nI am Asha asha@example.com", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutOneItSendsToProfileFirst() {
        // An empty number makes the screen open with the prompt instead of the contact options.
        Activity contact = contactUs("");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You must add your phone number before contacting us", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Profile.class.getName(), next(contact).getComponent().getClassName());
        // The negative button is pressed on the same dialog afterwards, and finishing is awaited
        // rather than asserted at once.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("the screen to close", 5000, contact::isFinishing);
    }
}
