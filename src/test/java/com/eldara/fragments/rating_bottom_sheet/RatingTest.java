/*
 * Drives the rating and feedback bottom sheets under Robolectric and checks what ends up in the
 * "rating" object of user u-asha in the StandIns cloud. The helpers open the rating sheet from the
 * drawer, set stars or feedback text and press submit. The tests then poll with await, because the
 * values reach the cloud only some time after the click. Four flows are covered: under five stars,
 * five stars or zero stars, invalid feedback, and the home screen prompt, which depends on install
 * time and a SharedPreferences key.
 */
package com.eldara.fragments.rating_bottom_sheet;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.shown;
import static com.eldara.StandIns.texts;
import static com.eldara.activities_old.home.HomeTest.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Rate us and feedback: from the drawer and from the home screen's own prompt. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** What the stand-in keeps of the rating, e.g. "3.0", or null. */
    static String stored(String key) {
        // Locks cloud.db so that this read does not interleave with other code synchronizing on
        // the same object.
        synchronized (cloud.db) {
            JsonObject user = cloud.find("users", "_id", "u-asha");
            // Gives null only when the user has no "rating" object yet; once a rating is kept,
            // feedback reads back as "" until some is written.
            return user.has("rating") ? user.getAsJsonObject("rating").get(key).getAsString() : null;
        }
    }

    static RatingBottomSheetDialogFragment rateUs(Activity home) {
        // Picks drawer entry 4 through HomeTest.drawer, then looks up the
        // RatingBottomSheetDialogFragment that this should bring up.
        drawer(home, 4);
        return shown(home, RatingBottomSheetDialogFragment.class);
    }

    /**
     * The int is set as a float rating, so 3 stars is kept as "3.0" and 5 as "5.0".
     */
    static void rate(RatingBottomSheetDialogFragment sheet, int stars) {
        ((RatingBar) sheet.getView().findViewById(R.id.rating_bar)).setRating(stars);
        sheet.getView().findViewById(R.id.submit_btn).performClick();
    }

    static void write(FeedbackBottomSheetDialogFragment sheet, String text) {
        ((EditText) sheet.getView().findViewById(R.id.feedback_tv)).setText(text);
        sheet.getView().findViewById(R.id.submit_btn).performClick();
    }

    static boolean showing(Activity home, Class<?> type) {
        // Checks every fragment in the support FragmentManager, so a dismissed sheet stops
        // counting once the manager drops it.
        return ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance);
    }

    @Test
    public void aRatingUnderFiveAsksForFeedbackAndBothAreSent() {
        Activity home = StandIns.home();
        rate(rateUs(home), 3);
        // Rating 3 is below five, so after the rating is kept a feedback sheet is expected, and
        // the rating stays "3.0" after the feedback is saved.
        await("the rating kept", 10000, () -> "3.0".equals(stored("rating")));
        write(shown(home, FeedbackBottomSheetDialogFragment.class), "The lights answer slowly, at times.");
        await("the feedback kept", 10000, () -> "The lights answer slowly, at times.".equals(stored("feedback")));
        assertEquals("3.0", stored("rating"));
    }

    @Test
    public void fiveStarsNeedNoFeedbackAndNoStarsAreRefused() {
        Activity home = StandIns.home();
        RatingBottomSheetDialogFragment sheet = rateUs(home);
        rate(sheet, 0);
        // Zero stars is rejected inside the sheet's own view, and stored() stays null because no
        // rating object was created.
        await("the refusal", 5000, () -> texts(sheet.getView()).contains("Ratings must be greater then 0"));
        assertNull(stored("rating"));
        rate(sheet, 5);
        await("the rating kept", 10000, () -> "5.0".equals(stored("rating")));
        // Five stars closes the sheet without asking for feedback.
        await("the sheet closed", 10000, () -> !showing(home, RatingBottomSheetDialogFragment.class));
        assertFalse(showing(home, FeedbackBottomSheetDialogFragment.class));
        // The sheet reads the stored rating back when it opens (and only logs it).
        rateUs(home);
        await("the stored rating read", 10000, () -> ShadowLog.getLogsForTag(RatingBottomSheetDialogFragment.class.getCanonicalName())
                .stream().anyMatch(l -> l.msg.contains("\"rating\":\"5.0\"")));
    }

    @Test
    public void feedbackThatIsEmptyTooLongOrOnlyDigitsIsNotSent() {
        Activity home = StandIns.home();
        rate(rateUs(home), 2);
        FeedbackBottomSheetDialogFragment sheet = shown(home, FeedbackBottomSheetDialogFragment.class);
        write(sheet, "   ");
        // Searches the whole dialog window rather than only the sheet's view; whitespace-only text
        // counts as empty.
        await("the ask", 5000, () -> texts(sheet.getDialog().getWindow().getDecorView()).contains("Please enter your feedback"));
        write(sheet, new String(new char[151]).replace('\0', 'a'));
        await("the limit", 5000, () -> texts(sheet.getDialog().getWindow().getDecorView()).contains("Feedback is too long"));
        write(sheet, "12345");
        await("the refusal", 5000, () -> texts(sheet.getDialog().getWindow().getDecorView()).contains("Please enter valid feedback"));
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.feedback_tv).getVisibility());
        // After three refused inputs the kept feedback is still the empty string that came with
        // the rating.
        assertEquals("", stored("feedback"));
        write(sheet, new String(new char[150]).replace('\0', 'a'));
        await("the feedback kept", 10000, () -> stored("feedback").length() == 150);
    }

    @Test
    public void theHomeScreenAsksAWeekAfterInstallUntilAnswered() {
        Activity fresh = StandIns.home();
        assertFalse(showing(fresh, RatingBottomSheetDialogFragment.class));
        // Moves the install time back 8 days. 8*24*3600 is computed as an int (691200), and the
        // trailing 1000L widens the product to a long: 691,200,000 ms.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).firstInstallTime = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        Activity weekOld = StandIns.home();
        // Cancelling the prompt counts as an answer, which is recorded as
        // lastRatingsUpdateTimeLocal in "SharedPrefNew".
        shown(weekOld, RatingBottomSheetDialogFragment.class).getDialog().cancel();
        await("the answer noted", 5000, () -> RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", 0)
                .contains("lastRatingsUpdateTimeLocal"));
        Activity again = StandIns.home();
        // With that key present, a later home screen does not prompt, even though the install is
        // over a week old.
        assertFalse(showing(again, RatingBottomSheetDialogFragment.class));
    }
}
