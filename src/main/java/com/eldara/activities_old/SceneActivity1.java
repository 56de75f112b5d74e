/*
 * Runs a two-page flow that creates a new scene for a room or edits an existing one, then saves it
 * to the server. On page one, a SwitchesSelectionFragment shows the shared `devices` list. On page
 * two, a SwitchesFragment is where appliance states are set. The next button checks that every
 * selected TV remote has commands and opens CustomDialogClass, which collects a name and an image
 * index and calls createScene or editScene. Both build the scene with makeScene from live device
 * states and selection flags, and both finish the activity whether the server call succeeds or
 * fails. While the activity is resumed, model-update events refresh connection states and the
 * page-two fragment.
 */
package com.eldara.activities_old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.Room.DataHolders.ACIRRemoteData;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.ACDisplayDetails;
import com.eldara.adapters_old.Scheduler.DataHolders.TvSTBSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.DevicesSelectionAdapter;
import com.eldara.app.R;
import com.eldara.constants.CommonConstants;
import com.eldara.constants.FirebaseConstants;
import com.eldara.fragments.SwitchesFragment;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.manager_old.Manager;
import com.eldara.model.CommandsObject;
import com.eldara.model.MultiPortData;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.PolarRemoteAC;
import com.eldara.protocol_old.polar.PolarRemoteACHelper;
import com.eldara.protocol_old.polar.PolarRemoteTV;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.Scene;
import com.eldara.protocol_old.room.api.AddSceneToRoomAPI;
import com.eldara.protocol_old.room.api.EditEntireSceneFromRoomAPI;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.utilities_old.SceneImageUtil;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the Boolean event listener so eventHappened receives the manager's model-updated
 * event, but only between the register call in onResume and the unregister call in onPause.
 */
public class SceneActivity1 extends ExtendedActivity implements EldaraCustomEventListener<Boolean> {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scene);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The home arrow enabled here is handled in onOptionsItemSelected, which routes it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        selectAll = (Button) findViewById(R.id.selectAll);
        done = (Button) findViewById(R.id.done);
        textView = (TextView) findViewById(R.id.textView);
        next = (Button) findViewById(R.id.next);
        divider = findViewById(R.id.divider);

        // The list is created before any fragment is added, so addTvData and getDeviceSetup never
        // see it as null while the activity is alive.
        tvSTBSchedulerDataHolderArrayList = new ArrayList<>();




        // The extras bundle must exist, and roomId is read as a Serializable and cast to String; a
        // missing sceneName means a new scene is being created.
        String roomId = (String)(getIntent().getSerializableExtra("roomId"));
        String sceneName = getIntent().getExtras().getString("sceneName");

        manager = Manager.getIntance();
        // Later code dereferences roomCurrent without checking it, so the room id passed in must
        // resolve to a room known to the manager.
        roomCurrent = manager.getRoomObjectForId(roomId);

        // A non-null sceneOld puts the whole flow into edit mode: it changes which analytics
        // events are logged, fills in the dialog, leads to editScene instead of createScene, and
        // makes makeScene reuse the old scene id.
        if(sceneName != null){
            sceneOld = roomCurrent.getScene(sceneName);
        }



        sceneSwitchesSelectionFragment = new SwitchesSelectionFragment();
        // The same devices list object is handed to the fragment; the done check and
        // isDeviceSelected read isSelected from its entries, so the field must not be reassigned
        // after this point.
        sceneSwitchesSelectionFragment.newInstance(roomCurrent, sceneOld, devices);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, sceneSwitchesSelectionFragment, SwitchesSelectionFragment.class.getName()).commit();

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sceneSwitchesSelectionFragment.selectAll();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop stops at the first selected entry; an empty list leaves the flag false
                // and shows the toast below.
                boolean isOneAnySelected = false;
                for(DevicesSelectionAdapter.DeviceList d : devices){
                    if(d.isSelected == true){
                        isOneAnySelected = true;
                        break;
                    }
                }
                if(isOneAnySelected){
                    // Setting page to 2 is what makes eventHappened start re-initialising
                    // switchesFragment on model updates.
                    page = 2;
                    textView.setText("Set Appliances");
                    next.setVisibility(View.VISIBLE);
                    selectAll.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);

                    // The second fragment is added with add, not replace, into the same container,
                    // so the selection fragment stays in the fragment manager under it.
                    switchesFragment = new SwitchesFragment();
                    switchesFragment.setParameters(false, false, devices, sceneOld);
                    switchesFragment.newInstance(UserHelper.getDevices(roomCurrent), roomCurrent.scenes, roomCurrent.temporary, roomCurrent, false, false);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment, switchesFragment, SwitchesFragment.class.getName()).commit();

                    // Analytics tell add and edit flows apart only by whether sceneOld is null.
                    Bundle bundle = new Bundle();

                    if(sceneOld==null){
                        bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ADD_SCENE_DONE_CLICKED);
                        LogEventCustomAnalytics.getInstance(SceneActivity1.this).logEventCustom(FirebaseConstants.ADD_SCENE_DONE_CLICKED, bundle);
                    }
                    else
                    {
                        bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.EDIT_SCENE_DONE_CLICKED);
                        LogEventCustomAnalytics.getInstance(SceneActivity1.this).logEventCustom(FirebaseConstants.EDIT_SCENE_DONE_CLICKED, bundle);
                    }
                }
                else {
                    Toast.makeText(SceneActivity1.this, "You need to select atleast 1 appliance", Toast.LENGTH_SHORT).show();
                }

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name after the loops means no selected TV remote has an empty command
                // list; the break leaves only the remote loop, so a later Polar device can
                // overwrite the name, and the message names just one remote.
                String deviceName = "";
                for(Device d : UserHelper.getDevices(roomCurrent)){
                    if(d instanceof EldaraPolar){
                        for(PolarRemote polarRemote : ((EldaraPolar)d).getPolarRemotes().values()){
                            if(isDeviceSelected(d, polarRemote)){
                                if(!polarRemote.noRemote && polarRemote instanceof PolarRemoteTV){
                                    TvSTBSchedulerDataHolder tvSTBSchedulerDataHolder = getDeviceSetup(polarRemote.nodeId);
                                    // Only a holder that exists but has no commands blocks the
                                    // flow; a selected TV remote with no holder at all passes, and
                                    // makeScene then stores its entry without tvCommands.
                                    if(tvSTBSchedulerDataHolder != null && (tvSTBSchedulerDataHolder.tvCommandsList == null || tvSTBSchedulerDataHolder.tvCommandsList.size() == 0)){
                                        deviceName = polarRemote.name;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if(!deviceName.isEmpty()){
                    operationFeedback("Please add function for "+deviceName, -1, -1);
                }
                else {
                    Bundle bundle = new Bundle();

                    if (sceneOld == null) {
                        bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ADD_SCENE_NEXT_CLICKED);
                        LogEventCustomAnalytics.getInstance(SceneActivity1.this).logEventCustom(FirebaseConstants.ADD_SCENE_NEXT_CLICKED, bundle);
                    } else {
                        bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.EDIT_SCENE_NEXT_CLICKED);
                        LogEventCustomAnalytics.getInstance(SceneActivity1.this).logEventCustom(FirebaseConstants.EDIT_SCENE_NEXT_CLICKED, bundle);
                    }

                    // The dialog gets sceneOld so that its save button picks createScene for a new
                    // scene and editScene for an existing one.
                    CustomDialogClass customDialogClass = new SceneActivity1.CustomDialogClass(SceneActivity1.this, sceneOld);
                    customDialogClass.show();
                }

            }
        });
    }

    /**
     * Adds the scene to the local room list before the server call and removes it again if the
     * call fails, so the list matches the server result; a duplicate name sends nothing and leaves
     * the dialog open.
     */
    public void createScene(final String sceneName, String sceneImageData, final CustomDialogClass customDialogClass) {

        if (checkSceneAlreadyCreatedOrNot(sceneName) == false) {
            final com.eldara.protocol_old.room.Scene scene = makeScene(sceneName, sceneImageData);
            roomCurrent.scenes.add(scene);

            Gson gson = new Gson();
            // The scene is serialised with Gson, so the request body carries whatever fields
            // makeScene filled, including the parts map keyed by device id.
            AddSceneToRoomAPI addSceneToRoomAPI = new AddSceneToRoomAPI(roomCurrent.id, gson.toJson(scene));
            addSceneToRoomAPI.execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object object, String reason) {
                    // UI work from the callback is posted through runOnUiThread so that setResult,
                    // the dialog and finish run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the caller receives the motion sensor scene request
                            // code as the result code, with the new scene name under "data".
                            // The activity finishes on both success and failure.
                            setResult(CommonConstants.REQUEST_CODE_MOTION_SENSORSCENE_ACTIVITY, new Intent().putExtra("data", sceneName));
                            enableNext();
                            if (customDialogClass != null && customDialogClass.isShowing())
                                customDialogClass.dismiss();
                            finish();
                        }
                    });
                }

                @Override
                public void onFailure(Object object, String reason) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the optimistic add from before the request, using the same
                            // Scene object that was added.
                            roomCurrent.removeScene(scene);
                            Toast.makeText(SceneActivity1.this, "Scene failed", Toast.LENGTH_SHORT).show();
                            enableNext();
                            customDialogClass.dismiss();
                            finish();
                        }
                    });
                }
            });
        } else {
            // The dialog stays open here, so the user can change the name and press save again.
            operationFeedback("scene name already exist, try with different name", -1, -1);
        }

    }

    /**
     * Compares names exactly and case-sensitively, skipping null scenes and null or empty names; a
     * null room or scene list gives false. For example, "Movie" does not clash with an existing
     * "movie".
     */
    public boolean checkSceneAlreadyCreatedOrNot(String sceneName) {
        boolean isRepeated = false;
        if (roomCurrent != null && roomCurrent.scenes != null) {
            for (com.eldara.protocol_old.room.Scene scene : roomCurrent.scenes) {
                if (scene != null && scene.name != null && !scene.name.isEmpty()) {
                    if (scene.name.equals(sceneName)) {
                        isRepeated = true;
                        break;
                    }
                }
            }
        }
        return isRepeated;
    }

    /**
     * The isFinishing check skips the UI post when the activity is already closing.
     */
    private void enableNext() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    next.setEnabled(true);
                }
            });
        }
    }

    /**
     * Unlike createScene, runs no duplicate-name check; the server is told the old name so it can
     * find the scene to replace, and the local list changes only after success.
     */
    public void editScene(final String sceneName, String sceneImageData, final CustomDialogClass customDialogClass) {

        Gson gson = new Gson();
        final com.eldara.protocol_old.room.Scene scene = makeScene(sceneName, sceneImageData);
        // sceneOld is non-null here because the dialog calls editScene only when its own sceneOld
        // is set.
        EditEntireSceneFromRoomAPI editEntireSceneFromRoomAPI = new EditEntireSceneFromRoomAPI(Manager.sessionToken, roomCurrent.id, gson.toJson(scene), sceneOld.name);
        editEntireSceneFromRoomAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object object, String reason) {
                // The old scene is looked up by its previous name and then by its index; if it is
                // not found the index is -1 and the local list is left unchanged.
                int indexOfScene = roomCurrent.scenes.indexOf(roomCurrent.getScene(sceneOld.name));
                // Replacing at the same index keeps the scene order; for example, scenes [A, B, C]
                // with B edited into B2 become [A, B2, C].
                if (indexOfScene >= 0) {
                    roomCurrent.scenes.remove(indexOfScene);
                    roomCurrent.scenes.add(indexOfScene, scene);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableNext();
                        if (customDialogClass != null && customDialogClass.isShowing())
                            customDialogClass.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Object object, String reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SceneActivity1.this, "Scene failed", Toast.LENGTH_SHORT).show();
                        enableNext();
                        if (customDialogClass != null && customDialogClass.isShowing())
                            customDialogClass.dismiss();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Builds a Scene from the current live state of each device in the room, not from stored
     * defaults. Parts are keyed by device id and hold only selected, connected devices or
     * sub-parts, as isDeviceSelected decides; the name and image index come from the dialog.
     */
    public Scene makeScene(String sceneName, String sceneImageData) {
        com.eldara.protocol_old.room.Scene scene = new com.eldara.protocol_old.room.Scene();
        scene.name = sceneName;
        scene.sceneImageData = sceneImageData;
        // Reusing the old id keeps the edited scene's identity on the server.
        if (sceneOld != null) {
            scene.setId(sceneOld.getId());
        }

        for (Device device : UserHelper.getDevices(roomCurrent)) {
            // The first instanceof test that matches wins. Curtain and RGB devices must stay ahead
            // of the EldaraBasic branch if they are subtypes of it, or they would be stored as
            // plain switches.
            if (device instanceof EldaraCurtain) {//  ************************************** CURTAIN SCENE *****************************************
                // A curtain is selected as a whole device, so its selection entry uses the device
                // itself as the internal object.
                if (isDeviceSelected(device,device)) {
                    ArrayList<Scene.SceneData> sceneDataList = new ArrayList<>();
                    for (Switch switchCurtain : ((EldaraBasic) device).switches) {
                        Scene.SceneData sceneData = new Scene.SceneData();
                        sceneData.port = switchCurtain.port;
                        // A null state shows a toast and stops reading further switches of this
                        // curtain; the entries gathered so far are still stored.
                        if (switchCurtain.state == null) {
                            Toast.makeText(SceneActivity1.this, "Data mismatch", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Only switches whose state equals 60 are stored; for example, curtain
                        // switches with states 60 and 0 give a one-entry list.
                        if(switchCurtain.state == 60){
                            sceneData.state = switchCurtain.state;
                            sceneDataList.add(sceneData);
                        }

                    }
                    // A selected curtain is always put into parts, even when no switch matched and
                    // its list is empty.
                    scene.parts.put(device.id, sceneDataList);
                }
            } else if (device instanceof EldaraRGBController) {// **************************************** RGB SCENE *****************************************

                // An RGB controller is selected as a whole device, and all its port values go into
                // one SceneData as MultiPortData.
                ArrayList<Scene.SceneData> sceneDatas = new ArrayList<>();
                Scene.SceneData sceneData = new Scene.SceneData();
                boolean isAnySwitchSelected = false;

                if (isDeviceSelected(device,device)) {
                    MultiPortData multiPortData = new MultiPortData();
                    // The first three switches must exist; a null state is stored as 0.
                    multiPortData.port1 = ((EldaraRGBController) device).switches.get(0).state == null ? 0 : ((EldaraRGBController) device).switches.get(0).state;
                    multiPortData.port2 = ((EldaraRGBController) device).switches.get(1).state == null ? 0 : ((EldaraRGBController) device).switches.get(1).state;
                    multiPortData.port3 = ((EldaraRGBController) device).switches.get(2).state == null ? 0 : ((EldaraRGBController) device).switches.get(2).state;
                    // The fourth port is optional: with fewer than four switches the size check
                    // short-circuits to 0. For example, three switches with states 10, 20 and null
                    // give ports 10, 20, 0, 0.
                    multiPortData.port4 = ((EldaraRGBController) device).switches.size() < 4 || ((EldaraRGBController) device).switches.get(3).state == null ? 0 : ((EldaraRGBController) device).switches.get(3).state;
                    sceneData.multiPortData = multiPortData;
                    isAnySwitchSelected = true;
                }
                if (isAnySwitchSelected) {
                    sceneDatas.add(sceneData);
                }
                if (isAnySwitchSelected) {
                    scene.parts.put(device.id, sceneDatas);
                }
            } else if (device instanceof EldaraBasic) {//  ******************************* BASIC SCENE (SWITCHES RELATED) ***********************
                // Basic devices are selected switch by switch, so each Switch object is the
                // internal device passed to isDeviceSelected.
                ArrayList<Scene.SceneData> sceneDatas = new ArrayList<>();
                boolean isAnySwitchSelected = false;
                for (Switch s : ((EldaraBasic) device).switches) {
                    if (isDeviceSelected(device,s)) {
                        Scene.SceneData sceneData = new Scene.SceneData();
                        sceneData.port = s.port;
                        if (s.state == null) {
                            Toast.makeText(SceneActivity1.this, "Data mismatch", Toast.LENGTH_SHORT).show();
                            // the switches collected so far are still stored
                            isAnySwitchSelected = true;
                            break;
                        }
                        sceneData.state = s.state;
                        if(!isAnySwitchSelected){
                            isAnySwitchSelected = true;
                        }
                        sceneDatas.add(sceneData);
                    }

                }
                // A device with no selected switch is left out of parts entirely.
                if (isAnySwitchSelected) {
                    scene.parts.put(device.id, sceneDatas);
                }

            } else if (device instanceof EldaraPolar) {//  ************************ POLAR SCENE *******************************
                // Each remote of a Polar device is selected on its own; remotes flagged noRemote
                // are skipped even when selected.
                ArrayList<Scene.SceneData> sceneDatas = new ArrayList<>();
                boolean isAnySwitchSelected = false;
                EldaraPolar eldaraPolar = (EldaraPolar) device;
                for (PolarRemote polarRemote : eldaraPolar.getPolarRemotes().values()) {
                    if (isDeviceSelected(device,polarRemote) && !polarRemote.noRemote) {
                        if (polarRemote instanceof PolarRemoteAC) {
                            // The remote's on and off IR codes are derived from its stored buttons
                            // and remote version, and are then compared with the node's last sent
                            // code.
                            ACIRRemoteData acirRemotePower = PolarRemoteACHelper.convertButtonToTemperatureData(polarRemote.buttons, polarRemote.getRemoteVersion());
                            ACDisplayDetails acDisplayDetails = new ACDisplayDetails();
                            PolarRemoteACHelper.setInitialDisplay(eldaraPolar.getNode(polarRemote.nodeId), acirRemotePower, acDisplayDetails);

                            Scene.SceneData sceneData = new Scene.SceneData();
                            sceneData.blasterDeviceId = polarRemote.objectId;
                            sceneData.temperature = ((PolarRemoteAC) polarRemote).temperature;
                            sceneData.fanspeed = ((PolarRemoteAC) polarRemote).fanspeed;
                            sceneData.mode = Utils.getModeCodeFromModeName(((PolarRemoteAC) polarRemote).modeName);
                            // AC power is stored as 1 when on and 0 when off, alongside the
                            // temperature, fan speed and mode code read from the remote.
                            sceneData.state = ((PolarRemoteAC) polarRemote).power ? 1 : 0;
                            sceneData.nodeId = polarRemote.nodeId;

                            // A code is recorded only when the node has a non-empty last sent IR
                            // code; onlyPower becomes true when that code equals the derived On or
                            // Off code, otherwise false, and onCode always holds the On code.
                            if (!eldaraPolar.getNode(polarRemote.nodeId).getLastIRDATAOnOffSent().equals("")) {
                                sceneData.code = eldaraPolar.getNode(polarRemote.nodeId).getLastIRDATAOnOffSent();
                                if (acirRemotePower.OnData.equals(sceneData.code) || acirRemotePower.OffData.equals(sceneData.code)) {
                                    sceneData.onlyPower = true;
                                } else {
                                    sceneData.onlyPower = false;
                                }

                                sceneData.onCode = acirRemotePower.OnData;
                            }

                            if (!isAnySwitchSelected) {
                                isAnySwitchSelected = true;
                            }

                            sceneDatas.add(sceneData);

                        } else if (polarRemote instanceof PolarRemoteTV) {
                            Scene.SceneData sceneData = new Scene.SceneData();
                            // A TV entry is marked with isTv and carries the commands collected
                            // through addTvData, which are attached only when the list is
                            // non-empty.
                            sceneData.isTv = true;
                            sceneData.nodeId = polarRemote.nodeId;
                            sceneData.blasterDeviceId = polarRemote.objectId;
                            TvSTBSchedulerDataHolder tvSTBSchedulerDataHolder = getDeviceSetup(polarRemote.nodeId);
                            if(tvSTBSchedulerDataHolder != null && tvSTBSchedulerDataHolder.tvCommandsList != null && tvSTBSchedulerDataHolder.tvCommandsList.size() > 0)
                                sceneData.tvCommands = tvSTBSchedulerDataHolder.tvCommandsList;

                            if (!isAnySwitchSelected) {
                                isAnySwitchSelected = true;
                            }

                            sceneDatas.add(sceneData);
                        }
                    }
                }
                if (isAnySwitchSelected) {
                    scene.parts.put(device.id, sceneDatas);
                }
            }
        }
        return scene;
    }


    /**
     * Searches linearly by node id and returns the first matching holder, or null when the list is
     * empty or has no match.
     */
    private TvSTBSchedulerDataHolder getDeviceSetup(String nodeId) {
        if (tvSTBSchedulerDataHolderArrayList != null && tvSTBSchedulerDataHolderArrayList.size() > 0) {
            for (int i = 0; i < tvSTBSchedulerDataHolderArrayList.size(); i++) {
                if (tvSTBSchedulerDataHolderArrayList.get(i).nodeId.equals(nodeId))
                    return tvSTBSchedulerDataHolderArrayList.get(i);
            }
        }

        return null;
    }




    /**
     * A non-static inner dialog, so its save handler can call the outer activity's createScene and
     * editScene and pass itself, which lets them dismiss it when the request ends.
     */
    public class CustomDialogClass extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        /**
         * Holds a decimal index into sceneImageUtil.getImages() as a string; this string is what
         * becomes the scene's sceneImageData.
         */
        String sceneImageString = "0";
        SceneImageUtil sceneImageUtil;
        EditText editText;
        Button save;
        ImageView left;
        ImageView right, img;
        Scene sceneOld;
        public Manager manager;

        public CustomDialogClass(Activity a, Scene sceneOld) {
            super(a);
            this.c = a;
            this.sceneOld = sceneOld;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            sceneImageUtil = new SceneImageUtil();
            setContentView(R.layout.dialog_addscene);
            editText = (EditText) findViewById(R.id.sceneName);
            save = (Button) findViewById(R.id.save);
            save.setOnClickListener(this);
            left = (ImageView) findViewById(R.id.left);
            right = (ImageView) findViewById(R.id.right);
            left.setOnClickListener(this);
            right.setOnClickListener(this);
            img = (ImageView) findViewById(R.id.img);

            // When editing, the name is filled in and the stored image index is reused, except
            // that "3" or an empty value resets it to "0"; sceneImageData must be non-null here.
            if (sceneOld != null) {
                editText.setText(sceneOld.name);
                sceneImageString = sceneOld.sceneImageData;
                if (sceneOld.sceneImageData.equals("3") || sceneOld.sceneImageData.equals("")) {
                    sceneImageString = "0";
                } else {
                    sceneImageString = sceneOld.sceneImageData;
                }
            }
            // setBackground exists from API 16, so older devices fall back to
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= 16)
                img.setBackground(getResources().getDrawable(sceneImageUtil.getImages()[Integer.parseInt(sceneImageString)]));
            else
                img.setBackgroundDrawable(getResources().getDrawable(sceneImageUtil.getImages()[Integer.parseInt(sceneImageString)]));

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.save:
                    // The trimmed name is the one saved, so a name of only spaces is rejected. The
                    // created event is logged right after the call, before the server answers.
                    String sceneName = editText.getText().toString();
                    Bundle bundle = new Bundle();
                    if (sceneName.trim().length() > 0) {
                        if (sceneOld == null) {
                            createScene(sceneName.trim(), sceneImageString, this);
                            bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ADD_SCENE_CREATED);
                            LogEventCustomAnalytics.getInstance(SceneActivity1.this).logEventCustom(FirebaseConstants.ADD_SCENE_CREATED, bundle);
                        } else {
                            editScene(sceneName.trim(), sceneImageString, this);
                            bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.EDIT_SCENE_CREATED);
                            LogEventCustomAnalytics.getInstance(SceneActivity1.this).logEventCustom(FirebaseConstants.EDIT_SCENE_CREATED, bundle);
                        }
                    } else {
                        Toast.makeText(c, "Add a name to your scene", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.no:
                    dismiss();
                    break;

                case R.id.left:
                    // The left arrow stops at index 0 and the right arrow at the last image, so
                    // the index stays within the image array; for example, with five images,
                    // pressing right at index 4 does nothing.
                    if (Integer.parseInt(sceneImageString) > 0) {
                        sceneImageString = (Integer.parseInt(sceneImageString) - 1) + "";
                        if (Build.VERSION.SDK_INT >= 16)
                            img.setBackground(getResources().getDrawable(sceneImageUtil.getImages()[Integer.parseInt(sceneImageString)]));
                        else
                            img.setBackgroundDrawable(getResources().getDrawable(sceneImageUtil.getImages()[Integer.parseInt(sceneImageString)]));
                    }
                    break;
                case R.id.right:
                    if (Integer.parseInt(sceneImageString) < sceneImageUtil.getImages().length - 1) {
                        sceneImageString = (Integer.parseInt(sceneImageString) + 1) + "";
                        if (Build.VERSION.SDK_INT >= 16)
                            img.setBackground(getResources().getDrawable(sceneImageUtil.getImages()[Integer.parseInt(sceneImageString)]));
                        else
                            img.setBackgroundDrawable(getResources().getDrawable(sceneImageUtil.getImages()[Integer.parseInt(sceneImageString)]));
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Created on first use and maps a node id to the callback waiting for that node's remote
     * commands; registering the same node again replaces the earlier callback.
     */
    private HashMap<String, RemoteCommandsList> fullRemoteListener;

    public void addListenerForFullRemote(String nodeID, RemoteCommandsList fullRemoteListener1) {
        if (fullRemoteListener == null) {
            fullRemoteListener = new HashMap<>();
        }
        fullRemoteListener.put(nodeID, fullRemoteListener1);
    }

    /**
     * Callback through which the commands returned for one node reach whoever registered for that
     * node.
     */
    public interface RemoteCommandsList {
        void remoteCommands(ArrayList<CommandsObject> commandsObjects);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result for request code 2 carries a CommandsObject list under "data" and the node id
        // under "id"; it is passed only to the listener registered for that node, and results with
        // no matching listener are dropped.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    ArrayList<CommandsObject> commandsObjects = (ArrayList<CommandsObject>) bundle.getSerializable("data");
                    String nodeId = bundle.getString("id");
                    if (fullRemoteListener != null && fullRemoteListener.containsKey(nodeId)) {
                        fullRemoteListener.get(nodeId).remoteCommands(commandsObjects);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Matches an entry by reference identity on both the device and its internal object, such as a
     * Switch or PolarRemote. A device whose state is notConnected never matches, so it counts as
     * unselected even when ticked, and makeScene leaves it out.
     */
    public boolean isDeviceSelected(Device device, Object internalDevice){
        for(DevicesSelectionAdapter.DeviceList d : devices){
            if(device == d.device && d.internalDevice == internalDevice && device.getConnectionState() != Device.ConnectionState.notConnected){
                return d.isSelected;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits model-update handling to the time
        // the activity is in the foreground.
        manager.modelUpdated.register(this);
    }

    @Override
    protected void onPause() {
        manager.modelUpdated.unregister(this);
        super.onPause();
    }

    @Override
    public void eventHappened(Boolean aBoolean, EldaraCustomEvent<Boolean> event) {
        // Connection states are refreshed only while the room still exists in the user's room
        // list; on page two the switches fragment is then re-initialised with the room's current
        // devices and scenes.
        if (manager.modelUpdated.isThisSameEvent(event)) {
            runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    if (getRoom(roomCurrent) != null) {
                        invalidateOldData();
                    }
                    if(page == 2) {
                        switchesFragment.newInstance(UserHelper.getDevices(roomCurrent), roomCurrent.scenes, roomCurrent.temporary, roomCurrent, false, false);
                    }

                }
            }));
        }
    }

    /**
     * Matches by id equality and returns null when the room is no longer among the user's rooms,
     * for example after it was removed.
     */
    public Room getRoom(Room roomSelected) {
        for (Room room : User.getInstance().getAllRooms()) {
            if (room.getId().equals(roomSelected.getId())) {
                return room;
            }
        }
        return null;
    }

    /**
     * Re-evaluates the connection state of every device in the room, which changes what
     * isDeviceSelected accepts.
     */
    public void invalidateOldData() {
        List<String> deviceIds = roomCurrent.getDeviceIds();
        for (String deviceId : deviceIds) {
            Device device = roomCurrent.getDeviceForId(deviceId);
            CommonDeviceHelper.updateConnectionState(device);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves exactly like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inserts or updates by node id: an existing holder keeps its identity and only gets the new
     * commands list, otherwise the holder is appended. For example, with a holder for node A in
     * the list, adding A replaces A's commands, while adding B appends B.
     */
    public void addTvData(TvSTBSchedulerDataHolder tvSTBSchedulerDataHolder) {
        boolean isAdded = false;
        if (tvSTBSchedulerDataHolderArrayList.size() != 0) {
            for (int i = 0; i < tvSTBSchedulerDataHolderArrayList.size(); i++) {
                if (tvSTBSchedulerDataHolderArrayList.get(i).nodeId.equals(tvSTBSchedulerDataHolder.nodeId)) {
                    tvSTBSchedulerDataHolderArrayList.get(i).tvCommandsList = tvSTBSchedulerDataHolder.tvCommandsList;
                    isAdded = true;
                    break;
                }
            }
        } else {
            tvSTBSchedulerDataHolderArrayList.add(tvSTBSchedulerDataHolder);
            isAdded = true;
        }
        if (!isAdded) {
            tvSTBSchedulerDataHolderArrayList.add(tvSTBSchedulerDataHolder);
        }
    }

    public void toast() {
        Toast.makeText(this, "Click", Toast.LENGTH_SHORT).show();
    }

    /**
     * 1 while devices are being chosen and 2 once the appliance page is shown; eventHappened reads
     * it to decide whether switchesFragment exists and must be refreshed.
     */
    int page = 1;
    SwitchesSelectionFragment sceneSwitchesSelectionFragment;
    SwitchesFragment switchesFragment;
    /**
     * Selection entries shared with both fragments; each pairs a device with an internal object
     * and an isSelected flag.
     */
    ArrayList<DevicesSelectionAdapter.DeviceList> devices = new ArrayList<>();
    Room roomCurrent;
    Button selectAll, done;
    TextView textView;
    Button next;
    /**
     * Filled by addTvData, keyed by node id, and read by getDeviceSetup both for the next-button
     * check and when building TV scene parts.
     */
    public ArrayList<TvSTBSchedulerDataHolder> tvSTBSchedulerDataHolderArrayList;
    /**
     * Null when a new scene is being created; otherwise it is the scene being edited, looked up by
     * name in onCreate.
     */
    Scene sceneOld;
    Manager manager;
    View divider;
}
