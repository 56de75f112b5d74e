/*
 * Shows a base64-encoded image handed over in the launching intent under "imageData" in a zoomable
 * view, falling back to a bundled drawable when the data is absent or cannot be decoded. onCreate
 * wires up the views and action bar, then decodes on a separate thread so the work stays off the
 * UI thread. Each outcome returns to the UI thread through runOnUiThread, either inline for a
 * decoded bitmap or via setDefaultImage, and each one hides the progress bar.
 */
package com.eldara.activities_old;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.eldara.app.R;

import org.apache.commons.net.util.Base64;

public class ImageViewActivity extends AppCompatActivity {
    private SubsamplingScaleImageView mScaleImageView;
    private ProgressBar mProgressBar;

    String imageData="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        mScaleImageView =  findViewById(R.id.image_view_container);
        mProgressBar =  findViewById(R.id.load_photo_progress);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if(getIntent()!=null){
            imageData=getIntent().getStringExtra("imageData");
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty string skips decoding and goes straight to the placeholder.
                    if(!TextUtils.isEmpty(imageData)){
                        try {
                            byte[] byteArray = Base64.decodeBase64(imageData);
                            // BitmapFactory returns null rather than throwing when the bytes are
                            // not a recognised image format, hence the null check below.
                            final Bitmap image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            if(image!=null){
                                // Views may only be changed on the UI thread, so the decoded
                                // bitmap is posted there from the worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressBar.setVisibility(View.GONE);
                                        mScaleImageView.setBackgroundColor(getResources().getColor(R.color.transparent));
                                        mScaleImageView.setImage(ImageSource.bitmap(image));
                                    }
                                });
                            }else {
                                setDefaultImage();
                            }
                        }catch (Exception e){
                            // Any exception during decoding also ends in the placeholder, so the
                            // progress bar never stays visible.
                            Log.d("myTag", "onCreate: "+e.getMessage());
                            setDefaultImage();
                        }
                    }else {
                        setDefaultImage();
                    }
                }
            });
            thread.start();
        }else {
            setDefaultImage();
        }




    }

    /**
     * Posts to the UI thread itself, so it works whether called from the worker thread or from
     * onCreate; the placeholder gets a white background, while a real picture gets a transparent
     * one.
     */
    private void setDefaultImage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mScaleImageView.setBackgroundColor(getResources().getColor(R.color.white));
                mScaleImageView.setImage(ImageSource.resource(R.drawable.ic_node_remote));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // The action bar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
