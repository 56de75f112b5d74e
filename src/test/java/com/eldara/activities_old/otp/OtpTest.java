/*
 * Robolectric tests cover the phone code step after e-mail sign-in (OtpActivity) and the mobile
 * verification screens. Each code is read back from the ShadowLog entries tagged
 * PhoneAuthProvider. The helpers build on each other: phoneSignIn signs in, passes the welcome
 * screen and asks for a code; sendCode submits a number, confirms the dialog and opens the code
 * screen; verification builds MobileVerificationActivity for a signed-in user. The tests check
 * sign-in with a right code and refusal of a wrong one. They also check that the number is saved
 * to the cloud and to SharedPreferences, what two wrong codes do, and the 180-second wait before a
 * new code.
 */
package com.eldara.activities_old.otp;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static com.eldara.activities_old.logIn.StartTest.signIn;
import static com.eldara.activities_old.logIn.StartTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.eldara.StandIns;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.app.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The phone code step after sign-in (OtpActivity) and mobile verification, with the Firebase Auth stand-in's codes. */
@RunWith(RobolectricTestRunner.class)
public class OtpTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // ACCESS_FINE_LOCATION is granted on the application's shadow before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The text is set directly on the view, so no key events or typing are simulated; the cast
     * fails if the id is not an EditText.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code the Firebase Auth stand-in made and logged for the n-th verification of this test. */
    static String code(int n) {
        // The wait is for at least n entries, so earlier codes in the same test are still counted.
        await("the code", 10000, () -> ShadowLog.getLogsForTag("PhoneAuthProvider").size() >= n);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // n counts from 1, and the greedy ".*: " removes everything up to the last ": ". For
        // example, an entry "sent: 123456" gives "123456".
        return logs.get(n - 1).msg.replaceAll(".*: ", "");
    }

    /** The phone code step after e-mail sign-in, for a user without a phone number. */
    static Activity phoneSignIn() {
        // signIn comes from StartTest. The screen it leads to is opened, and its btn_next leads to
        // the OTP screen.
        Activity welcome = open(next(signIn("asha@example.com", "homesweet1")));
        welcome.findViewById(R.id.btn_next).performClick();
        Activity otp = open(next(welcome));
        type(otp, R.id.et_phone_number, "9876543210");
        otp.findViewById(R.id.btn_generate_otp).performClick();
        // The code itself is discarded here; the call only waits until one has been logged, before
        // the "OTP sent" toast is awaited.
        code(1);
        await("the code sent", 5000, () -> "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
        return otp;
    }

    /** From the verification screen: the number confirmed, a code sent, and the code screen it opens. */
    static Activity sendCode(Activity verification, String number) {
        type(verification, R.id.et_mobile_number, number);
        verification.findViewById(R.id.iv_submit).performClick();
        // The latest dialog must be the confirmation raised by iv_submit, and its positive button
        // sends the code.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The screen started next by the verification screen is opened and returned as the code
        // screen.
        return open(next(verification));
    }

    static ActivityController<MobileVerificationActivity> verification() {
        StandIns.signedIn();
        // setup() creates, starts and resumes the screen with canFinish set to true. The
        // controller is returned so a test can pause and resume it later.
        return Robolectric.buildActivity(MobileVerificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MobileVerificationActivity.class).putExtra("canFinish", true)).setup();
    }

    @Test
    public void thePhoneCodeSignsInAndLeadsHome() {
        Activity otp = phoneSignIn();
        type(otp, R.id.et_otp, code(1));
        otp.findViewById(R.id.btn_sign_in).performClick();
        // The screen started next after a right code must be HomeActivity.
        assertEquals(HomeActivity.class.getName(), next(otp).getComponent().getClassName());
        // A non-empty stored session shows that the sign-in was kept as well as the screen moved
        // on.
        assertTrue(storedSession().length() > 0);
    }

    @Test
    public void aWrongPhoneCodeIsRefused() {
        Activity otp = phoneSignIn();
        // A code certain to be wrong is chosen: "111111" if the real code is "000000", otherwise
        // "000000".
        type(otp, R.id.et_otp, code(1).equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btn_sign_in).performClick();
        await("the refusal", 5000, () -> "Incorrect OTP".equals(ShadowToast.getTextOfLatestToast()));
        // No screen may be started after the refusal.
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void theVerifiedNumberIsSavedAndSentToTheCloud() {
        Activity home = StandIns.home();
        await("the verify snackbar", 10000, () -> withText(home.getWindow().getDecorView(), "verify") != null);
        withText(home.getWindow().getDecorView(), "verify").performClick();
        // The screen opened from the snackbar is the verification screen, and the code screen
        // follows from it.
        Activity code = sendCode(open(next(home)), "9876543210");
        type(code, R.id.et_otp, code(1));
        code.findViewById(R.id.iv_submit).performClick();
        assertEquals(HomeActivity.class.getName(), next(code).getComponent().getClassName());
        // The number reaches the cloud user u-asha with +91 put before the ten digits typed.
        await("the number in the cloud", 10000, () -> "+919876543210".equals(cloud.find("users", "_id", "u-asha").get("mobileNumber").getAsString()));
        // The same number is stored under "phone" in the SharedPrefNew preferences.
        assertEquals("+919876543210", RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE)
                .getString("phone", ""));
    }

    @Test
    public void twoWrongCodesGoBackAndSayWhy() {
        ActivityController<MobileVerificationActivity> verification = verification();
        Activity code = sendCode(verification.get(), "9876543211");
        String wrong = code(1).equals("000000") ? "111111" : "000000";
        type(code, R.id.et_otp, wrong);
        code.findViewById(R.id.iv_submit).performClick();
        // After the first wrong code the message shows and the code screen stays open.
        await("the refusal", 5000, () -> texts(code.getWindow().getDecorView()).contains("Incorrect OTP"));
        assertFalse(code.isFinishing());
        type(code, R.id.et_otp, wrong);
        code.findViewById(R.id.iv_submit).performClick();
        // The second wrong code closes the code screen.
        await("the way back", 5000, code::isFinishing);
        // Pausing and resuming the verification screen runs its resume path, where the reason is
        // expected to appear.
        verification.pause().resume();
        await("the reason", 5000, () -> texts(verification.get().getWindow().getDecorView())
                .contains("Too many invalid OTP attempts. Please try again."));
        // After two wrong codes the cloud user's mobileNumber must still be the empty string.
        assertEquals("", cloud.find("users", "_id", "u-asha").get("mobileNumber").getAsString());
    }

    @Test
    public void aNumberWaits180SecondsBeforeAnotherCode() {
        ActivityController<MobileVerificationActivity> verification = verification();
        Activity code = sendCode(verification.get(), "9876543212");
        // The resend link is disabled right after a code has been sent.
        assertFalse(code.findViewById(R.id.tv_resend_sms).isEnabled());
        // The same number is submitted again at once on the verification screen.
        type(verification.get(), R.id.et_mobile_number, "9876543212");
        verification.get().findViewById(R.id.iv_submit).performClick();
        // The minutes may read 03 or 02: 180 s shows as 03:00, and any time that passes before the
        // check brings it down to 02:59 or less.
        await("the wait", 5000, () -> texts(verification.get().getWindow().getDecorView()).stream()
                .anyMatch(t -> t.matches("please try after 0[23]:[0-9]{2} minutes for \\+91 9876543212")));

        // Idling the main looper for 181 s runs its delayed tasks that are due by then, past the
        // 180 s wait, so the resend link becomes enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(code.findViewById(R.id.tv_resend_sms).isEnabled());
        // The MobileMap entry for the number is rewritten to 181000 ms before
        // System.currentTimeMillis(). A check against that map then finds more than 180 s gone.
        // commit() writes it before the tap below.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefMobile", Context.MODE_PRIVATE).edit()
                .putString("MobileMap", "{\"9876543212\":\"" + (System.currentTimeMillis() - 181000) + "\"}").commit();
        code.findViewById(R.id.tv_resend_sms).performClick();
        // A second logged code shows that the resend really asked for a new code.
        code(2);
    }
}
