/*
 * Draws a row of scene tiles into a LinearLayout inside a list item, one inflated tile per
 * SceneInformation, each a quarter of the default display's width. updateView takes a
 * SceneDataHolder and builds the tiles on its first bind. On later binds it rebuilds them only
 * when needToRedrawScenes finds that the list differs from previousScenes by size or by element
 * hash codes. The container's tag holds the scene count and marks that tiles exist. A click or
 * long press on a tile is passed to the current sceneDataHolder together with that tile's
 * SceneInformation.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SceneDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SceneInformation;
import com.eldara.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ViewHolderScene extends CustomDeviceViewHolder {
    String TAG = ViewHolderScene.class.getName();
    View view;
    SceneDataHolder sceneDataHolder;
    LinearLayout linearLayoutHeader;
    /**
     * Holds the list reference last used to build the tiles; needToRedrawScenes compares each new
     * list against it.
     */
    List<SceneInformation> previousScenes;

    public ViewHolderScene(View itemView, int viewType) {
        super(itemView);
        this.linearLayoutHeader = itemView.findViewById(R.id.container);
        this.view = itemView;
    }

    /**
     * Appends one scene_custom tile per entry to viewGroup and does not clear it first, so a
     * rebuild must call removeAllViews before this, as updateView does. width is the full display
     * width, and each tile gets width / 4, so 1080 px gives 270 px tiles.
     */
    public void createCustomSceneViews(ViewGroup viewGroup, int width, List<SceneInformation> scenes) {
        // Running counter used mod 3 to cycle through three colors. It advances only for non-add
        // tiles whose sceneImageString is empty or "3", so those tiles take colors 0, 1, 2, 0 in
        // turn.
        int color = 0;
        for (final SceneInformation sceneInformation : scenes) {
            View v = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scene_custom, viewGroup, false);

            MaterialRippleLayout cardView = v.findViewById(R.id.ripple);

            // The tile was inflated against the parent with attachToRoot false, so it already has
            // LayoutParams that can be resized here before it is added.
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = width / 4;
            v.setLayoutParams(params);
            // The ripple wrapper's tag holds the tile's root view, so code that holds the ripple
            // view can reach the whole tile.
            cardView.setTag(v);
            v.setMinimumWidth(params.width);
            TextView name = v.findViewById(R.id.scenename);
            ProgressBar progressBar = v.findViewById(R.id.progressBar);
            name.setText(sceneInformation.name);
            ImageView imgScene = v.findViewById(R.id.sceneimg);
            imgScene.setVisibility(View.VISIBLE);
            int[] images = new int[]{R.drawable.scene0, R.drawable.scene2, R.drawable.scene3};
            // Add entries load the add_scene_filled drawable through Picasso, cropped square with
            // rounded corners (radius 16, margin 2) and fitted inside the image view.
            if (sceneInformation.addScene) {
                Picasso.with(getContext())
                        .load(sceneInformation.addScene ? R.drawable.add_scene_filled : images[color++ % 3])
                        .fit()
                        .transform(new CropSquareTransformation())
                        .transform(new RoundedCornersTransformation(16, 2))
                        .fit()
                        .centerInside()
                        .into(imgScene);
            } else {
                // Every other scene starts from the same scene_1 bitmap, made circular, then
                // tinted with one entry of array_color_scene in LIGHTEN mode.
                Drawable mDrawable
                        = imgScene.getContext().getResources().getDrawable(R.drawable.scene_1);
                // The cast requires scene_1 to resolve to a BitmapDrawable; any other drawable
                // type throws ClassCastException here.
                RoundedBitmapDrawable roundedDrawable
                        = RoundedBitmapDrawableFactory.create(imgScene.getResources(),
                        ((BitmapDrawable) mDrawable).getBitmap());
                roundedDrawable.setCircular(true);

                int[] bubbleColors = getContext().getResources().getIntArray(R.array.array_color_scene);

                Random random = new Random();

                int colorr = random.nextInt(3);

                // An empty string or "3" takes the next color in the cycle: the first such tile
                // gets bubbleColors[0] and the second gets bubbleColors[1]. Any other value is
                // parsed as an index into bubbleColors, so it must be non-null, numeric and within
                // the array's length.
                if (sceneInformation.sceneImageString.equals("") || sceneInformation.sceneImageString.equals("3")) {
                    roundedDrawable.setColorFilter(new PorterDuffColorFilter(bubbleColors[color++ % 3], PorterDuff.Mode.LIGHTEN));
                } else {
                    roundedDrawable.setColorFilter(new PorterDuffColorFilter(bubbleColors[Integer.parseInt(sceneInformation.sceneImageString)], PorterDuff.Mode.LIGHTEN));
                }

                imgScene.setImageDrawable(roundedDrawable);
            }
            v.setClickable(true);
            v.setFocusable(true);

            // Each listener below captures this iteration's final sceneInformation, so every tile
            // reports its own scene.
            viewGroup.addView(v);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sceneDataHolder is read when the click happens, so the click goes to
                    // whichever holder was bound most recently.
                    sceneDataHolder.onSceneClick(sceneInformation, v);
                }
            });

            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    sceneDataHolder.onSceneLongPress(sceneInformation, v);

                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    public Context getContext() {
        return view.getContext();
    }

    @Override
    public void updateView(BaseDataHolder dataBase) {
        if (dataBase instanceof SceneDataHolder) {
            sceneDataHolder = (SceneDataHolder) dataBase;

            // The tag is null until this holder first builds tiles; after that it holds the number
            // of scenes drawn.
            Integer totalSceneIHaveData = (Integer) linearLayoutHeader.getTag();

            // Tiles are sized from the whole default display width, not from the container's
            // measured width.
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            if (totalSceneIHaveData == null) {
                linearLayoutHeader.setTag(new Integer(sceneDataHolder.scenes.size()));
                createCustomSceneViews(linearLayoutHeader, width, sceneDataHolder.scenes);
                previousScenes = sceneDataHolder.scenes;
            } else if (needToRedrawScenes(sceneDataHolder.scenes)) {
                linearLayoutHeader.setTag(new Integer(sceneDataHolder.scenes.size()));
                // Old tiles must be removed first because createCustomSceneViews only appends.
                linearLayoutHeader.removeAllViews();
                createCustomSceneViews(linearLayoutHeader, width, sceneDataHolder.scenes);
                previousScenes = sceneDataHolder.scenes;
            }
        }
    }

    /**
     * Reports a change when there is no previous list, the sizes differ, or any index has a
     * different hashCode. For example, previous [A, B] and new [A, C] return true at index 1.
     */
    private boolean needToRedrawScenes(List<SceneInformation> scenes) {
        if (previousScenes == null) {
            // Nothing to compare to, re-draw
            return true;
        } else if (previousScenes.size() != scenes.size()) {
            return true;
        } else {
            for (int i = 0; i < previousScenes.size(); i++) {
                // What counts as a change depends on SceneInformation.hashCode; with the default
                // Object hashCode this compares object identity.
                if (previousScenes.get(i).hashCode() != scenes.get(i).hashCode()) {
                    return true;
                }
            }
        }

        return false;
    }
}
