/*
 * Robolectric tests of the camera screen and the image viewer. shoot takes over after some screen
 * has started the camera: it taps Click, waits for ResultHolder to hold the picture, then confirms
 * or backs out, and checks that the camera finishes. One test follows a kept picture into
 * EditRemoteActivity's image field, and another checks that backing out leaves ResultHolder empty.
 * viewer opens ImageViewActivity with a given imageData extra, for both a real PNG and an empty
 * string.
 */
package com.eldara.activities_old;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.eldara.StandIns;
import com.eldara.app.R;
import com.eldara.utilities_old.ResultHolder;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A picture taken with the camera reaches the screen that asked for it; the image viewer shows what it is given. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // Grants CAMERA to the app under test before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Takes a picture on the camera screen this activity started and confirms it (true) or backs out (false). */
    static Activity shoot(Activity asking, boolean keep) {
        Activity camera = open(next(asking));
        tap(camera.getWindow().getDecorView(), "Click");
        // The picture is in ResultHolder before either button is pressed; the choice that follows
        // decides whether it is kept.
        await("the picture", 5000, () -> ResultHolder.getImage() != null);
        if (keep) tap(camera.getWindow().getDecorView(), "Okay");
        else camera.onBackPressed();
        // The camera must finish whether the picture is kept or backed out of.
        assertTrue(camera.isFinishing());
        return camera;
    }

    @Test
    public void aPictureTakenForARemoteBecomesItsImage() {
        synchronized (StandIns.cloud.db) {
            // Set under the cloud.db lock before the room opens, so the app loads the node with
            // this remote version.
            StandIns.node("1B1A5000000000D4", "N0TV2").getAsJsonObject("remoteData").addProperty("remoteVersion", 2);
        }
        // The long press on the tile yields an intent, which open starts as the remote's settings
        // screen.
        Activity settings = open(StandIns.longPress(StandIns.room(StandIns.home(), "Living Room"), "Living TV"));
        settings.findViewById(R.id.edit_remote).performClick();
        // Built through a controller so the test can pause and resume the edit screen later.
        ActivityController<EditRemoteActivity> edit = Robolectric.buildActivity(EditRemoteActivity.class, next(settings)).setup();
        edit.get().findViewById(R.id.edit_image_url).performClick();
        shoot(edit.get(), true);
        // The image is checked only after a pause and resume, the same steps that returning from
        // the camera would cause.
        edit.pause().resume();
        ImageView image = edit.get().findViewById(R.id.image_url_content);
        assertTrue(image.getDrawable() instanceof RoundedBitmapDrawable);
        // The stored bitmap is 512 px wide.
        assertEquals(512, ((RoundedBitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void backingOutOfTheCameraHandsNothingBack() {
        // A plain Activity asks for the camera, so this test does not depend on any app screen.
        Activity asking = Robolectric.buildActivity(Activity.class).setup().get();
        asking.startActivity(new Intent(asking, CamActivity.class));
        shoot(asking, false);
        assertNull(ResultHolder.getImage());
    }

    static SubsamplingScaleImageView viewer(String imageData) {
        Activity a = Robolectric.buildActivity(ImageViewActivity.class, new Intent().putExtra("imageData", imageData)).setup().get();
        // Loading is taken as done once the progress view is GONE.
        await("the image", 5000, () -> a.findViewById(R.id.load_photo_progress).getVisibility() == View.GONE);
        return a.findViewById(R.id.image_view_container);
    }

    @Test
    public void theViewerShowsTheImageGivenElseAPlaceholder() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 30 by 20 PNG, Base64-encoded, must show at its source width of 30 with a background of
        // color 0.
        SubsamplingScaleImageView shown = viewer(Base64.getEncoder().encodeToString(png.toByteArray()));
        assertEquals(30, shown.getSWidth());
        assertEquals(0, ((ColorDrawable) shown.getBackground()).getColor());
        // With an empty string, the viewer is expected to show a white background, 0xFFFFFFFF, as
        // its placeholder.
        shown = viewer("");
        assertEquals(0xFFFFFFFF, ((ColorDrawable) shown.getBackground()).getColor());
    }
}
