/*
 * Builds a room scene from the current switch states of the room's devices and sends it as JSON,
 * either to add a new scene or to replace an existing one. While in the foreground the activity
 * listens for model updates: it registers in onResume and unregisters in onPause. On each update,
 * if a room is set, it calls switchesFragment.newInstance on the UI thread with the room's devices
 * and scenes. makeScene collects a list of port and state pairs for each device id. createScene
 * and editScene both call it, serialise the result with Gson and finish the screen once the server
 * replies. Both methods need roomCurrent set, and editScene also needs oldScene.
 */
package com.eldara.activities_old;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.fragments.SwitchesFragment;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.Scene;
import com.eldara.protocol_old.room.api.AddSceneToRoomAPI;
import com.eldara.protocol_old.room.api.EditEntireSceneFromRoomAPI;
import com.eldara.protocol_old.user.UserHelper;

import java.util.ArrayList;

public class SceneActivity extends ExtendedActivity implements EldaraCustomEventListener<Boolean> {

    Room roomCurrent;
    /**
     * The scene being edited. Its name identifies it in the edit request, and the object itself is
     * looked up in roomCurrent.scenes to be replaced.
     */
    Scene oldScene;
    Button save;
    EditText tvSceneName;
    String sceneName;
    SwitchesFragment switchesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so update events arrive only while the screen is
        // in the foreground.
        Manager.getIntance().modelUpdated.register(this);
        if (roomCurrent != null) {
            switchesFragment.newInstance(UserHelper.getDevices(roomCurrent), roomCurrent.scenes, roomCurrent.temporary, roomCurrent, false, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Manager.getIntance().modelUpdated.unregister(this);
    }

    @Override
    public void eventHappened(Boolean object, EldaraCustomEvent<Boolean> source) {
        if (Manager.getIntance().modelUpdated.isThisSameEvent(source)) {
            // The Thread is only used as a Runnable here. runOnUiThread calls its run method,
            // which runs the wrapped Runnable on the UI thread, and no separate thread is started.
            SceneActivity.this.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    if (roomCurrent != null) {
                        switchesFragment.newInstance(UserHelper.getDevices(roomCurrent), roomCurrent.scenes, roomCurrent.temporary, roomCurrent, false, false);
                    }

                }
            }));
        }

    }

    /**
     * The scene is added to roomCurrent.scenes before the request is sent, and removed again if
     * the request fails. The screen closes in both cases.
     */
    public void createScene() {

        final Scene scene = makeScene();

        roomCurrent.scenes.add(scene);
        Gson gson = new Gson();
        // Gson serialises the whole Scene, including the parts map that makeScene filled.
        String sceneContent = gson.toJson(scene);

        AddSceneToRoomAPI addSceneToRoomAPI = new AddSceneToRoomAPI(roomCurrent.id, sceneContent);
        addSceneToRoomAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                finish();

            }

            @Override
            public void onFailure(Object result, String message) {
                roomCurrent.scenes.remove(scene);
                SceneActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SceneActivity.this, "Scene failed", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });

    }

    public Scene makeScene() {
        final Scene scene = new Scene();
        // Each device gets at most one entry, keyed by its id. Devices that are neither curtains
        // nor EldaraBasic get none. A device matching both types is handled as a curtain, because
        // that branch is tested first.
        for (Device device : UserHelper.getDevices(roomCurrent)) {
            if (device instanceof EldaraCurtain) {
                ArrayList<Scene.SceneData> sceneDatas = new ArrayList<>();
                EldaraCurtain curtain = (EldaraCurtain) device;
                for (Switch myswitch : curtain.switches) {
                    Scene.SceneData sceneData = new Scene.SceneData();
                    sceneData.port = myswitch.port;
                    // A null state shows a toast and stops reading this curtain's remaining
                    // switches. The entries already collected are still stored.
                    if (myswitch.state == null) {
                        Toast.makeText(this, "Data mismatch", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (myswitch.state.intValue() == 60) {
                        // only this curtain state is stored in the scene
                        sceneData.state = myswitch.state;
                        sceneDatas.add(sceneData);
                    }
                }
                scene.parts.put(device.id, sceneDatas);
            } else if (device instanceof EldaraBasic) {
                ArrayList<Scene.SceneData> sceneDatas = new ArrayList<>();
                EldaraBasic basic = (EldaraBasic) device;
                for (Switch myswitch : basic.switches) {
                    Scene.SceneData sceneData = new Scene.SceneData();
                    sceneData.port = myswitch.port;
                    // For example, switches on ports 1, 2 and 3 where port 2's state is null store
                    // only port 1. Port 3 is never read.
                    if (myswitch.state == null) {
                        Toast.makeText(this, "Data mismatch", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        sceneData.state = myswitch.state;
                        sceneDatas.add(sceneData);
                    }
                }
                scene.parts.put(device.id, sceneDatas);
            }
        }
        return scene;
    }
    public void editScene(){
        final Scene scene = makeScene();
        Gson gson = new Gson();
        String sceneContent = gson.toJson(scene);

        // The old scene's name tells the server which scene to overwrite. The new content comes
        // from the current switch states.
        EditEntireSceneFromRoomAPI editSceneFromRoomAPI = new EditEntireSceneFromRoomAPI(Manager.sessionToken, roomCurrent.id, sceneContent, oldScene.name);
        editSceneFromRoomAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, final String message) {
                // Replaces the old scene at its own position so the list order is kept. For scenes
                // [A, B, C], editing B gives index 1 and the result [A, new, C]. If oldScene is no
                // longer in the list, index is -1 and the list is left unchanged.
                int index = roomCurrent.scenes.indexOf(oldScene);
                if (index >= 0) {
                    roomCurrent.scenes.remove(index);
                    roomCurrent.scenes.add(index, scene);
                }
                finish();
            }

            @Override
            public void onFailure(Object result, String message) {
                SceneActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SceneActivity.this, "Scene failed", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
