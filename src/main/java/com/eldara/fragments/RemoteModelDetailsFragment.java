/*
 * Collects a custom remote's brand name, model name, swing type and picture, then hands them to a
 * button-learning screen. The host must call newInstance before the fragment is attached, because
 * onCreate, onCreateView and onViewCreated read the device, node id, type and edit flag that it
 * stores. In edit mode the existing remote is looked up by node id, its buttons are parsed from
 * JSON and its picture is shown; otherwise the fields start from the arguments bundle. A captured
 * photo arrives through ResultHolder in onResume, is kept as Base64 text, and is cleared from the
 * holder in onDestroy. The save menu item validates both name fields (except when editing an air
 * conditioner) and swaps in CustomRemoteLearnerNewFragment for air conditioners or
 * CustomRemoteLearnerFragment for any other type, passing the values as arguments and through
 * static image fields.
 */
package com.eldara.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.UI_old.ButtonGridView.ButtonObjectAC;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.CamActivity;
import com.eldara.app.R;
import com.eldara.constants.CommonConstants;
import com.eldara.infra.CircleTransform;
import com.eldara.infra.PicassoSingleton;
import com.eldara.protocol_old.LearnerButtonCustomRemote;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.LogHelper;
import com.eldara.utilities_old.RemoteUtils;
import com.eldara.utilities_old.ResultHolder;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click listener for the three edit links and as the InputDialogListener that
 * receives dialog results in onSave.
 */
public class RemoteModelDetailsFragment extends Fragment
        implements View.OnClickListener, InputDialogListener {
    /**
     * Key of the nested bundle written in onSaveInstanceState and read back in onActivityCreated.
     */
    public static final String RESTORE_KEY = "restore_remote_frag";
    /**
     * Picture name and its Base64 text, filled from the arguments, from the edited remote or from
     * a camera capture, and forwarded on save; an empty imgData makes setImageView do nothing.
     */
    String imgName = "";
    String imgData = "";
    private Activity mActivity;
    private TextView remoteHeader, remoteContent, modelContent, model_swing_name_vh, edit_model_swing_name_vh, model_swing_name_vh_main;
    private EditText etImageURL;
    private TextView btnUploadImg;
    private ImageView imageContent;
    private Bundle savedState = null;
    private SharedPreferences sharedPreferences;
    /**
     * Set only through newInstance, so it stays false when that was never called, which selects
     * the create path in onCreate, onViewCreated and saveRemoteModelData.
     */
    private boolean edit;
    /**
     * Starts as the code for "none", but onCreate overwrites it whenever arguments exist, and
     * Bundle.getInt yields 0 when the swing key is absent.
     */
    private int swingName = Utils.getSwingCodeFromSwingName("none");
    private String nodeId;
    private PolarRemote.RemoteType deviceType;
    private EldaraPolar eldaraPolarCurrent;
    private Device device;
    private String remoteCompanyName, remoteModelName;
    private TextView remoteEdit, modelEdit;
    private static final int CAMERA_CAPTURE_UPLOAD_CODE = 300;
    /**
     * UI button models keyed by name; LinkedHashMap keeps insertion order, so addToLinkedHashMap
     * converts them in the order they were parsed.
     */
    private LinkedHashMap<String, ButtonObject> buttonObjectsUIList = new LinkedHashMap<>();
    /**
     * Learner buttons built from buttonObjectsUIList by addToLinkedHashMap; a repeated name
     * replaces the earlier entry instead of adding a second one.
     */
    private LinkedHashMap<String, LearnerButtonCustomRemote> linkedHashmapLearnerButtons = new LinkedHashMap<>();
    private ConstraintLayout swing_view;
    private String deviceTypeData;
    private Room room;
    /**
     * Upper-case swing label preselected in the swing dialog; filled in onCreate only in edit
     * mode, defaulted to NONE when the dialog first opens, and updated by onSave.
     */
    String initialValueSwing ="";
    /**
     * Retaining the instance keeps the fields set by newInstance across rotation, since none of
     * them are in the arguments bundle. Options menu support is needed for the save item.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);// to retain the fragment instance after screen rotation
        setHasOptionsMenu(true);// specify that this fragment has a menu option
        LogHelper.d("Remote frag created");
        Bundle argument = getArguments();
        if (argument != null) {
            // The argument keys are string resources, so the sender must build its bundle with the
            // same resource names; a missing string key simply leaves the field null.
            remoteCompanyName = argument.getString(getString(R.string.string_remote_company_name));
            swingName = argument.getInt(getString(R.string.string_remote_swing));
            remoteModelName = argument.getString(getString(R.string.string_remote_model_name));
            if (getContext() != null)
                sharedPreferences = getContext().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);

            // edit is only true here if newInstance ran before the fragment was created, which is
            // why that setter has to come first.
            if (edit) {
                initialValueSwing = Utils.getSwingStringFromSwingCode(swingName).toUpperCase();
            }
            imgName = argument.getString("IMAGENAME");
            imgData = argument.getString("IMAGEDATA");

        }
    }

    /**
     * Converts every UI button into a LearnerButtonCustomRemote under the same name. AC buttons
     * keep their temperature, fan, mode and swing values and get empty readings; all other buttons
     * keep both readings and get -1 for temperature and fan, an empty mode, and the swing code of
     * an empty name. Position, code, shape, section and validity are copied in both cases.
     */
    public void addToLinkedHashMap() {
        for (ButtonObject custRemoteButton : buttonObjectsUIList.values()) {
            if (custRemoteButton instanceof ButtonObjectAC) {
                linkedHashmapLearnerButtons.put(custRemoteButton.getName(), new LearnerButtonCustomRemote(
                        custRemoteButton.getName(),
                        custRemoteButton.getPositionX(),
                        custRemoteButton.getPositionY(),
                        custRemoteButton.code,
                        "",
                        "",
                        1,
                        custRemoteButton.shape,
                        custRemoteButton.section,
                        ((ButtonObjectAC) custRemoteButton).getTemp(),
                        ((ButtonObjectAC) custRemoteButton).getFan(),
                        ((ButtonObjectAC) custRemoteButton).getMode(),
                        ((ButtonObjectAC) custRemoteButton).getSwingValue(),
                        custRemoteButton.getIsValid()
                ));
            } else {
                linkedHashmapLearnerButtons.put(custRemoteButton.getName(),
                        new LearnerButtonCustomRemote(
                                custRemoteButton.getName(),
                                custRemoteButton.getPositionX(),
                                custRemoteButton.getPositionY(),
                                custRemoteButton.code,
                                custRemoteButton.reading1,
                                custRemoteButton.reading2,
                                1,
                                custRemoteButton.shape,
                                custRemoteButton.section,
                                -1,
                                -1,
                                "",
                                Utils.getSwingCodeFromSwingName(""),
                                custRemoteButton.getIsValid()
                        ));
            }
        }
    }

    /**
     * Runs after onCreateView, so the text views already exist here. Edit mode requires
     * eldaraPolarCurrent from newInstance and a nodeId that resolves to one of its remotes.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (edit) {
            try {
                PolarRemote updatedRemote = eldaraPolarCurrent.getPolarRemoteById(nodeId);
                // The button JSON is always parsed as air-conditioner buttons here, whatever
                // deviceType holds, and the result is then converted into the learner map.
                buttonObjectsUIList = RemoteUtils.getButtonObjectsForEdit(updatedRemote.togglePresent, PolarRemote.RemoteType.Air_conditioner,
                        new JSONArray(eldaraPolarCurrent.getPolarRemoteById(nodeId).buttons));
                addToLinkedHashMap();
                imgName = updatedRemote.getImageName();
                imgData = updatedRemote.getImageData();
                setImageView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The label text is turned back into a code by getSwingCodeFromSwingName on save, so
            // it must stay a name that Utils recognizes once upper-cased.
            model_swing_name_vh_main.setText(Utils.getSwingStringFromSwingCode(swingName).toUpperCase());//force upper case for now
            // Prefill with the existing remote and model names
            if (remoteCompanyName != null && !TextUtils.isEmpty(remoteCompanyName))
                remoteContent.setText(remoteCompanyName);
            if (remoteModelName != null && !TextUtils.isEmpty(remoteModelName))
                modelContent.setText(remoteModelName);

            // Hiding the edit links keeps the brand and model names read-only while editing;
            // INVISIBLE, unlike GONE, keeps their space in the layout.
            remoteEdit.setVisibility(View.INVISIBLE);
            modelEdit.setVisibility(View.INVISIBLE);


        } else {
            // Create mode starts with no buttons, replacing whatever the map held before.
            buttonObjectsUIList = new LinkedHashMap<>();
        }
    }

    /**
     * This is a setter, not a factory. It must run before the fragment is added, because onCreate
     * reads edit and onCreateView reads deviceType. The cast throws ClassCastException if device
     * is not a EldaraPolar.
     */
    public void newInstance(
            Room room,
            String nodeId,
            Device device,
            PolarRemote.RemoteType deviceType,
            boolean edit
    ) {
        this.room = room;
        this.nodeId = nodeId;
        this.device = device;
        this.eldaraPolarCurrent = (EldaraPolar) device;
        this.deviceType = deviceType;
        this.edit = edit;
    }

    /**
     * Reads remoteContent, so it assumes onCreateView has run. Only the brand text is saved,
     * inside a nested bundle under RESTORE_KEY; a separate string goes directly on outState and is
     * only logged in onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {//to save the remote data in the fragment instance
        LogHelper.d("save Instance is call: " + imgData);
        Bundle sBundle = new Bundle();
        sBundle.putString("remoteData", remoteContent.getText().toString());
        outState.putBundle(RESTORE_KEY, sBundle); // Key of the bundle
        outState.putString("dataGotFromServer", "Pico stone");
        super.onSaveInstanceState(outState);
    }

    /**
     * The restored bundle is kept in savedState and logged; nothing here writes it back into the
     * views, which keep their own state through the retained instance.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogHelper.d("onView restored: " + imgData);
        if (savedInstanceState != null) { // So this will restore if we have saved state.
            savedState = savedInstanceState.getBundle(RESTORE_KEY);
            LogHelper.d("Name: " + savedInstanceState.getString("dataGotFromServer"));
            LogHelper.d(savedState.getString("remoteData"));
        } else
            LogHelper.d("Remote Data is null ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.d("Remote frag view init");
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_remote_details_new, container, false);

        mActivity = getActivity();

        remoteHeader = (TextView) view.findViewById(R.id.tv_remote_header);
        remoteContent = (TextView) view.findViewById(R.id.remote_content);
        modelContent = (TextView) view.findViewById(R.id.model_company_content);
        imageContent = (ImageView) view.findViewById(R.id.image_url_content);
        swing_view = (ConstraintLayout) view.findViewById(R.id.swing_view);
        model_swing_name_vh = (TextView) view.findViewById(R.id.model_swing_name_vh);
        model_swing_name_vh_main = (TextView) view.findViewById(R.id.model_swing_name_vh_main);
        edit_model_swing_name_vh = (TextView) view.findViewById(R.id.edit_model_swing_name_vh);
        edit_model_swing_name_vh.setOnClickListener(this);
        // The swing row exists only for air conditioners; deviceType comes from newInstance, and a
        // null value, as when that setter was skipped, hides the row.
        if (deviceType == PolarRemote.RemoteType.Air_conditioner) {
            swing_view.setVisibility(View.VISIBLE);
        } else {
            swing_view.setVisibility(View.GONE);
        }


        remoteEdit = (TextView) view.findViewById(R.id.edit_remote_name);
        modelEdit = (TextView) view.findViewById(R.id.edit_model_name);
        remoteEdit.setOnClickListener(this);
        modelEdit.setOnClickListener(this);

        btnUploadImg = (TextView) view.findViewById(R.id.edit_image_url);

        // Clears any error shown on the two name fields as soon as their text changes.
        registerTextChangeListener(remoteContent, modelContent);
        btnUploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, the request result arrives in
                // onRequestPermissionsResult, which starts CamActivity on grant; with permission
                // the camera starts at once. The captured photo comes back through ResultHolder
                // and is read in onResume.
                if (ContextCompat.checkSelfPermission(mActivity,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},CommonConstants.CAMERA_REQ_CODE);
                }

                else
                {
                    Intent intent = new Intent(getActivity(), CamActivity.class);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The shared menu has both save and delete; only save applies to this screen.
        inflater.inflate(R.menu.save_delete_menu, menu);
        // Hide items not used in this screen
        menu.findItem(R.id.delete).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Returning true consumes the event even when validation inside saveRemoteModelData
            // stops the navigation.
            case R.id.save:

                saveRemoteModelData();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds one argument bundle from the visible fields, then picks the next screen by
     * deviceType. The swing code is derived from the label text, so an empty label yields the code
     * for an empty name. The remote type value is the AC custom-remote string in every branch.
     */
    private void saveRemoteModelData() {
        Bundle mbundle = new Bundle();
        String model = modelContent.getText().toString();
        String remotecontent = remoteContent.getText().toString();
        mbundle.putString(getString(R.string.string_remote_company_name), remotecontent);
        mbundle.putString(getString(R.string.string_remote_model_name), model);

        String modelswing = model_swing_name_vh_main.getText().toString();
        mbundle.putInt(getString(R.string.string_remote_swing), Utils.getSwingCodeFromSwingName(modelswing));

        mbundle.putString(getString(R.string.string_remote_type_value), getResources().getString(R.string.custom_remote_ac));

        mbundle.putString("IMAGENAME", imgName);

        mbundle.putString("IMAGEDATA", imgData);

        // Air conditioners go to CustomRemoteLearnerNewFragment; each other type goes to
        // CustomRemoteLearnerFragment further down.
        if (deviceType == PolarRemote.RemoteType.Air_conditioner) {
            CustomRemoteLearnerNewFragment customRemoteLearnerFragment = new CustomRemoteLearnerNewFragment();
            customRemoteLearnerFragment.newInstance(room, nodeId, device, deviceType, edit);
            customRemoteLearnerFragment.setArguments(mbundle);
            // Creating: stop with a toast if brand or model is empty, otherwise push the learner
            // on the back stack so Back returns to this screen.
            if (!edit) {

                if (isSpaceEmpty(remoteContent, modelContent))
                    return;

                // The image is also set on static fields of the learner class, so the value is
                // shared by every instance of that class until the next save overwrites it.
                CustomRemoteLearnerNewFragment.imageName = this.imgName;
                CustomRemoteLearnerNewFragment.imageData = this.imgData;

                // Skips the commit while the activity is missing or finishing, since a transaction
                // then has no host to run in.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, customRemoteLearnerFragment)
                            .addToBackStack(CustomRemoteLearnerNewFragment.class.getName())
                            .commit();
                }
            } else {

                // Editing an air conditioner: there is no empty-field check, and the learner
                // replaces the editRemote container without a back-stack entry. Its bundle repeats
                // the same fields read at this moment but carries no remote type value.
                CustomRemoteLearnerNewFragment.imageName = this.imgName;
                CustomRemoteLearnerNewFragment.imageData = this.imgData;

                String _remoteCompanyName = remoteContent.getText().toString();
                int _swingCode = Utils.getSwingCodeFromSwingName(model_swing_name_vh_main.getText().toString());
                String _imageName = imgName;
                String _imageData = imgData;
                String _remoteModelName = modelContent.getText().toString();


                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.string_remote_company_name), _remoteCompanyName);
                bundle.putInt(getString(R.string.string_remote_swing), _swingCode);
                bundle.putString(getString(R.string.string_remote_model_name), _remoteModelName);
                bundle.putString("IMAGENAME", _imageName);
                bundle.putString("IMAGEDATA", _imageData);
                CustomRemoteLearnerNewFragment customRemoteLearnerNewFragment = new CustomRemoteLearnerNewFragment();
                customRemoteLearnerNewFragment.newInstance(room, nodeId, device, deviceType, edit);
                customRemoteLearnerNewFragment.setArguments(bundle);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.editRemote, customRemoteLearnerNewFragment)
                            .commit();
                }
            }

        } else {

            // Television, set-top box, Others and any remaining type all run the same steps: build
            // the learner, validate, set the static image fields, push on the back stack. The
            // fragment is built before the check, so a failed check just discards it.
            if (deviceType == PolarRemote.RemoteType.Television) {
                CustomRemoteLearnerFragment customRemoteLearnerFragment = new CustomRemoteLearnerFragment();
                customRemoteLearnerFragment.newInstance(room, nodeId, device, deviceType, edit);
                customRemoteLearnerFragment.setArguments(mbundle);


                if (isSpaceEmpty(remoteContent, modelContent))
                    return;


                CustomRemoteLearnerFragment.imageName = this.imgName;
                CustomRemoteLearnerFragment.imageData = this.imgData;

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, customRemoteLearnerFragment)
                            .addToBackStack(CustomRemoteLearnerFragment.class.getName())
                            .commit();
                }

            } else if (deviceType == PolarRemote.RemoteType.Set_top_box) {

                CustomRemoteLearnerFragment customRemoteLearnerFragment = new CustomRemoteLearnerFragment();
                customRemoteLearnerFragment.newInstance(room, nodeId, device, deviceType, edit);
                customRemoteLearnerFragment.setArguments(mbundle);


                if (isSpaceEmpty(remoteContent, modelContent))
                    return;


                CustomRemoteLearnerFragment.imageName = this.imgName;
                CustomRemoteLearnerFragment.imageData = this.imgData;

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, customRemoteLearnerFragment)
                            .addToBackStack(CustomRemoteLearnerFragment.class.getName())
                            .commit();
                }

            } else if (deviceType == PolarRemote.RemoteType.Others) {

                CustomRemoteLearnerFragment customRemoteLearnerFragment = new CustomRemoteLearnerFragment();
                customRemoteLearnerFragment.newInstance(room, nodeId, device, deviceType, edit);
                customRemoteLearnerFragment.setArguments(mbundle);


                if (isSpaceEmpty(remoteContent, modelContent))
                    return;

                CustomRemoteLearnerFragment.imageName = this.imgName;
                CustomRemoteLearnerFragment.imageData = this.imgData;

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, customRemoteLearnerFragment)
                            .addToBackStack(CustomRemoteLearnerFragment.class.getName())
                            .commit();
                }

            } else {

                CustomRemoteLearnerFragment customRemoteLearnerFragment = new CustomRemoteLearnerFragment();
                customRemoteLearnerFragment.newInstance(room, nodeId, device, deviceType, edit);
                customRemoteLearnerFragment.setArguments(mbundle);

                if (isSpaceEmpty(remoteContent, modelContent))
                    return;


                CustomRemoteLearnerFragment.imageName = this.imgName;
                CustomRemoteLearnerFragment.imageData = this.imgData;

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, customRemoteLearnerFragment)
                            .addToBackStack(CustomRemoteLearnerFragment.class.getName())
                            .commit();
                }


            }
        }
    }

    /**
     * Returns true at the first view whose text is exactly empty, after one toast; whitespace
     * counts as filled. For ("", "A") the first view ends the loop with true, for (" ", "X") the
     * result is false, and with no views it returns false.
     */
    public boolean isSpaceEmpty(TextView... args) {
        for (TextView editTextSingle : args) {

            String value = editTextSingle.getText().toString();

            if (value.isEmpty()) {
                Utils.operationFeedback("Please fill the empty space", -1, -1, getActivity(),

                        false, Toast.LENGTH_SHORT);

                return true;
            }
        }
        return false;
    }

    /**
     * Adds one watcher per view; calling this twice on the same view would attach a second
     * watcher.
     */
    public void registerTextChangeListener(TextView... args) {
        for (TextView editTextSingle : args) {

            editTextSingle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Clearing before each change means any error set on the field disappears as
                    // soon as the user starts typing.
                    editTextSingle.setError(null);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        // ResultHolder keeps the last capture until onDestroy clears it, so each resume re-encodes
        // and redraws the same image. Flag 0 is Base64.DEFAULT.
        byte[] imageToUpload = ResultHolder.getImage();
        if (imageToUpload != null) {
            imgData = android.util.Base64.encodeToString(imageToUpload, 0);
            imgName = ResultHolder.getImageName();
            setImageView();
        }

        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int req_code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(req_code, permissions, grantResults);
        LogHelper.d("req_code: " + req_code);
        switch (req_code) {
            case CommonConstants.CAMERA_REQ_CODE: {
                for (int i = 0; i < grantResults.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(getActivity(), CamActivity.class));
                        return;
                    } else if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                       Utils.operationFeedback("Please allow camera permission to capture photo",
                                 -1, Toast.LENGTH_LONG, getActivity(), false, 0);
                        return;
                    }

                }
                return;
            }
        }

    }

    /**
     * Adds nothing beyond the default handling; the photo result arrives through ResultHolder
     * instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Decodes imgData with the commons-net Base64 decoder and BitmapFactory. A decodable image
     * becomes a circular drawable, used as Picasso's placeholder while Picasso loads the external
     * storage directory into imageContent with a circle transform. Undecodable bytes only log, and
     * a null or empty imgData skips everything.
     */
    private void setImageView() {
        if (imgData != null && !TextUtils.isEmpty(imgData)) {
            byte[] imageByteArray = org.apache.commons.net.util.Base64.decodeBase64(imgData);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
            if (decodedImage != null) {
                RoundedBitmapDrawable circularDrawable = RoundedBitmapDrawableFactory.create(imageContent.getResources(), decodedImage);
                circularDrawable.setCircular(true);
                circularDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(imageContent.getContext(), R.color.transparent), android.graphics.PorterDuff.Mode.LIGHTEN));
                PicassoSingleton.getInstance(getActivity()).getPicasso()
                        .load(Environment.getExternalStorageDirectory())
                        .placeholder(circularDrawable)
                        .transform(new CircleTransform())
                        .fit()
                        .centerInside()
                        .into(imageContent);
                Log.d("image_size_remote", "   bytes" + imageByteArray.length);
            } else
                Log.d("image_size_remote", "   Bitmap is null");

            // Logged whether or not the bytes formed a bitmap.
            LogHelper.i("image size is", "   bytes" + imageByteArray.length);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared capture so a later screen reading ResultHolder does not pick up this
        // photo.
        super.onDestroy();
        ResultHolder.setImage(null);
        ResultHolder.setImageName(null);
    }

    @Override
    public void onClick(View v) {

        // Each case opens a CustomInputDialogFragment whose hint string is also the key that
        // onSave switches on when the dialog returns.
        switch (v.getId()) {
            case R.id.edit_remote_name:
                CustomInputDialogFragment editRemote = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.TEXT, HintConstants.REMOTE_NAME, remoteContent.getText().toString().isEmpty() ? "" : remoteContent.getText().toString());
                editRemote.show(getActivity().getSupportFragmentManager(), CustomInputDialogFragment.TAG);

                break;

            case R.id.edit_model_name:
                CustomInputDialogFragment editModel = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.TEXT, HintConstants.MODEL_NAME, modelContent.getText().toString().isEmpty() ? "" : modelContent.getText().toString());
                if (getActivity() != null && !getActivity().isFinishing())
                    editModel.show(getActivity().getSupportFragmentManager(), CustomInputDialogFragment.TAG);

                break;

            case R.id.edit_model_swing_name_vh:

                // Options are upper case to match the label text, and the current value is
                // preselected, defaulting to NONE when nothing was chosen yet.
                ArrayList<String> popUpData = new ArrayList<>();
                if (TextUtils.isEmpty(initialValueSwing)) {
                    initialValueSwing = "none".toUpperCase();
                }
                popUpData.add("none".toUpperCase());
                popUpData.add("horizontal".toUpperCase());
                popUpData.add("vertical".toUpperCase());
                popUpData.add("both".toUpperCase());
                CustomInputDialogFragment editSwing = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.LIST, HintConstants.MODEL_SWING_TYPE, initialValueSwing, popUpData);
                if ( getActivity() != null && !getActivity().isFinishing())
                    editSwing.show(getActivity().getSupportFragmentManager(), CustomInputDialogFragment.TAG);
                break;
        }
    }

    @Override
    public void onSave(String hint, String value) {

        // A hint that matches no case is ignored, so a new dialog needs a matching case here.
        switch (hint) {
            case HintConstants.REMOTE_NAME:
                remoteContent.setText(value);
                break;
            case HintConstants.MODEL_NAME:
                modelContent.setText(value);
                break;
            case HintConstants.MODEL_SWING_TYPE:
                // An empty choice keeps the current swing; a chosen one is also stored so the next
                // swing dialog preselects it.
                if (!TextUtils.isEmpty(value)) {
                    initialValueSwing = value;
                    model_swing_name_vh_main.setText(value.toUpperCase());
                }
                break;
        }

    }

    /**
     * These strings serve both as dialog hints and as the keys onSave dispatches on, so they must
     * stay distinct.
     */
    interface HintConstants {
        String REMOTE_NAME = "Remote Name";
        String MODEL_NAME = "Model name";
        String MODEL_SWING_TYPE = "Swing Type";
        String IMAGE_NAME = "Channel Number";
    }

    /**
     * Takes a field's text and its TextView and returns a message string.
     */
    interface IFieldValidation {
        String displayMsg(String editTextSingle, TextView error);
    }
}
