/*
 * Shows a full-screen dialog that collects one value from the user and hands it back through a
 * listener. The newInstance factories set fields directly and also write a Bundle; onCreateView
 * reads that Bundle back, which overrides the fields for every key present. It then switches on
 * InputType to set up one of four views: an EditText with its keyboard and length filters, a
 * single-choice ListView, a searchable RecyclerView of checkable items, or a two-step picker that
 * asks for a room type and then a room image. Pressing save validates the input for the current
 * type and reports through InputDialogListener.onSave or
 * InputDialogShortcutListener.onDeviceSelected. The dialog then dismisses when autoDismiss is set
 * and the hint is not "Select Action".
 */
package com.eldara.UI_old.inputdialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.data_model.LearntRemoteData;
import com.eldara.adapters_old.RoomTypeImageSelectionAdapter;
import com.eldara.adapters_old.SingleCheckWithImageAdapter;
import com.eldara.app.R;
import com.eldara.callback.IUploadImage;
import com.eldara.callback.OpenScreenCallback;
import com.eldara.model.RoomDrawable;
import com.eldara.model.RoomTypeWithImage;
import com.eldara.model.ShortcutsDeviceModel;
import com.eldara.model.ShortcutsModel;
import com.eldara.protocol_old.room.api.GetAllImagesForRoomAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen dialog that asks the user for a single value (text, number, list choice or room image)
 * and passes it to an {@link InputDialogListener}.
 */
public class CustomInputDialogFragment extends DialogFragment implements View.OnClickListener, SingleCheckWithImageAdapter.OnListClickListener {
    /**
     * Log tag used by the search-field watcher in onCreateView.
     */
    public static String TAG = "CustomInputDialogFragment";
    /**
     * Tapping back dismisses the dialog, and tapping add calls openScreenCallback.openScreen().
     */
    ImageView back, add;
    Button save;
    EditText input;
    /**
     * Each dialog keeps its own hint here. The newInstance factories and onCreateView set it, and
     * the "Select Action" checks below read this dialog's value.
     */
    String selected_hint;
    TextView hint,customImage;
    TextView tvNoData;
    ArrayAdapter<String> adapter;

    /**
     * Passed to SingleCheckWithImageAdapter in the RADIO_LIST branch. It comes from the radio-list
     * factory, or from the "mTypeRadioList" argument when that key is present.
     */
    public InputTypeRadioList mTypeRadioList;
    SingleCheckWithImageAdapter adapterRadio;
    ListView listView;
    RecyclerView radio_rv, image_rv;
    /**
     * Choices for LIST and IMAGE_SELECT. When it is null it is built from options with
     * Arrays.asList, which gives a fixed-size list backed by that array.
     */
    List<String> optionsList;
    List<Object> optionsObjList;
    String[] options;
    /**
     * Index of the built-in image picked in the room-image step. The room-type saved value embeds
     * it as "type_index_default".
     */
    int imageSelected;
    String action;
    String selectedRoomType;
    /**
     * Id of a server image picked in the room-image step. Picking a built-in image resets it to
     * "", so a null or empty value means the saved value ends in "_default" rather than "_custom".
     */
    String imageId;
    String roomId;
    /**
     * Room type passed as initial_value in IMAGE_SELECT. When the user keeps this same type, the
     * image adapter is created with its first flag set to true.
     */
    String initialRoomType;
    RoomTypeImageSelectionAdapter roomTypeImageAdapter;
    /**
     * Items for RADIO_LIST. The checked state lives on each item rather than in the adapter, so
     * the current selection is always found by scanning this list.
     */
    ArrayList<ShortcutsDeviceModel> optionsImageList = new ArrayList<>();
    List<ShortcutsDeviceModel> optionsShortcutsDeviceModelList = new ArrayList<>();

    ShortcutsModel shortcutsModel;

    /**
     * When false, a successful save reports the value but leaves the dialog open.
     */
    boolean autoDismiss = true;
    ArrayList<RoomTypeWithImage> roomTypeWithImages;
    /**
     * Used only to post UI work from the room-image network callbacks. Only the room factory sets
     * it, so when it is null those updates are skipped.
     */
    Activity activity;
    InputType type;
    InputDialogListener listener;
    /**
     * Receives the RADIO_LIST selection only when listener is null.
     */
    InputDialogShortcutListener shortcutListener;
    OpenScreenCallback openScreenCallback;
    /**
     * Receives the room type and image data in setImageDataAndName.
     */
    IUploadImage iUploadImage;

    /**
     * Adapter for the server-image list. It starts with no items and is filled one image at a time
     * as GetAllImagesForRoomAPI returns them.
     */
    RoomTypeImageSelectionAdapter customRoomTypeImageAdapter;
    ProgressBar progressBar;

    private EditText search_view_et;

    /**
     * Factory for free-text kinds of input (TEXT, PASSWORD, PHONE, NUMBER and so on). Type, hint
     * and initial value are stored in the arguments, so onCreateView can restore them.
     */
    public static CustomInputDialogFragment newInstance(InputDialogListener listener, InputType inputType,
                                                        String hint, String initial_value) {
        CustomInputDialogFragment f = new CustomInputDialogFragment();
        f.listener = listener;
        f.type = inputType;
        f.selected_hint = hint;

        // Supply input text as an argument.
        Bundle args = new Bundle();
        args.putString("initial_value", initial_value);
        args.putString("hint", hint);
        args.putSerializable("type", inputType);
        f.setArguments(args);

        return f;
    }

    /**
     * Factory for a list built from a String array. The array is also stored under "options", so
     * onCreateView can rebuild optionsList from it.
     */
    public static CustomInputDialogFragment newInstance(InputDialogListener listener, InputType inputType,
                                                        String hint, String initial_value, String[] options) {
        CustomInputDialogFragment f = new CustomInputDialogFragment();
        f.listener = listener;
        f.type = inputType;
        f.selected_hint = hint;
        f.options = options;

        // Supply input text as an argument.
        Bundle args = new Bundle();
        args.putString("initial_value", initial_value);
        args.putString("hint", hint);
        args.putSerializable("type", inputType);
        args.putStringArray("options", options);
        f.setArguments(args);

        return f;
    }

    /**
     * Factory for a list built from an ArrayList. The list is kept only in the field and is not
     * put into the arguments.
     */
    public static CustomInputDialogFragment newInstance(InputDialogListener listener, InputType inputType,
                                                        String hint, String initial_value, ArrayList<String> optionsList) {
        CustomInputDialogFragment f = new CustomInputDialogFragment();
        f.listener = listener;
        f.type = inputType;
        f.selected_hint = hint;
        f.optionsList = optionsList;

        // Supply input text as an argument.
        Bundle args = new Bundle();
        args.putString("initial_value", initial_value);
        args.putString("hint", hint);
        args.putSerializable("type", inputType);
        f.setArguments(args);

        return f;
    }

    /**
     * Factory for RADIO_LIST. The arguments hold no "type" key, so onCreateView keeps the type
     * field set here. The list and the radio mode are likewise kept only in fields.
     */
    public static CustomInputDialogFragment newInstance(InputDialogListener listener,
                                                        InputType inputType,
                                                        String hint,
                                                        ArrayList<ShortcutsDeviceModel> optionsList,
                                                        String initial_value,
                                                        InputTypeRadioList inputTypeRadioList) {
        CustomInputDialogFragment f = new CustomInputDialogFragment();

        f.mTypeRadioList = inputTypeRadioList;
        f.listener = listener;
        f.type = inputType;
        f.selected_hint = hint;
        f.optionsImageList = optionsList;

        // Supply input text as an argument.
        Bundle args = new Bundle();
        args.putString("initial_value", initial_value);
        args.putString("hint", hint);
        f.setArguments(args);

        return f;
    }

    /**
     * Factory for the two-step room picker. Action "Next" becomes the save label, and the
     * IMAGE_SELECT save branch compares that label, lowercased, with "next" to know it is on the
     * first step. imageSelected and roomId also go into the arguments.
     */
    public static CustomInputDialogFragment newInstance(Activity activity,
                                                        InputDialogListener listener,
                                                        InputType inputType,
                                                        String hint,
                                                        String initial_value,
                                                        ArrayList<RoomTypeWithImage> roomTypeWithImages,
                                                        String[] options,
                                                        int imageSelected,
                                                        OpenScreenCallback openScreenCallback,
                                                        IUploadImage iUploadImage,
                                                        String roomId)  {
        CustomInputDialogFragment f = new CustomInputDialogFragment();
        f.listener = listener;
        f.type = inputType;
        f.selected_hint = hint;
        f.options = options;
        f.action = "Next";
        f.imageSelected = imageSelected;
        f.roomTypeWithImages = roomTypeWithImages;
        f.roomId = roomId;
        f.activity = activity;
        f.openScreenCallback = openScreenCallback;
        f.iUploadImage = iUploadImage;

        // Supply input text as an argument.
        Bundle args = new Bundle();
        args.putString("initial_value", initial_value);
        args.putString("hint", hint);
        args.putSerializable("type", inputType);
        args.putStringArray("options", options);
        args.putString("action", "Next");
        args.putInt("imageSelected", imageSelected);
        args.putString("roomId", roomId);

        f.setArguments(args);

        return f;
    }

    /**
     * Relabels save as "NEXT" for the "Select Action" hint. onCreateView calls it after setting
     * the label from action, so this relabel takes precedence.
     */
    public void changeButtonName() {
        if (selected_hint != null) {
            if (selected_hint.equals("Select Action")) {
                save.setText("NEXT");
            }
        }
    }

    private boolean isTyping = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called in onCreate, before the dialog is built, so the full-screen theme applies to the
        // dialog window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_input_dialog_layout, container);

        back = (ImageView) view.findViewById(R.id.back);
        save = (Button) view.findViewById(R.id.save);
        add = (ImageView) view.findViewById(R.id.iv_add);

        search_view_et = view.findViewById(R.id.search_view_et);
        tvNoData = view.findViewById(R.id.tv_noData);

        // The search field may be missing from the layout, so it is set up only when it is found.
        if (search_view_et != null) {
            search_view_et.setHint(getResources().getString(R.string.search_hint));
            search_view_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The trimmed query goes to adapterRadio.filter in both onTextChanged and
                    // afterTextChanged, so each edit filters twice with the same text. Nothing is
                    // filtered until the RADIO_LIST branch has created adapterRadio.
                    String text = s.toString().trim();
                    if (adapterRadio != null)
                        adapterRadio.filter(text);
                    isTyping = true;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString().trim();
                    Log.d(TAG, "onQueryTextChange String: " + s);
                    if (adapterRadio != null)
                        adapterRadio.filter(text);
                    isTyping = true;
                }
            });
        }

        input = (EditText) view.findViewById(R.id.input_value);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key clicks save, so submitting from the keyboard goes
                // through the same validation in onClick.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    save.performClick();
                    return true;
                }
                return false;
            }
        });
        hint = (TextView) view.findViewById(R.id.hint);
        listView = (ListView) view.findViewById(R.id.list);
        radio_rv = (RecyclerView) view.findViewById(R.id.radio_rv);
        image_rv = (RecyclerView) view.findViewById(R.id.image_rv);
        customImage = (TextView) view.findViewById(R.id.tv_customImage);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);

        // For each key present, the Bundle overrides the value the factory put in the field. This
        // restores the configuration when the fragment is recreated from its arguments.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("type")) {
                type = (InputType) args.getSerializable("type");
            }

            if (args.containsKey("options")) {
                options = args.getStringArray("options");
            }

            if (args.containsKey("action")) {
                action = args.getString("action");
            }
            if (args.containsKey("imageSelected")) {
                imageSelected = args.getInt("imageSelected");
            }
            if (args.containsKey("roomTypeWithImage")) {
                roomTypeWithImages = (ArrayList<RoomTypeWithImage>) args.getSerializable("roomTypeWithImage");
            }
            if (args.containsKey("roomId")) {
                roomId = args.getString("roomId");
            }

            if (args.containsKey("optionsList")) {
                optionsList = (ArrayList<String>) args.getSerializable("optionsList");
            }

            if (args.containsKey("mTypeRadioList")) {
                mTypeRadioList = (InputTypeRadioList) args.getSerializable("mTypeRadioList");
            }

            if (args.containsKey("optionsImageList")) {
                optionsImageList = (ArrayList<ShortcutsDeviceModel>) args.getSerializable("optionsImageList");
            }
            // Both the visible hint and selected_hint default to "" when the key is absent. The
            // save messages and the "Select Action" checks read these values.
            hint.setText(args.getString("hint", ""));
            selected_hint = args.getString("hint", "");
        }

        // The label is the action string when one was set (the room factory sets "Next");
        // otherwise it is the localized save string.
        save.setText(action == null ? getString(R.string.save) : action);
        changeButtonName();
        // Each case sets up exactly one input view; the LIST, RADIO_LIST and IMAGE_SELECT cases
        // hide the EditText.
        switch (type) {
            case TEXT:
                input.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                input.setText(args.getString("initial_value", ""));
                showKeyboard(input);
                break;
            case PASSWORD:
                // For passwords, the text is masked and capped at 50 characters. setFilters here
                // replaces any filters already on the field rather than adding to them.
                input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                PasswordTransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();
                input.setTransformationMethod(passwordTransformationMethod);
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(50);
                input.setFilters(FilterArray);
                input.setText(args.getString("initial_value", ""));
                input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off_grey_900_24dp, 0);
                // With long-press disabled, the field's long-press text menu is not offered.
                input.setLongClickable(false);
                // Tapping the trailing eye icon toggles password visibility
                input.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // getCompoundDrawables returns left, top, right and bottom in that order,
                        // so index 2 is the trailing eye icon.
                        final int DRAWABLE_RIGHT = 2;

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // A release counts as an icon tap when its raw x is at or past the
                            // field's right edge minus the icon width. For example, with right at
                            // 1000 and an icon 72 wide, any x of 928 or more toggles visibility.
                            if (event.getRawX() >= (input.getRight() - input.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                if (isPasswordShown) {
                                    input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off_grey_900_24dp, 0);
                                    isPasswordShown = false;
                                    // Only the text variation changes; the icon and
                                    // isPasswordShown are kept in step with it.
                                    input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                } else {
                                    input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_grey_900_24dp, 0);
                                    isPasswordShown = true;
                                    input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                }
                                // Moves the cursor back to the end of the text after the input
                                // type changes.
                                input.setSelection(input.getText().length());
                                return true;
                            }
                        }
                        return false;
                    }
                });
                showKeyboard(input);
                break;
            case PHONE:
                input.setText(args.getString("initial_value", ""));
                input.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                // For phone input, a 10-character limit is appended to the existing filters, so
                // filters already on the field stay active. The CHANNEL_NUMBER and TEMP cases do
                // the same with limits of 4 and 2.
                InputFilter[] PhoneFilterArray = new InputFilter[input.getFilters().length + 1];
                System.arraycopy(input.getFilters(), 0, PhoneFilterArray, 0, input.getFilters().length);
                PhoneFilterArray[input.getFilters().length] = new InputFilter.LengthFilter(10);
                input.setFilters(PhoneFilterArray);
                showKeyboard(input);
                break;
            case NUMBER:
                input.setText(args.getString("initial_value", ""));
                input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                showKeyboard(input);
                break;
            case CHANNEL_NUMBER:
                input.setText(args.getString("initial_value", ""));
                input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                InputFilter[] ChannelFilterArray = new InputFilter[input.getFilters().length + 1];
                System.arraycopy(input.getFilters(), 0, ChannelFilterArray, 0, input.getFilters().length);
                ChannelFilterArray[input.getFilters().length] = new InputFilter.LengthFilter(4);
                input.setFilters(ChannelFilterArray);
                showKeyboard(input);
                break;
            case TEMP:
                input.setText(args.getString("initial_value", ""));
                input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                InputFilter[] TempFilterArray = new InputFilter[input.getFilters().length + 1];
                System.arraycopy(input.getFilters(), 0, TempFilterArray, 0, input.getFilters().length);
                TempFilterArray[input.getFilters().length] = new InputFilter.LengthFilter(2);
                input.setFilters(TempFilterArray);
                showKeyboard(input);
                break;
            case EMAIL:
                input.setText(args.getString("initial_value", ""));
                input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                showKeyboard(input);
                break;
            case LIST:
                input.setVisibility(View.GONE);
                // Array options are used only when no list was given.
                if (optionsList == null) {
                    if (options != null) {
                        optionsList = Arrays.asList(options);
                    }
                }
                if (optionsList != null) {
                    listView.setVisibility(View.VISIBLE);
                    adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, optionsList);
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    listView.setAdapter(adapter);
                    // The initial value is checked by its position in the adapter, found with
                    // ArrayAdapter.getPosition.
                    if (!args.getString("initial_value", "").isEmpty()) {
                        listView.setItemChecked(adapter.getPosition(args.getString("initial_value", "")), true);
                    }
                }
                break;
            case RADIO_LIST:
                input.setVisibility(View.GONE);

                if (optionsImageList != null) {
                    // Only for "Add Learnt Remote" with no items, the search box is hidden and the
                    // no-data text is shown; every other case shows the search box.
                    if (selected_hint.equals("Add Learnt Remote")) {
                        if (optionsImageList.size() == 0) {
                            search_view_et.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        } else {
                            search_view_et.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);

                        }
                    } else {
                        search_view_et.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                    }

                    radio_rv.setVisibility(View.VISIBLE);
                    // Passing this fragment as the click listener routes row taps to
                    // onListItemClick, which updates the checked flags on the items.
                    adapterRadio = new SingleCheckWithImageAdapter(optionsImageList, getActivity(), this, mTypeRadioList);
                    radio_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                    radio_rv.setAdapter(adapterRadio);
                    adapterRadio.setFinalData(optionsImageList);
                    // Any non-empty initial value checks the first item, whatever the text of that
                    // value is.
                    if (!args.getString("initial_value", "").isEmpty()) {
                        if (optionsImageList.size() > 0) {
                            optionsImageList.get(0).setChecked(true);
                            adapterRadio.notifyDataSetChanged();
                        }
                    }
                }
                break;

            case IMAGE_SELECT:
                input.setVisibility(View.GONE);
                if (optionsList == null) {
                    if (options != null) {
                        optionsList = Arrays.asList(options);
                    }
                }
                if (optionsList != null) {
                    listView.setVisibility(View.VISIBLE);
                    adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, optionsList);
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    listView.setAdapter(adapter);
                    // Recorded so the image step can tell whether the user kept the original room
                    // type.
                    initialRoomType=args.getString("initial_value", "");
                    if (!args.getString("initial_value", "").isEmpty()) {
                        listView.setItemChecked(adapter.getPosition(args.getString("initial_value", "")), true);
                    }
                }
                break;
        }

        // Click handlers are attached after the switch, so they apply to every input type.
        save.setOnClickListener(this);
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        customImage.setOnClickListener(this);

        return view;

    }
    /**
     * Tracks the visibility toggle. It starts false to match the eye-off icon shown first.
     */
    private boolean isPasswordShown = false;
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Resized in onStart because the dialog window exists by then, making the dialog fill
            // the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
            case R.id.iv_add:

                openScreenCallback.openScreen();
                break;

            // Switches the image step to images stored on the server for roomId and shows the add
            // button in place of this link.
            case R.id.tv_customImage:
                hint.setText("Select custom room image");
                customImage.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                // A built-in index pick clears imageId, and a server image pick records its id.
                // Whichever came last decides the "_default" or "_custom" suffix on save.
                customRoomTypeImageAdapter = new RoomTypeImageSelectionAdapter(false, imageSelected, null, new RoomTypeImageSelectionAdapter.OnImageClickListener() {
                    @Override
                    public void onImageItemClick(int position) {
                        imageSelected = position;
                        imageId = "";
                    }

                    @Override
                    public void onImageItemClick(String imageId, String imageData) {
                        CustomInputDialogFragment.this.imageId = imageId;
                    }
                });
                image_rv.setAdapter(customRoomTypeImageAdapter);

                progressBar.setVisibility(View.VISIBLE);
                // Results may arrive off the UI thread, which is why each adapter update and
                // hiding the progress bar go through activity.runOnUiThread.
                new GetAllImagesForRoomAPI(roomId).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object object, String message) {
                        JSONObject jsonObjectResponse = (JSONObject) object;
                        if (jsonObjectResponse != null) {
                            // Expects {"images":[{"_id":...,"imageData":...}]}. When the body or
                            // the array is missing, nothing is added.
                            JSONArray jsonArray = jsonObjectResponse.optJSONArray("images");
                            if (jsonArray != null) {
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject imageObject = jsonArray.optJSONObject(index);
                                    String imageData = imageObject.optString("imageData");
                                    String imageId = imageObject.optString("_id");

                                    // Each image is posted to the UI thread separately. Posting is
                                    // skipped when activity is null or finishing.
                                    if (activity != null && !activity.isFinishing()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                customRoomTypeImageAdapter.addImageToList(imageData, imageId);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        // The progress bar is hidden on both success and failure.
                        hideProgressBar();
                    }

                    @Override
                    public void onFailure(Object object, String message) {
                        hideProgressBar();
                    }
                });
                break;
            case R.id.save:
                // Filled in the IMAGE_SELECT branch with the drawables for the chosen room type.
                ArrayList<RoomDrawable> roomDrawables = null;
                switch (type) {
                    case TEXT:
                    case PASSWORD:
                    case EMAIL:
                        // Blank or whitespace-only text is rejected. Otherwise the trimmed text is
                        // reported with the visible hint as the key.
                        if (input.getText().toString().trim().length() < 1) {
                            showFeedback("Please enter a valid " + hint.getText().toString(), -1);
                            break;
                        } else {
                            listener.onSave(hint.getText().toString(), input.getText().toString().trim());
                            if (autoDismiss)
                                dismiss();
                        }
                        break;
                    case LIST:
                        // Saves only when a checked position exists and lies inside the adapter's
                        // range.
                        if (listView.getCheckedItemCount() > 0 && listView.getCheckedItemPosition() < adapter.getCount() && listView.getCheckedItemPosition() >= 0) {
                            if (listener != null)
                                listener.onSave(hint.getText().toString(), adapter.getItem(listView.getCheckedItemPosition()));

                            // A "Select Action" dialog stays open after saving, so the caller can
                            // continue from it.
                            if (autoDismiss && !(selected_hint.equals("Select Action")))
                                dismiss();
                        } else {
                            // Picks the message wording from the hint: "Select Room" gives "Please
                            // Select Room", while "Room" gives "Please select Room".
                            if (hint.getText().toString().contains("Select")) {
                                showFeedback("Please " + hint.getText().toString(), -1);
                            } else {
                                showFeedback("Please select " + hint.getText().toString(), -1);
                            }
                        }
                        break;

                    case RADIO_LIST:
                        if (getCheckedItemCountRadio() > 0 && getCheckedItemPositionRadio() < adapterRadio.getItemCount()
                                && getCheckedItemPositionRadio() >= 0) {

                            if (listener != null) {
                                // The reported value is the name joined directly to the id, with
                                // no separator; for example, name "TV" and id 12 give "TV12".
                                LearntRemoteData learntRemoteData = optionsImageList.get(getCheckedItemPositionRadio());
                                listener.onSave(hint.getText().toString(), learntRemoteData.getName() + learntRemoteData.getId());

                            } else {
                                // The shortcut listener gets the name, the action, the whole
                                // selected item and shortcutsModel rather than a single string.
                                if (shortcutListener != null) {
                                    shortcutListener.onDeviceSelected(hint.getText().toString(), optionsImageList.get(getCheckedItemPositionRadio()).getName(), action, optionsImageList.get(getCheckedItemPositionRadio()), shortcutsModel);
                                }

                            }

                            if (autoDismiss && !(selected_hint.equals("Select Action")))
                                dismiss();
                        } else {
                            if (hint.getText().toString().contains("Select")) {
                                showFeedback("Please " + hint.getText().toString(), -1);
                            } else {
                                showFeedback("Please select " + hint.getText().toString(), -1);
                            }
                        }
                        break;
                    // Reports the trimmed text after the two checks below.
                    case TEMP:
                        // String.matches must match the whole text, so this accepts 16–30.
                        // Anything else, such as "3", "15" or "31", shows the error.
                        if (input.getText() != null && !input.getText().toString().isEmpty() && input.getText().toString().matches("1[6-9]|2[0-9]|30")) {
                        } else {
                            showFeedback("Please enter a valid " + hint.getText().toString(), -1);
                            break;
                        }
                        if (Long.parseLong(input.getText().toString()) == 0) {
                            showFeedback("Please enter a valid " + hint.getText().toString(), -1);
                            break;
                        }
                        listener.onSave(hint.getText().toString(), input.getText().toString().trim());
                        if (autoDismiss)
                            dismiss();
                        break;
                    case PHONE:
                        // The whole text must be exactly ten digits.
                        if (input.getText().toString().matches("[0-9]{10}")) {
                        }
                        else {
                            showFeedback("Please enter a valid " + hint.getText().toString(), -1);
                            break;
                        }
                        // Ten zeros pass the pattern but parse to 0, so they are rejected here.
                        if (Long.parseLong(input.getText().toString()) == 0) {
                            showFeedback("Please enter a valid " + hint.getText().toString(), -1);
                            break;
                        }
                        listener.onSave(hint.getText().toString(), input.getText().toString().trim());
                        if (autoDismiss)
                            dismiss();
                        break;
                    case NUMBER:
                        // The text must be one or more digits. "007" passes as 7, while "0" and
                        // "000" are rejected by the zero check. A digit string beyond the range of
                        // long makes parseLong throw NumberFormatException.
                        if (!input.getText().toString().isEmpty() && input.getText().toString().matches("^[0-9]*$")) {
                        } else {
                            showFeedback("Please enter a valid " + hint.getText().toString(), -1);
                            break;
                        }
                        if (Long.parseLong(input.getText().toString()) == 0) {
                            showFeedback("Please enter a valid " + hint.getText().toString(), -1);
                            break;
                        }
                        listener.onSave(hint.getText().toString(), input.getText().toString().trim());
                        if (autoDismiss)
                            dismiss();
                        break;

                    case CHANNEL_NUMBER:
                        // One to four digits, since the empty case is excluded first. "0000" is
                        // then rejected as zero.
                        if (input.getText() != null && !input.getText().toString().isEmpty() && input.getText().toString().matches("^[0-9]{0,4}$")) {
                        } else {
                            showFeedback("Please enter a valid " + hint.getText().toString(), -1);
                            break;
                        }
                        if (Long.parseLong(input.getText().toString()) == 0) {
                            showFeedback("Please enter a valid " + hint.getText().toString(), -1);
                            break;
                        }
                        listener.onSave(hint.getText().toString(), input.getText().toString().trim());
                        if (autoDismiss)
                            dismiss();
                        break;

                    case IMAGE_SELECT:
                        // The button label marks the step. On "Next", a room type must be checked;
                        // then the label becomes "Save", so the next click takes the else branch
                        // and reports.
                        if (save.getText().toString().toLowerCase().equals("next")) {
                            if (listView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
                                showFeedback(hint.getText().toString().contains("Select") ? "Please " + hint.getText().toString() : "Please select " + hint.getText().toString(), -1);
                                break;
                            }
                            hint.setText("Select room image");
                            save.setText("Save");
                            if (roomTypeWithImages != null) {
                                listView.setVisibility(View.GONE);
                                image_rv.setVisibility(View.VISIBLE);
                                customImage.setVisibility(View.VISIBLE);
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                image_rv.setLayoutManager(layoutManager);
                                if (listView.getCheckedItemCount() > 0 && listView.getCheckedItemPosition() < adapter.getCount() && listView.getCheckedItemPosition() >= 0) {
                                    selectedRoomType = adapter.getItem(listView.getCheckedItemPosition());
                                    // Takes the drawables of the first entry whose room type
                                    // equals the chosen one. When none matches, roomDrawables
                                    // stays null.
                                    for (RoomTypeWithImage roomTypeWithImage : roomTypeWithImages) {
                                        if (roomTypeWithImage.getRoomType().equals(selectedRoomType)) {
                                            roomDrawables = roomTypeWithImage.getRoomDrawableArrayList();
                                            break;
                                        }
                                    }

                                    boolean isDisabledSelected = false;
                                    // Set to true when the chosen type equals the initial room
                                    // type.
                                    if (selectedRoomType != null && selectedRoomType.equals(initialRoomType))
                                        isDisabledSelected = true;

                                    roomTypeImageAdapter = new RoomTypeImageSelectionAdapter(isDisabledSelected, imageSelected, roomDrawables, new RoomTypeImageSelectionAdapter.OnImageClickListener() {
                                        @Override
                                        public void onImageItemClick(int position) {
                                            imageSelected = position;
                                            imageId = "";
                                        }

                                        @Override
                                        public void onImageItemClick(String imageId, String imageData) {
                                            CustomInputDialogFragment.this.imageId = imageId;
                                        }
                                    });
                                    image_rv.setAdapter(roomTypeImageAdapter);
                                    break;
                                }
                            }
                            break;
                        } else {
                            // The value is the room type, then the image index or id, then the
                            // kind. For example, "Kitchen" with index 3 gives "Kitchen_3_default",
                            // and "Kitchen" with custom id "abc" gives "Kitchen_abc_custom".
                            if (imageId == null || imageId.isEmpty())
                                listener.onSave("Room Type", selectedRoomType + "_" + imageSelected + "_default");
                            else
                                listener.onSave("Room Type", selectedRoomType + "_" + imageId + "_custom");
                            if (autoDismiss && !(selected_hint.equals("Select Action")))
                                dismiss();
                            break;
                        }
                }
        }

    }

    /**
     * Returns the index of the first checked item, or ListView.INVALID_POSITION (-1) when no item
     * is checked.
     */
    private int getCheckedItemPositionRadio() {
        for (int i = 0; i < optionsImageList.size(); i++) {
            if (optionsImageList.get(i).isChecked()) {
                return i;
            }
        }
        return ListView.INVALID_POSITION;
    }

    /**
     * Counts every checked item in optionsImageList.
     */
    private int getCheckedItemCountRadio() {
        int count = 0;
        for (LearntRemoteData item : optionsImageList) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Posts the hide to the UI thread. Nothing happens when activity is null or finishing.
     */
    private void hideProgressBar() {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Clears every checked flag and then checks the tapped position, so a tap replaces any earlier
     * choice. Nothing happens when the list is empty.
     */
    @Override
    public void onListItemClick(int position) {
        if (optionsImageList.size() > 0) {
            for (LearntRemoteData item : optionsImageList) {
                item.setChecked(false);
            }
            optionsImageList.get(position).setChecked(true);
            adapterRadio.notifyDataSetChanged();
        }

    }

    /**
     * Forwards the chosen room type and both image strings to iUploadImage when one was given,
     * then dismisses under the same rule as save.
     */
    public void setImageDataAndName(String imageDataAsBase64String, String imageDataAsBase64StringDrawablePath) {
        if (iUploadImage != null)
            iUploadImage.uploadImage(selectedRoomType, imageDataAsBase64StringDrawablePath, imageDataAsBase64String);

        if (autoDismiss && !(selected_hint.equals("Select Action")))
            dismiss();
    }

    /**
     * Refreshes the list only when it was built from a caller-supplied optionsList rather than an
     * array. Callers use this after changing that list.
     */
    public void notifyUpdate() {
        if (type == InputType.LIST && options == null) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the radio list after the caller changes the items in optionsImageList.
     */
    public void notifyUpdateRadioList() {
        if (type == InputType.RADIO_LIST && optionsImageList != null) {
            if (adapterRadio != null)
                adapterRadio.notifyDataSetChanged();
        }
    }


    /**
     * Returns the checked LIST entry, or null when the type is not LIST or nothing valid is
     * checked.
     */
    public String getSelected() {
        if (type == InputType.LIST && listView.getCheckedItemCount() > 0 && listView.getCheckedItemPosition() >= 0
                && listView.getCheckedItemPosition() < adapter.getCount()) {
            return adapter.getItem(listView.getCheckedItemPosition());
        }
        return null;
    }

    /**
     * Returns the name of the first checked radio item, or null when the type is not RADIO_LIST or
     * no item is checked.
     */
    public String getSelectedRadioList() {
        if (type == InputType.RADIO_LIST && getCheckedItemCountRadio() > 0 && getCheckedItemPositionRadio() >= 0
                && getCheckedItemPositionRadio() < adapterRadio.getItemCount()) {
            return optionsImageList.get(getCheckedItemPositionRadio()).getName();
        }
        return null;
    }

    /**
     * Checks the given entry only for LIST and only when it is among the options. A null value is
     * ignored.
     */
    public void setSelected(String selected) {
        if (selected == null) {
            return;
        }
        if (type == InputType.LIST && optionsList.contains(selected)) {
            listView.setItemChecked(adapter.getPosition(selected), true);
        }
    }

    /**
     * Focuses the view and asks the window to keep the soft keyboard visible.
     */
    private void showKeyboard(View view) {
        view.requestFocus();
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Returns this, so it can be chained. It must run before onCreateView to change the save
     * label, and an "action" key in the arguments replaces it there.
     */
    public CustomInputDialogFragment setAction(String action) {
        this.action = action;
        return CustomInputDialogFragment.this;
    }

    /**
     * Returns this, so it can be chained with setAction.
     */
    public CustomInputDialogFragment setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return CustomInputDialogFragment.this;
    }

    /**
     * A positive result uses the "on" color, a negative one the "off" color, and zero keeps the
     * default look. Every call in this class passes -1. The snackbar is attached to the hint's
     * parent view.
     */
    public void showFeedback(String message, int result) {
        Snackbar snackbar = Snackbar.make((ViewGroup) hint.getParent(), message, Snackbar.LENGTH_SHORT);
        if (result > 0) {
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        } else if (result < 0) {
            snackbar.getView().setBackgroundResource(R.color.color_off_button);
        }

        snackbar.show();
    }


    /**
     * Picks the branch in both onCreateView and the save handling in onClick.
     */
    public enum InputType {TEXT, PHONE, EMAIL, LIST, PASSWORD, NUMBER, CHANNEL_NUMBER, TEMP, RADIO_LIST, IMAGE_SELECT, CONFIRM_PASSWORD}

    /**
     * Passed through to SingleCheckWithImageAdapter for RADIO_LIST.
     */
    public enum InputTypeRadioList {RADIO_LIST_REMOTE_LEARNER, RADIO_LIST_SHORTCUT_LIST}



    /**
     * Called from the RADIO_LIST save only when no InputDialogListener is set.
     */
    public interface InputDialogShortcutListener {
        void onDeviceSelected(String hint, String DeviceName, String action, LearntRemoteData learntRemoteData, ShortcutsModel shortcutsModel);
    }

}
