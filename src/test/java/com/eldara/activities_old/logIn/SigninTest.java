/*
 * Covers the login screen's routes against the `cloud` object: forgotten password, on-screen
 * validation, e-mail sign-up followed by sign-in, an address already taken, and Facebook and
 * Google sign-in. Each test starts from StandIns.start() with no current Facebook token and no
 * last Google account, so only the test that sets one signs in through it. login opens the screen
 * the launcher leads to when there is no session. accountSignIn is the shared path for both social
 * buttons: it clicks a button, expects Home at once, checks the greeting and the stored session,
 * and returns the cloud user found by the id field that button writes.
 */
package com.eldara.activities_old.logIn;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static com.eldara.activities_old.logIn.StartTest.signIn;
import static com.eldara.activities_old.logIn.StartTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldara.StandIns;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.activities_old.home.WelcomeActivity;
import com.eldara.app.R;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E-mail sign-in and forgotten password, e-mail sign-up, Facebook and Google, from the login screen against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // Both are static, so they are cleared before each test to keep one test's account out of
        // the next.
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.setLastSignedInAccount(null);
    }

    static Activity login() {
        // With no stored session, the launcher's first intent is the login screen, which is then
        // opened.
        return open(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void forgotSendsTheMailForAKnownAddressAndOffersAResendForAnUnknownOne() {
        Activity login = login();
        login.findViewById(R.id.btn_email_login).performClick();
        Activity signin = open(next(login));
        type(signin, R.id.input_email, "asha@example.com");
        // A known address gets the toast right away. The link is then awaited until it is enabled
        // again, which marks the answer, and no dialog follows on success.
        signin.findViewById(R.id.link_forgot).performClick();
        assertEquals("Please check Your mail for link to change password", ShadowToast.getTextOfLatestToast());
        await("the answer", 15000, () -> signin.findViewById(R.id.link_forgot).isEnabled());
        assertNull(ShadowDialog.getLatestDialog());

        type(signin, R.id.input_email, "nobody@example.com");
        signin.findViewById(R.id.link_forgot).performClick();
        // An unknown address ends in a dialog offering to retry sending the link.
        await("the failure", 15000, () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Retry sending forgot password link"));
    }

    @Test
    public void aShortPasswordOrAMalformedAddressIsRefusedOnTheScreen() {
        // signIn fills both fields and clicks login; a three-character password is refused with an
        // error set on the field.
        Activity signin = signIn("asha@example.com", "abc");
        assertEquals("cannot be less than 4", ((EditText) signin.findViewById(R.id.input_password)).getError().toString());
        type(signin, R.id.input_email, "asha.example.com");
        type(signin, R.id.input_password, "homesweet1");
        // A malformed address is refused with an error on the field and a "Login failed" toast.
        signin.findViewById(R.id.btn_login).performClick();
        assertEquals("enter a valid email address", ((EditText) signin.findViewById(R.id.input_email)).getError().toString());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signin).getNextStartedActivity());
        // Nothing starts and no session is stored after either refusal.
        assertEquals("", storedSession());
    }

    @Test
    public void aNewUserSignsUpThenSignsIn() {
        Activity login = login();
        login.findViewById(R.id.btn_email_signup).performClick();
        Intent signUpIntent = next(login);
        Activity signUp = open(signUpIntent);
        type(signUp, R.id.input_first_name, "Meera");
        type(signUp, R.id.input_last_name, "Iyer");
        type(signUp, R.id.input_email, "meera@example.com");
        type(signUp, R.id.input_password, "letmein7");
        signUp.findViewById(R.id.btn_signup).performClick();
        // Sign-up finishes with RESULT_OK, and the cloud now holds the new user with the typed
        // first name.
        await("sign-up", 15000, signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertEquals("Meera", cloud.find("users", "email", "meera@example.com").get("firstName").getAsString());
        // Robolectric does not pass results between activities, so the result is handed to the
        // login screen by hand; the login screen then asks for the e-mail address to be confirmed.
        shadowOf(login).receiveResult(signUpIntent, Activity.RESULT_OK, null);
        assertEquals("Please confirm your email address", ShadowToast.getTextOfLatestToast());

        // The new account can then sign in, and its first screen is WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), next(signIn("meera@example.com", "letmein7")).getComponent().getClassName());
    }

    /** The account's sign-in from the login screen ends on Home, greeting the user the cloud now holds. */
    static JsonObject accountSignIn(int button, String idKey, String id) {
        Activity login = login();
        login.findViewById(button).performClick();
        // A social button leads directly to Home, not through WelcomeActivity, with a session
        // stored and the user's first name in the greeting.
        Activity home = open(next(login));
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(storedSession().length() > 0);
        assertEquals("Hello, Meera!", ((TextView) home.findViewById(R.id.tv_welcome)).getText().toString());
        // The user is looked up by the field the button writes (fbid or gId), so finding it proves
        // the account was linked to that id.
        JsonObject user = cloud.find("users", idKey, id);
        assertEquals("meera@example.com", user.get("email").getAsString());
        assertEquals("Iyer", user.get("lastName").getAsString());
        return user;
    }

    @Test
    public void facebookWithATokenSignsInAsItsProfile() throws Exception {
        // The token's JSON carries the Facebook profile, which becomes the cloud user's id, e-mail
        // and names; the token itself is stored as fbtoken.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-7", new JSONObject().put("id", "fb-3003")
                .put("email", "meera@example.com").put("first_name", "Meera").put("last_name", "Iyer")));
        assertEquals("fb-token-7", accountSignIn(R.id.btn_facebook_login, "fbid", "fb-3003").get("fbtoken").getAsString());
    }

    @Test
    public void googleWithAnAccountSignsInAsIt() {
        // The last signed-in Google account supplies the id, e-mail and names that the cloud user
        // receives.
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("g-4004", "meera@example.com", "Meera", "Iyer"));
        assertEquals("Meera", accountSignIn(R.id.btn_google_login, "gId", "g-4004").get("firstName").getAsString());
    }

    @Test
    public void anAddressAlreadyTakenShowsTheFailure() {
        // The user count is taken first, to show that the refused sign-up adds no user.
        int users = cloud.db.getAsJsonArray("users").size();
        // The sign-up screen is opened with a direct intent from the login screen instead of
        // through its button.
        Activity signUp = open(new Intent(login(), EmailSignUpActivity.class));
        type(signUp, R.id.input_email, "asha@example.com");
        type(signUp, R.id.input_password, "another1");
        signUp.findViewById(R.id.btn_signup).performClick();
        await("the failure", 15000, () -> texts(signUp.getWindow().getDecorView()).contains("This e-mail is already registered"));
        // After the failure the button is enabled again, so the form can be sent once more.
        assertTrue(signUp.findViewById(R.id.btn_signup).isEnabled());
        assertEquals(users, cloud.db.getAsJsonArray("users").size());
    }
}
