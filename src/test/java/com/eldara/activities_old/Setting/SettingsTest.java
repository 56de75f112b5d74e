/*
 * Exercises the settings list and the screens behind its rows under Robolectric. Each row is
 * opened with tapRow, which clicks a position in a ListView and opens whatever activity the click
 * started, so screens can be chained: settings, then FAQs, then an answer. The row positions used
 * in the tests follow the order asserted in the first test: Profile, Notifications, FAQs, Contact
 * us.
 */
package com.eldara.activities_old.Setting;

import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.eldara.StandIns;
import com.eldara.activities_old.ContactUsActivity;
import com.eldara.app.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings list from the home screen's menu, and the FAQ screens behind it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    static Activity tapRow(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // getChildAt(position) equals the row at that adapter position only while the list is laid
        // out and unscrolled, so tapRow suits short lists shown from the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        return open(next(screen));
    }

    @Test
    public void theMenuOpensSettingsWhoseFaqsShowTheAnswerTapped() {
        Activity home = StandIns.home();
        shadowOf(home).clickMenuItem(R.id.settings);
        Activity settings = open(next(home));
        // The tests below rely on this order: position 0 is Profile, 1 Notifications, 2 FAQs and 3
        // Contact us.
        assertEquals(Arrays.asList("Profile", "Notifications", "FAQs", "Contact us"), texts(settings.findViewById(R.id.list_settings)));
        // Position 2 is FAQs.
        Activity faqs = tapRow(settings, R.id.list_settings, 2);
        // Position 1 is the second question, whose answer screen shows its title and its
        // paragraph.
        Activity answer = tapRow(faqs, R.id.mainListView, 1);
        assertEquals(Arrays.asList("test2", "your paragraph for test2 goes here"), texts(answer.findViewById(android.R.id.content)));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // Signing in first lets the Profile row open its screen without the home screen having
        // been visited.
        StandIns.signedIn();
        // Settings is built directly, without going through the home screen's menu.
        Activity settings = org.robolectric.Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(Profile.class, tapRow(settings, R.id.list_settings, 0).getClass());
        assertEquals(Arrays.asList("No notifications"), texts(tapRow(settings, R.id.list_settings, 1).findViewById(android.R.id.content)));
        assertEquals(ContactUsActivity.class, tapRow(settings, R.id.list_settings, 3).getClass());
    }

    @Test
    public void theFirstQuestionIsAnsweredByItsPlaceAndTest9WithoutItsQuestion() {
        Activity faqs = org.robolectric.Robolectric.buildActivity(Faqs.class).setup().get();
        Activity first = tapRow(faqs, R.id.mainListView, 0);
        assertEquals("How should questions for FAQs be formatted?", texts(first.findViewById(R.id.textView)).get(0));
        // Only the start of the first answer is compared, because its full text is long.
        assertEquals(true, texts(first.findViewById(R.id.displayTextView)).get(0).startsWith("All the questions should be numbered"));
        // Position 8, the ninth question, opens a screen that shows only its paragraph.
        assertEquals(Arrays.asList("your paragraph for test9 goes here"), texts(tapRow(faqs, R.id.mainListView, 8).findViewById(android.R.id.content)));
    }
}
