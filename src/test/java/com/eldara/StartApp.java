package com.eldara;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.app.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as a phone would do it: the cloud and device stand-ins, then the manifest's launcher activity with
 * EldaraApp, following the screens it opens. With -Dstart.signin=EMAIL/PASSWORD it signs in on the way (and
 * skips the phone code step).
 * Prints the texts of the screen it ends on and saves a screenshot of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandIns.start();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String signin = System.getProperty("start.signin", "");
        for (int step = 0; step < 6; step++) {
            Activity current = screen;
            try {
                await("a next screen", signin.isEmpty() ? 5000 : 30000, () -> shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError settled) {
                break;
            }
            Intent intent = shadowOf(current).getNextStartedActivity();
            if (intent.getComponent() == null) break;
            screen = StandIns.open(intent);
            if (!signin.isEmpty() && screen.findViewById(R.id.btn_email_login) != null) {
                screen.findViewById(R.id.btn_email_login).performClick();
            } else if (!signin.isEmpty() && screen.findViewById(R.id.input_email) != null) {
                ((EditText) screen.findViewById(R.id.input_email)).setText(signin.split("/")[0]);
                ((EditText) screen.findViewById(R.id.input_password)).setText(signin.split("/")[1]);
                screen.findViewById(R.id.btn_login).performClick();
            } else if (screen.findViewById(R.id.btn_next) != null) {
                screen.findViewById(R.id.btn_next).performClick();
            } else if (screen.findViewById(R.id.btn_skip) != null) {
                screen.findViewById(R.id.btn_skip).performClick();
            }
        }
        try {
            await("the screen to settle", 20000, () -> false);
        } catch (AssertionError settled) {
            // shown what it could in the time
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(root)) System.out.println("  " + text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertFalse(texts(root).isEmpty());
    }
}
