/*
 * Shows a room's scenes in a four-column, non-scrolling grid fed by a SceneAdapter, with a title
 * giving the scene count and an add button. The constructor sets up the grid and the add button,
 * hides that button for guest users when the host is a RoomActivity, and reads hideSwitches from
 * shared preferences. updateView takes a SceneDataHolder, treats a null list as empty and shows
 * the grid only when scenes exist. It pushes the list to the adapter on the first bind, or later
 * when needToRedrawScenes reports a change against previousScenes.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldara.activities_old.room.RoomActivity;
import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SceneDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SceneInformation;
import com.eldara.adapters_old.Room.SceneAdapter;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderSceneNew extends CustomDeviceViewHolder {
    String TAG = ViewHolderSceneNew.class.getName();
    View view;
    SceneDataHolder sceneDataHolder;
    List<SceneInformation> previousScenes;
    RecyclerView recyclerView;
    Boolean hideSwitches = false;
    SharedPreferences loginPreferences;


    SceneAdapter sceneAdapter;

    private TextView title;
    LinearLayout addScene;
    /**
     * Set after the first bind; together with the recycler's tag, it sends every later bind
     * through the change check.
     */
    boolean update = false;

    public ViewHolderSceneNew(View itemView, int viewType) {
        super(itemView);
        this.recyclerView = itemView.findViewById(R.id.scene_holder);
        title = itemView.findViewById(R.id.tv_title);
        addScene = itemView.findViewById(R.id.ll_add);
        // Visibility is set here only when the context is a RoomActivity; in any other host the
        // layout's own visibility stays.
        if(addScene.getContext() instanceof RoomActivity){
            if(((RoomActivity)addScene.getContext()).isGuestUser){
                addScene.setVisibility(View.GONE);
            }else {
                addScene.setVisibility(View.VISIBLE);
            }
        }
        addScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs updateView to have run first, because sceneDataHolder is assigned only
                // there.
                sceneDataHolder.onAddClick();
            }
        });

        sceneAdapter = new SceneAdapter();
        recyclerView.setAdapter(sceneAdapter);

        loginPreferences = EldaraApp.getInstance().getApplicationContext().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);

        hideSwitches = loginPreferences.getBoolean("hideSwitches", false);

        // Vertical scrolling is turned off so the grid does not scroll on its own inside the
        // enclosing list.
        GridLayoutManager lm = new GridLayoutManager(itemView.getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(lm);

        this.view = itemView;
    }


    public Context getContext() {
        return view.getContext();
    }

    @Override
    public void updateView(BaseDataHolder dataBase) {
        if (dataBase instanceof SceneDataHolder) {
            sceneDataHolder = (SceneDataHolder) dataBase;
            // A null list is replaced by an empty ArrayList so the size and comparison calls below
            // have a list to work on; the visibility check still reads the raw field.
            List<SceneInformation> scenes = sceneDataHolder.scenes != null ? sceneDataHolder.scenes : new ArrayList<SceneInformation>();

            Integer temp = (Integer) recyclerView.getTag();

            if(sceneDataHolder.scenes != null && sceneDataHolder.scenes.size() > 0){
                recyclerView.setVisibility(View.VISIBLE);
            }else {
                recyclerView.setVisibility(View.GONE);
            }

            // First bind: the tag is null and update is false. After that both are set, so only a
            // detected change refreshes the adapter.
            if (temp == null && !update) {
                recyclerView.setTag(new Integer(scenes.size()));
                previousScenes = scenes;

                int counter = previousScenes.size();
                String countText;
                // Counts under ten are padded to two digits: 7 shows "Scenes (07)" and 12 shows
                // "Scenes (12)".
                if(counter < 10){
                    countText = "0" + counter;
                }else {
                    countText = String.valueOf(counter);
                }
                title.setText("Scenes (" + countText + ")");


                // The cast requires the holder's list to be an ArrayList, or the empty one made
                // above; any other List type throws ClassCastException.
                sceneAdapter.setSceneList((ArrayList<SceneInformation>) previousScenes, sceneDataHolder);
                update = true;
            } else if (needToRedrawScenes(scenes)) {
                recyclerView.setTag(new Integer(scenes.size()));
                previousScenes = scenes;

                int counter = previousScenes.size();
                String countText;
                if(counter < 10){
                    countText = "0" + counter;
                }else {
                    countText = String.valueOf(counter);
                }
                title.setText("Scenes (" + countText + ")");

                sceneAdapter.setSceneList((ArrayList<SceneInformation>) previousScenes, sceneDataHolder);

            }
        }
    }

    private boolean needToRedrawScenes(List<SceneInformation> scenes) {
        if (previousScenes == null) {
            // Nothing to compare to, re-draw
            return true;
        } else if (previousScenes.size() != scenes.size()) {
            return true;
        } else {
            for (int i = 0; i < previousScenes.size(); i++) {
                // An index counts as changed when equals reports a difference or sceneImageString
                // differs, so an image change is caught even if equals ignores that field.
                // Previous entries need a non-null sceneImageString.
                if (!previousScenes.get(i).equals(scenes.get(i)) || !previousScenes.get(i).sceneImageString.equals(scenes.get(i).sceneImageString)) {
                    return true;
                }
            }
        }

        return false;
    }
}
