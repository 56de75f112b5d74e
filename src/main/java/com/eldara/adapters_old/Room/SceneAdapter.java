/*
 * Shows scenes as tiles a quarter of the usable screen width, one tile per SceneInformation entry.
 * A tile flagged addScene shows a fixed add image cropped square with rounded corners. Other tiles
 * show a built-in image whose index is parsed from sceneImageString. Taps and long presses go to
 * the SceneDataHolder passed with the list in setSceneList, which must be called before any tile
 * is touched because that holder starts null.
 */
package com.eldara.adapters_old.Room;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.eldara.adapters_old.Room.DataHolders.SceneDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SceneInformation;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderSceneCustomSingleItem;
import com.eldara.app.R;
import com.eldara.app.Utils;
import com.eldara.infra.PicassoSingleton;
import com.eldara.utilities_old.DrawableUtil;
import com.eldara.utilities_old.SceneImageUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<SceneInformation> sceneInformations;
    LayoutInflater inflater;
    /**
     * Screen width less 44 dp, recomputed on each holder creation; each tile takes a quarter of
     * it.
     */
    int widthOfCompleteLayout;
    SceneDataHolder sceneDataHolder;
    SceneImageUtil sceneImageUtil = new SceneImageUtil();

    public SceneAdapter() {
        sceneInformations = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolderSceneCustomSingleItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (inflater == null)
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.scene_custom, parent, false);

        final WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        // On a 1080 px display where 44 dp is 132 px this is 948, giving 237 px tiles.
        widthOfCompleteLayout = size.x - Utils.dpToPx(44);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = widthOfCompleteLayout / 4;
        view.setLayoutParams(layoutParams);
        view.setMinimumWidth(widthOfCompleteLayout / 4);

        return new ViewHolderSceneCustomSingleItem(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates this holder type.
        ViewHolderSceneCustomSingleItem viewHolderSceneCustomSingleItem = (ViewHolderSceneCustomSingleItem) holder;

        if (sceneInformations.get(position).addScene == true) {
            viewHolderSceneCustomSingleItem.sceneName.setText(sceneInformations.get(position).name.trim());
            viewHolderSceneCustomSingleItem.sceneImage.setVisibility(View.VISIBLE);

            Picasso.with(holder.itemView.getContext())
                    .load(R.drawable.add_scene_filled)
                    .fit()
                    .transform(new CropSquareTransformation())
                    .transform(new RoundedCornersTransformation(16, 2))
                    .fit()
                    .centerInside()
                    .into(viewHolderSceneCustomSingleItem.sceneImage);

        } else {

            viewHolderSceneCustomSingleItem.sceneName.setText(sceneInformations.get(position).name.trim());
            viewHolderSceneCustomSingleItem.sceneImage.setVisibility(View.VISIBLE);
            // An empty image string skips the image load; otherwise the string must parse as an
            // integer that indexes SceneImageUtil.getImages(), or parseInt or the array access
            // throws.
            if(!sceneInformations.get(position).sceneImageString.isEmpty()) {

                Drawable drawable = DrawableUtil.initIcon(viewHolderSceneCustomSingleItem.sceneImage, sceneImageUtil.getImages()[Integer.parseInt(sceneInformations.get(position).sceneImageString)]);

                PicassoSingleton.getInstance(viewHolderSceneCustomSingleItem.sceneImage.getContext()).getPicasso();

                // The built-in drawable is shown as Picasso's placeholder, fitted inside the view.
                Picasso.with(viewHolderSceneCustomSingleItem.sceneImage.getContext())
                        .load(Environment.getExternalStorageDirectory())
                        .placeholder(drawable)
                        .fit()
                        .centerInside()
                        .into(viewHolderSceneCustomSingleItem.sceneImage);
            }

        }

        viewHolderSceneCustomSingleItem.materialRippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is fixed at bind time, so it is checked against the list as it stands
                // at click time; after setSceneList supplies a shorter list, the tap is ignored.
                if (position == -1 || position >= sceneInformations.size())
                    return;

                sceneDataHolder.onSceneClick(sceneInformations.get(position), v);

            }
        });

        viewHolderSceneCustomSingleItem.materialRippleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returns true even when the press is ignored, so the long press is always
                // consumed.
                if (position == -1 || position >= sceneInformations.size())
                    return true;

                sceneDataHolder.onSceneLongPress(sceneInformations.get(position), v);

                return true;
            }
        });
        holder.itemView.setClickable(true);
        holder.itemView.setFocusable(true);

    }

    @Override
    public int getItemCount() {
        return sceneInformations.size();
    }

    /**
     * Replaces the list and redraws every tile, so a list of another length is shown whole.
     */
    public void setSceneList(@NonNull ArrayList<SceneInformation> sceneInformations, @NonNull SceneDataHolder sceneDataHolder) {
        // The caller's list is kept by reference, not copied.
        this.sceneInformations = sceneInformations;
        this.sceneDataHolder = sceneDataHolder;
        notifyDataSetChanged();
    }

    public enum RowTypes {
        addScene, createdScene
    }


}
