package com.eldara.utilities_old;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.dialog;
import static com.eldara.StandIns.held;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.resume;
import static com.eldara.StandIns.room;
import static com.eldara.StandIns.settings;
import static com.eldara.StandIns.signedIn;
import static com.eldara.StandIns.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.eldara.StandIns;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.app.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Room images: the phone's copy or the cloud's, chosen from the room's pictures or taken with the camera. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadUtilTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /**
     * instanceof is false for a null drawable too, so a view with no image or with a non-bitmap
     * drawable gives null.
     */
    static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The room-type dialog's second step, where a custom picture can be chosen or taken. */
    static View customPictures(Activity settings) {
        // The taps find controls by their text, so these labels and this order must match the
        // dialog's steps.
        tap(settings.getWindow().getDecorView(), "Change type");
        View type = dialog(settings, CustomInputDialogFragment.TAG);
        tap(type, "Next");
        tap(type, "Use a custom image");
        return type;
    }

    @Test
    public void aPictureOfTheRoomBecomesItsImageAndIsKeptOnThePhone() {
        Activity settings = settings(room(home(), "Living Room"));
        View type = customPictures(settings);
        RecyclerView pictures = type.findViewById(R.id.image_rv);
        // Waits for exactly one picture in the list, because the test clicks the child at index 0.
        await("the room's pictures", 10000, () -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).findViewById(R.id.iv_image).performClick();
        tap(type, "Save");
        await("the image set", 10000, () -> held("rooms", "r-living").get("imageId").getAsString().equals("img-sofa"));
        ImageView header = settings.findViewById(R.id.image_view_parallax_home);
        // A width of 4 tells the chosen picture apart from whatever bitmap the header showed
        // before. The same width is checked when the third test loads img-sofa from the cloud.
        await("the picture in the header", 10000, () -> shown(header) != null && shown(header).getWidth() == 4);
        // The copy is stored in the app directory named after the room id, in a file named after
        // the image id.
        assertTrue(new File(settings.getDir("r-living", 0), "img-sofa").exists());
    }

    @Test
    public void aCameraPictureIsUploadedAndBecomesTheRoomsImage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity settings = settings(room(home(), "Living Room"));
        customPictures(settings).findViewById(R.id.iv_add).performClick();
        // next gives the activity the settings screen started, here the camera screen, and open
        // brings it up.
        Activity camera = open(next(settings));
        tap(camera.getWindow().getDecorView(), "Click");
        // ResultHolder carries the captured image from the camera screen back to the settings
        // screen.
        await("the capture", 5000, () -> ResultHolder.getImage() != null);
        tap(camera.getWindow().getDecorView(), "Okay");
        assertTrue(camera.isFinishing());
        resume(settings);
        // The history goes from one entry to two, with the upload at index 1, and the room's
        // imageId must point at that new entry.
        await("the upload", 10000, () -> held("rooms", "r-living").getAsJsonArray("imageHistory").size() == 2);
        String id = held("rooms", "r-living").get("imageId").getAsString();
        assertEquals(held("rooms", "r-living").getAsJsonArray("imageHistory").get(1).getAsString(), id);
        // More than 100 characters of image data shows the photo's bytes were uploaded, not an
        // empty placeholder.
        assertTrue(held("images", id).get("imageData").getAsString().length() > 100);
        // After the upload the holder must be emptied, so a later visit does not upload the same
        // photo again.
        assertNull(ResultHolder.getImage());
        await("the picture in the header", 10000, () -> shown(settings.findViewById(R.id.image_view_parallax_home)).getWidth() == 512);
    }

    @Test
    public void theImageComesFromThePhonesCopyElseFromTheCloud() {
        signedIn();
        Application app = RuntimeEnvironment.getApplication();
        ImageView first = new ImageView(app), second = new ImageView(app);
        new ImageLoadUtil(app).setRoomId("r-living").setImageId("img-sofa").loadImageIntoImageView(first);
        await("the cloud's picture", 10000, () -> shown(first) != null && shown(first).getWidth() == 4);
        // Edits the cloud's data while holding the lock its server threads use, so no request
        // reads the array halfway through the removal.
        synchronized (cloud.db) {
            cloud.db.getAsJsonArray("images").remove(held("images", "img-sofa"));
        }
        new ImageLoadUtil(app).setRoomId("r-living").setImageId("img-sofa").loadImageIntoImageView(second);
        // Asserted at once, with no await: with the cloud copy gone, only the phone's copy saved
        // by the first load can fill the view, and it must do so before the call returns.
        assertNotNull(shown(second));
    }
}
