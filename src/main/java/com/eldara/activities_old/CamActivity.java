/*
 * Captures one photo with CameraKitView and leaves it in ResultHolder for whoever opened this
 * screen. The first press of the button captures, scales the image to 512 pixels wide, compresses
 * it to JPEG, writes a copy to external storage, shows the preview and turns the button into an
 * okay button; a press while it reads okay closes the screen and leaves the image in ResultHolder.
 * Leaving through back instead clears ResultHolder, so the caller sees no image. The camera
 * permission is asked for at most once per instance, and each lifecycle callback is forwarded to
 * the camera view in step with the activity.
 */
package com.eldara.activities_old;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.camerakit.CameraKitView;
import com.eldara.app.R;
import com.eldara.utilities_old.LogHelper;
import com.eldara.utilities_old.ResultHolder;
import com.eldara.utilities_old.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CamActivity extends AppCompatActivity  {

    String TAG = CamActivity.class.getName();
    Button button;
    private CameraKitView cameraKitView;
    String img;
    byte [] capImg;
    File savedPhoto;
    ImageView imageView;
    public static final int CAMERA_REQ_CODE = 42;
    String imgName;
    Context mContext;
    /**
     * Set the first time the permission is requested, so onCreate and onResume do not both raise
     * the system dialog.
     */
    boolean cameraPermissionRequested;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam);
        mContext = this;
        button = (Button) findViewById(R.id.saveImg);
        cameraKitView = (CameraKitView) findViewById(R.id.camera);
        // Sets the capture resolution to about 1.9 megapixels before any photo is taken.
        cameraKitView.setImageMegaPixels(1.9f);
        imageView = (ImageView) findViewById(R.id.imgView);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text decides the mode: click means capture, okay means accept and
                // close.
                if(button.getText().equals(getString(R.string.click))) {
                    cameraKitView.captureImage(new CameraKitView.ImageCallback() {
                        @Override
                        public void onImage(CameraKitView cameraKitView, byte[] bytes) {
                            img = Base64.encodeToString(bytes, Base64.DEFAULT);
                            capImg = bytes;
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            Log.i(TAG, "image capp width " + bitmap.getWidth() + " image capp height " + bitmap.getHeight());
                            int w = 512;
                            // Height keeps the aspect ratio at a width of 512; a 1920 by 1080
                            // capture becomes 512 by 288, since 1080 times 512 over 1920 is 288.
                            int h = (int)(bitmap.getHeight() * (512.0 / bitmap.getWidth()));
                            Bitmap resized = Bitmap.createScaledBitmap(bitmap, w, h, true);
                            Log.i(TAG, "image capp width " + resized.getWidth() + " image capp height " + resized.getHeight());
                            ByteArrayOutputStream blob = new ByteArrayOutputStream();
                            // Quality 50 JPEG of the scaled bitmap replaces the raw capture bytes,
                            // so both the saved file and ResultHolder hold the smaller image.
                            resized.compress(Bitmap.CompressFormat.JPEG, 50, blob);
                            capImg = blob.toByteArray();
                            cameraKitView.setVisibility(View.INVISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(resized);
                            button.setText(getString(R.string.okay));
                            SimpleDateFormat imageDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                            String timeStamp = imageDateFormat.format(new Date());
                            // The name has a second-resolution timestamp, such as IMG_ followed by
                            // date, underscore and time, so two captures within one second would
                            // share a file name.
                            imgName = "IMG_" + timeStamp + ".jpg";
                            savedPhoto = new File(Environment.getExternalStorageDirectory(), imgName);
                            try {
                                FileOutputStream outputStream = new FileOutputStream(savedPhoto.getPath());
                                try {
                                    outputStream.write(capImg);
                                    LogHelper.i("image string size ",""+capImg.length);
                                } finally {
                                    outputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            imageCaptured(capImg);
                        }
                    });
                }
                // Checked after the capture branch, so any press made while the button reads okay
                // finishes the activity with the image kept.
                if(button.getText().equals(getString(R.string.okay))){
                    finish();
                }
            }
        });

        // Also requested in onResume if not yet asked. The outcome is handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionRequested = true;
            ActivityCompat.requestPermissions(CamActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQ_CODE);
        }
        /*actionBar settings */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    public void imageCaptured(byte [] bytes){
        // Clears whatever a previous capture left before storing the new bytes and name together.
        ResultHolder.dispose();
        ResultHolder.setImage(bytes);
        ResultHolder.setImageName(imgName);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        cameraKitView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!cameraPermissionRequested && ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionRequested = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQ_CODE);
        }
        // Forwarded after the permission check so the camera view resumes in the same pass.
        cameraKitView.onResume();
    }

    @Override
    protected void onPause() {
        // Pause and stop reach the camera view before the superclass, the reverse of start and
        // resume.
        cameraKitView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        cameraKitView.onStop();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_REQ_CODE) {
            // Looks for the camera entry in the results; on denial the user gets one feedback
            // message and the loop ends.
            for (int i = 0; i < grantResults.length; i++) {

                if(permissions[i].equals(Manifest.permission.CAMERA)) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Utils.operationFeedback("Please allow camera permission to capture photo",-1,1,this,false,0);

                    break;
                    }
                }
            }
            // Both branches forward the result so the camera view can react to the grant itself.
            cameraKitView.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
        else
            cameraKitView.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back means the capture is discarded, so ResultHolder is emptied after the normal back
        // handling.
        ResultHolder.setImage(null);
        ResultHolder.setImageName(null);
        finish();
    }

}
