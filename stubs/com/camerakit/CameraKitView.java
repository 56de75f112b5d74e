// Stand-in for CameraKit's CameraKitView: no camera here; a plain View whose captureImage hands back
// a JPEG of what the view shows, at the size asked for (setImageMegaPixels, else the view size).
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;

/** The lifecycle and permission calls are no-ops: there is no device to open or close. */
public class CameraKitView extends View {

    private float imageMegaPixels;

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageMegaPixels(float megaPixels) {
        imageMegaPixels = megaPixels;
    }

    /** Calls back on the main looper. */
    public void captureImage(ImageCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            float aspect = getWidth() > 0 && getHeight() > 0 ? (float) getWidth() / getHeight() : 4f / 3f;
            int w = imageMegaPixels > 0 ? (int) Math.sqrt(imageMegaPixels * 1e6 * aspect) : getWidth();
            int h = imageMegaPixels > 0 ? (int) (w / aspect) : getHeight();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            if (getWidth() > 0 && getHeight() > 0) {
                Canvas canvas = new Canvas(bitmap);
                canvas.scale((float) bitmap.getWidth() / getWidth(), (float) bitmap.getHeight() / getHeight());
                draw(canvas);
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            callback.onImage(this, jpeg.toByteArray());
        });
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Receives a captured JPEG. */
    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }
}
