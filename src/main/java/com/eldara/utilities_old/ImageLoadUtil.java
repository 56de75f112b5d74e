package com.eldara.utilities_old;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.protocol_old.room.api.GetRoomImageAPI;
import com.squareup.picasso.Picasso;

import org.apache.commons.net.util.Base64;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Set the fields, then call loadImageIntoImageView. Order tried: inline base64 imageData, then the
 * file cached under roomId/imageId, then a server download, else a placeholder chosen by room
 * type.
 */
public class ImageLoadUtil {

    private Context context;

    // parameters variable for loading image
    private String roomType = "";
    private String imageId = "";
    private String imageData = "";
    private String roomId = "";
    private int subType = -1;

    private String TAG = ImageLoadUtil.class.getSimpleName();

    // latest load request per ImageView, so a late download only fills the view it was made for;
    // written on the UI thread and read on the download's thread
    private static final Map<ImageView, Object> latestRequests = Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());

    public ImageLoadUtil(Context activityContext){
        this.context = activityContext;
    }

    public ImageLoadUtil setRoomType(String roomType) {
        this.roomType = roomType;
        return  this;
    }

    public ImageLoadUtil  setImageId(String imageId) {
        this.imageId = imageId;
        return this;
    }

    public ImageLoadUtil  setImageData(String imageData) {
        this.imageData = imageData;
        return this;
    }

    public ImageLoadUtil setSubType(int subType) {
        this.subType = subType;
        return this;
    }

    public ImageLoadUtil setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    /**
     * The actual function call to laod the image into the respective room image view
     * @param roomImg
     */

    public void loadImageIntoImageView(ImageView roomImg) {
        // Clearing first stops a reused ImageView from showing the previous image while this one
        // loads.
        roomImg.setImageBitmap(null);
        final Object requestToken = new Object();
        latestRequests.put(roomImg, requestToken);
        if (imageData!=null && !imageData.isEmpty()){
            byte[] decodedString = Base64.decodeBase64(imageData);
            // decodeByteArray returns null for bytes it cannot decode, which leaves the view
            // blank.
            roomImg.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
             Log.d(TAG, "ImageData is not null");
        }
        else if (imageId!=null && !imageId.isEmpty()){
            // first find bitmap from internal storage if not found in that make an image download api call
            Bitmap myBitmap = new ImageSaver(context)
                    .setDirectoryName(roomId)
                    .setFileName(imageId).load();
            if (myBitmap != null){
                Log.d(TAG, "Bitmap is not null");
                roomImg.setImageBitmap(myBitmap);
            }
            else {
                // bit map is not found in the internal storage of the app we need to download it from server
                GetRoomImageAPI getRoomImageAPI = new GetRoomImageAPI(roomId, imageId);
                // Asynchronous: roomImg is captured and gets the bitmap when the response
                // arrives, unless it has been rebound meanwhile.
                getRoomImageAPI.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object value, String message) {
                        JSONObject response = (JSONObject) value;
                        if (response!=null){
                            JSONObject jsResponse = response.optJSONObject("image");
                            if (jsResponse!=null){
                                String imageData = jsResponse.optString("imageData");
                                // optString gives "" for a missing key, so a response without
                                // image data changes nothing.
                                if (!imageData.isEmpty()){
                                    byte[] decodedString = Base64.decodeBase64(imageData);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                    // save bitmap to internal storage for further use first
                                    new ImageSaver(context).setDirectoryName(roomId).setFileName(imageId).save(bitmap);
                                    if (latestRequests.get(roomImg) == requestToken) {
                                        roomImg.setImageBitmap(bitmap);
                                    }

                                    Log.d(TAG, "Bitmap is fetched");
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(Object value, String message) {
                        Log.d(TAG, "Bitmap fetched failed");
                    }
                });
            }
        }
        else { // handle loading default image
            RoomTypeImageUtil roomTypeImageUtil = new RoomTypeImageUtil();
            Picasso.with(context)
                    .load(Environment.getExternalStorageDirectory())
                    .placeholder(roomTypeImageUtil.getDrawableBasedOnRoomType(subType, roomType))
                    .fit()
                    .centerInside().into(roomImg);
            Log.d(TAG, "Default image loaded");
        }

    }


}
