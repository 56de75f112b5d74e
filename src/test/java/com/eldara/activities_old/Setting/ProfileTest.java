/*
 * Runs the profile screen under Robolectric. Each test reaches it from the home screen's avatar
 * through profile(), changes one field through edit(), and then polls with await until the change
 * appears in the cloud's "users" record and on screen. The first test stores a non-square picture
 * URI and a phone number in "SharedPrefNew" before opening the screen. The second stores a Google
 * account whose id matches the stored "gid", so its edit reaches the user record looked up by gId.
 * The @After step clears that Google account so later tests start without it.
 */
package com.eldara.activities_old.Setting;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.eldara.StandIns;
import com.eldara.activities_old.otp.MobileVerificationActivity;
import com.eldara.app.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile screen from Home's avatar, and a Google user's profile edit sent by /user/signupgoogle. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // Location permission is granted on the application's shadow before any screen opens, so
        // the screens reached from home need not ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void signOutOfGoogle() {
        // The second test sets a last signed-in Google account; clearing it here keeps the next
        // test from starting as a Google user.
        GoogleSignIn.setLastSignedInAccount(null);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Activity profile() {
        Activity home = StandIns.home();
        // The avatar click only starts an activity; next(home) takes the started intent and open()
        // brings that screen up.
        home.findViewById(R.id.user_profile).performClick();
        return open(next(home));
    }

    /** Saves this value in the input dialog the tapped field opens. */
    static void edit(Activity profile, int field, String value) {
        profile.findViewById(field).performClick();
        StandIns.enter(profile, value);
    }

    @Test
    public void showsTheStoredProfileAndSendsAnEditedName() throws Exception {
        // The picture is 80 wide and 40 high, so the equal width and height asserted below show
        // that the screen does not display it in its stored shape.
        Bitmap wide = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        File png = new File(app().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is stored as a file URI string and the phone number as a plain string;
        // commit() writes them before the screen reads them.
        app().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).edit()
                .putString("pic", Uri.fromFile(png).toString()).putString("phone", "+919876543210").commit();
        Activity profile = profile();
        assertTrue(texts(profile.getWindow().getDecorView()).containsAll(Arrays.asList("Asha", "Rao", "asha@example.com", "+919876543210")));
        ImageView picture = profile.findViewById(R.id.userimg);
        // The picture appears only after a delay, so the test polls for up to 10 seconds instead
        // of checking at once.
        await("the picture", 10000, () -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());

        edit(profile, R.id.edit_first_name, "Ashwini");
        // The edit succeeds only when the cloud record with _id "u-asha" holds the new first name;
        // the screen's confirmation is checked afterwards.
        await("the name in the cloud", 10000, () -> "Ashwini".equals(cloud.find("users", "_id", "u-asha").get("firstName").getAsString()));
        await("the confirmation", 5000, () -> texts(profile.getWindow().getDecorView()).contains("First Name saved"));
    }

    @Test
    public void aGoogleUsersEditGoesByTheGoogleSignUpAndThePhoneFieldToVerification() {
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("g-2002", "asha@example.com", "Asha", "Rao"));
        // The stored "gid" equals the signed-in account's id, "g-2002".
        app().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).edit().putString("gid", "g-2002").commit();
        Activity profile = profile();
        edit(profile, R.id.surname, "Iyer");
        // The null check comes first because no record with this gId may exist until the edit has
        // gone through.
        await("the name in the cloud", 10000, () -> cloud.find("users", "gId", "g-2002") != null
                && "Iyer".equals(cloud.find("users", "gId", "g-2002").get("lastName").getAsString()));
        // The record found by gId has the same _id as the existing user, so the edit updated that
        // user and did not create a second one.
        assertEquals("u-asha", cloud.find("users", "gId", "g-2002").get("_id").getAsString());

        profile.findViewById(R.id.phone).performClick();
        // The phone field does not edit in place; tapping it starts MobileVerificationActivity,
        // read here from the started intent's component.
        assertEquals(MobileVerificationActivity.class.getName(), next(profile).getComponent().getClassName());
    }
}
