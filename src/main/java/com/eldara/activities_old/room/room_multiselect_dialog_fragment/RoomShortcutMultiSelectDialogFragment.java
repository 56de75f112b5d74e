/*
 * Shows a full-screen, searchable list of shortcut devices with check boxes and returns the
 * checked ones to a listener. newInstance gives the fragment the listener, the option list and a
 * hint. onCreateView builds the adapter over a copy of that list, connects the search box to the
 * adapter's filter, and hooks up save and back. The copy holds the same model objects, so toggling
 * a row in the adapter also changes optionsImageList, which save then reads to collect the checked
 * items. Save accepts one to eight checked items; any other count shows a snackbar instead.
 */
package com.eldara.activities_old.room.room_multiselect_dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.activities_old.room.room_multiselect_dialog_fragment.adapter.MultiCheckWithImageAdapter;
import com.eldara.app.R;
import com.eldara.model.ShortcutsDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class RoomShortcutMultiSelectDialogFragment extends DialogFragment implements MultiCheckWithImageAdapter.OnListClickListener, View.OnClickListener   {

    MultiCheckWithImageAdapter adapterRadio;
    TextView hint_tv;
    /**
     * Static, so every instance shares it. newInstance and onCreateView both write it, and onClick
     * reads it to decide whether to dismiss.
     */
    static String selected_hint;
    public static String TAG = "RoomShortcutMultiSelectDialogFragment";
    InputDialogShortcutListener shortcutListener;
    RecyclerView recyclerView;
    ArrayList<ShortcutsDeviceModel> optionsImageList = new ArrayList<>();
    ImageView back;
    Button save;
    boolean autoDismiss = true;
    private EditText search_view_et;

    private boolean isTyping = false;

    public RoomShortcutMultiSelectDialogFragment() {
    }

    /**
     * The listener and the list are kept only in fields, and the list is stored by reference. The
     * hint also goes into the arguments bundle, which onCreateView reads back.
     */
    public static RoomShortcutMultiSelectDialogFragment newInstance(InputDialogShortcutListener listener, String selected_hint,
                                                            ArrayList<ShortcutsDeviceModel> options_list) {

        RoomShortcutMultiSelectDialogFragment roomMultiSelectDialogFragment = new RoomShortcutMultiSelectDialogFragment();
        roomMultiSelectDialogFragment.shortcutListener = listener;
        roomMultiSelectDialogFragment.optionsImageList = options_list;
        RoomShortcutMultiSelectDialogFragment.selected_hint = selected_hint;
        Bundle args = new Bundle();
        args.putString("hint", selected_hint);
        roomMultiSelectDialogFragment.setArguments(args);
        return roomMultiSelectDialogFragment;


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host activity implements the listener, it replaces the one passed to newInstance.
        // Otherwise the cast fails, the exception is ignored, and the earlier listener stays.
        try {
            shortcutListener = (InputDialogShortcutListener) activity;
        } catch (ClassCastException ignored) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.room_shortcut_multi_select_dailog_fragment_layout, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        hint_tv = rootView.findViewById(R.id.hint_tv);
        back = rootView.findViewById(R.id.back);

        search_view_et = rootView.findViewById(R.id.search_bar);
        save = rootView.findViewById(R.id.save);


        search_view_et.setHint(getResources().getString(R.string.search_hint));
        search_view_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input is trimmed before filtering, so "  fan " searches for "fan"; the adapter
                // then matches without regard to case.
                String text = s.toString().trim();
                adapterRadio.filter(text);
                isTyping = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                Log.d(TAG, "onQueryTextChange String: " + s);
                adapterRadio.filter(text);
                isTyping = true;
            }
        });

        search_view_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's Done action runs the same checks as tapping save.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    save.performClick();
                    return true;
                }
                return false;
            }
        });


        Bundle bundle = getArguments();
        // Without an arguments bundle, no adapter is created and save and back get no click
        // listeners.
        if (bundle != null) {


            hint_tv.setText(bundle.getString("hint", ""));
            selected_hint = bundle.getString("hint", "");


            // The adapter gets a copy of the list, which it clears and refills while filtering, so
            // optionsImageList keeps every option, including those the search hides.
            if (optionsImageList != null) {
                search_view_et.setVisibility(View.VISIBLE);

                adapterRadio = new MultiCheckWithImageAdapter(new ArrayList<>(optionsImageList), getActivity(), this);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapterRadio);
                // setFinalData appends, so the adapter's full list is filled here from the
                // fragment's list.
                adapterRadio.setFinalData(optionsImageList);
                // Checks the first option only when a non-empty "initial_value" argument is
                // present; newInstance does not set one.
                if (!bundle.getString("initial_value", "").isEmpty()) {
                    optionsImageList.get(0).setChecked(true);
                    adapterRadio.notifyDataSetChanged();
                }
            }

            save.setOnClickListener(this);
            back.setOnClickListener(this);

        }
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Make the dialog fill the screen
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.save:

                // Counts every checked option, whether or not the current search shows it.
                List<ShortcutsDeviceModel> checkedCount = getCheckedItemCountRadio();
                // Example: 3 checked items go to the listener along with the hint text, while 9
                // items show the limit message and nothing is sent.
                if (checkedCount.size() > 0) {
                    if (checkedCount.size() <= 8) {
                        shortcutListener.onDeviceSelected(hint_tv.getText().toString(), checkedCount);
                        if (autoDismiss) {
                            // When the static hint is exactly "Select Action", the dialog is not
                            // dismissed and stays open after the listener runs.
                            if (!selected_hint.equals("Select Action")) {
                                dismiss();
                            }
                        }

                    } else {
                        showFeedback("Please add maximum 8 shortcuts", -1 );
                    }
                } else {
                    // The prompt is built from the hint: "Select Devices" gives "Please Select
                    // Devices", and "Devices" gives "Please select Devices".
                    if(hint_tv.getText().toString().contains("Select"))
                        showFeedback("Please " + hint_tv.getText().toString(), -1);
                    else
                        showFeedback("Please select " + hint_tv.getText().toString(), -1 );
                }
                break;

            case R.id.back:
                dismiss();
                break;
        }
    }

    /**
     * Walks optionsImageList rather than the adapter's filtered list, so checked options that the
     * search hides are still included, in list order.
     */
    private List<ShortcutsDeviceModel> getCheckedItemCountRadio() {

        List<ShortcutsDeviceModel> data = new ArrayList<>();

        for (ShortcutsDeviceModel item : optionsImageList) {

            if (item.isChecked()) {
                data.add(item);
            }
        }

        return data;
    }

    /**
     * Redraws the rows after a caller changes models in the shared list. It does nothing before
     * onCreateView has built the adapter.
     */
    public void notifyUpdateRadioList() {

        if (optionsImageList != null) {

            if (adapterRadio != null) {
                adapterRadio.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onListItemClick(int position) {

    }

    /**
     * A positive value gives the snackbar the on-button colour, a negative value the off-button
     * colour, and zero keeps the default; every call in this class passes -1. The snackbar is
     * anchored to the hint label's parent view.
     */
    public void showFeedback(String message, int value) {
        Snackbar snackbar = Snackbar.make((ViewGroup) hint_tv.getParent(), message, Snackbar.LENGTH_SHORT);
        if(value > 0 ) {
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        } else {
            if(value <0 )
                snackbar.getView().setBackgroundResource(R.color.color_off_button);
        }
        snackbar.show();
    }


    /**
     * Receives the hint text and the checked models when save succeeds.
     */
    public interface InputDialogShortcutListener {

        void onDeviceSelected(String name, List<ShortcutsDeviceModel> checkModel);

    }
}
