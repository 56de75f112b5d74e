/*
 * Shows room images in a grid and tracks one selected image with an overlay. Each RoomDrawable is
 * either a saved image with a non-empty image id, shown from its decoded bitmap, or a built-in
 * drawable resource, shown as the Picasso placeholder. A click reports the item to the
 * OnImageClickListener using the overload that matches its kind, moves selectedPosition there, and
 * rebinds everything so only that row shows the overlay. addImageToList turns a Base64 string into
 * a bitmap and appends it as a saved image.
 */
package com.eldara.adapters_old;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldara.app.R;
import com.eldara.model.RoomDrawable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.net.util.Base64;

public class RoomTypeImageSelectionAdapter extends RecyclerView.Adapter<RoomTypeImageSelectionAdapter.ViewHolder> {

  private OnImageClickListener imageClickListener;
  private ArrayList<RoomDrawable> roomTypeWithImages;
  /**
   * -1 means no image is selected.
   */
  private int selectedPosition = - 1;

  public RoomTypeImageSelectionAdapter(boolean hasFixedSize,
                                       int selectedPosition,
                                       ArrayList<RoomDrawable> roomTypeWithImages,
                                       OnImageClickListener onImageClickListener) {
    // The caller's initial selection is applied only when hasFixedSize is true; otherwise nothing
    // starts selected.
    if (hasFixedSize) {
      this.selectedPosition = selectedPosition;
    }
    this.roomTypeWithImages = roomTypeWithImages;
    this.imageClickListener = onImageClickListener;
  }

  @NonNull
  @Override
  public RoomTypeImageSelectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_room_image,
        parent,
        false));
  }

  @Override
  public void onBindViewHolder(@NonNull RoomTypeImageSelectionAdapter.ViewHolder holder, final int position) {
    // A null entry binds nothing, so the row keeps the image and overlay of whatever view was
    // recycled.
    if (roomTypeWithImages.get(position) != null) {
      // A non-empty image id marks a saved image, whose bitmap was decoded in addImageToList.
      if (roomTypeWithImages.get(position).getImageId() != null && !roomTypeWithImages.get(position).getImageId().isEmpty
          ()) {
        holder.imageView.setImageBitmap(roomTypeWithImages.get(position).getBitmap());
      } else {
        // The item's drawable resource is passed as the placeholder, fitted and centered inside
        // the view.
        Picasso.with(holder.imageView.getContext()).load(Environment.getExternalStorageDirectory())
            .placeholder(holder.imageView.getContext().getResources().getDrawable(roomTypeWithImages.get(position)
                .getDrawableIds())).fit().centerInside().into(holder.imageView);
      }

      // The overlay is set or cleared on each bind, so recycled rows never keep a stale highlight.
      if (selectedPosition == position) {
        holder.alpha.setVisibility(View.VISIBLE);
      } else {
        holder.alpha.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty; addImageToList creates the list on first use.
    return roomTypeWithImages == null ? 0 : roomTypeWithImages.size();
  }

  public void addImageToList(String imageString, String imageId) {
    byte[] decodedString = Base64.decodeBase64(imageString);
    // decodeByteArray returns null for data that is not a decodable image, and then nothing is
    // added.
    Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    if (bm != null) {
      RoomDrawable roomDrawable = new RoomDrawable(imageId, imageString, bm);
      if (roomTypeWithImages == null) {
        roomTypeWithImages = new ArrayList<>();
      }
      roomTypeWithImages.add(roomDrawable);
      // The new image goes to the end of the list, so the selected index stays valid.
      notifyDataSetChanged();
    }
  }

  /**
   * Saved images are reported with their id and Base64 data, and built-in ones with their drawable
   * id.
   */
  public interface OnImageClickListener {
    //When un saved image is selected it will get the drawable id
    void onImageItemClick(int roomImageId);

    //When saved image is selected it will get the image string with id
    void onImageItemClick(String roomImageId, String roomImageString);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    View alpha;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.iv_image);
      alpha = itemView.findViewById(R.id.view_alpha);
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getAdapterPosition is -1 while the holder is detached or its position is pending, and
          // then the listener is skipped.
          if (imageClickListener != null && getAdapterPosition() != - 1) {
            if (roomTypeWithImages.get(getAdapterPosition()).getImageId() != null &&
                !roomTypeWithImages.get(getAdapterPosition()).getImageId().isEmpty()) {
              imageClickListener.onImageItemClick(roomTypeWithImages.get(getAdapterPosition()).getImageId(),
                  roomTypeWithImages.get(getAdapterPosition()).getImageData());
            } else {

              imageClickListener.onImageItemClick(roomTypeWithImages.get(getAdapterPosition()).getId());
            }
          }
          // The selection moves even without a listener. With the selection at 2, a click on 5
          // sets 5, and the full rebind hides the overlay at 2.
          selectedPosition = getAdapterPosition();
          notifyDataSetChanged();
        }
      });
    }
  }
}
