/*
 * Shows the first setup step, which tells the user how to install the chosen device before moving
 * on to ConnectHomeWifiFragment. newInstance puts the device type and the oldOrNew flag into the
 * fragment arguments, and onCreate reads them back. onViewCreated fills the title and a numbered
 * instruction list chosen by device type, then wires the Next button and the guide link. The host
 * activity must implement NextStepListener, which onAttach enforces, and it is told through
 * nextStep after each Next transaction. When the host is StepActivity, its step indicator is also
 * switched on.
 */
package com.eldara.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldara.activities_old.StepActivity;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.app.R;

public class InstallFragment extends Fragment {

    /**
     * Both values default to 0 when no arguments were set.
     */
    private int selectedDeviceType, oldOrNew;
    NextStepListener mListener;
    private TextView link, title;

    public static InstallFragment newInstance(int deviceType,int oldOrNew) {
        InstallFragment fragment = new InstallFragment();
        Bundle args = new Bundle();
        args.putInt("setUpDeviceType", deviceType);
        args.putInt("configDeviceType", oldOrNew);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedDeviceType = getArguments().getInt("setUpDeviceType",0);
            oldOrNew = getArguments().getInt("configDeviceType",0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a StepActivity host gets its step view set up and shown; any other host is left as
        // is.
        if (getActivity() instanceof StepActivity) {
            ((StepActivity) getActivity()).setStepViewForNew();
            ((StepActivity) getActivity()).showStepView(true);
        }
        return inflater.inflate(R.layout.device_installation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setClick();

    }

    private void initView() {
        // getView() is non-null here because initView runs from onViewCreated.
        link = getView().findViewById(R.id.guide_link);
        title = getView().findViewById(R.id.tv_title);
        TextView hint = getView().findViewById(R.id.inst_hint);
        ListView listView = getView().findViewById(R.id.lv);

        // The link text is underlined across its full length so that it looks clickable.
        SpannableString content = new SpannableString("www.eldara.com");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        link.setText(content);

        // Returns null for types with no name, or when there is no context. String concatenation
        // then puts the text "null" into the instructions and the title.
        String deviceName = getDeviceName(selectedDeviceType);
        String[] instructionArray = { "Install your " + deviceName + " as per the instruction in the manual", "Wait for a minute",
                "When light at the back of the " + deviceName + " turns red" , "Tap next"};
        // This variant adds a plug-in step, and it refers to the light at the left of the device
        // rather than at the back.
        String[] insArrayPlug = { "Install your " + deviceName + " as per the instruction in the manual", "Plug your Polar into an electrical socket", "Wait for a minute",
                "When the light at the left of the "+ deviceName +" turns red" , "Tap next"};
        title.setText("Setup your "+ deviceName+":");

        // Type 2 gets the plug-in list, and types 1, 3 and 5 get the basic list. Any other type,
        // such as 6 or 11, gets no adapter, so the list stays empty even though getDeviceName has
        // a name for it.
        switch (selectedDeviceType){
            case 2:
                listView.setAdapter(new CustomAdapter(getActivity(), insArrayPlug));
                break;
            case 5:
            case 3:
            case 1:
                listView.setAdapter(new CustomAdapter(getActivity(), instructionArray));
                break;
        }
        Button button = (Button) getView().findViewById(R.id.next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        new ConnectHomeWifiFragment();
                        // The next step gets the same device type and oldOrNew flag.
                        Fragment connectHomeWifiFragment = ConnectHomeWifiFragment.newInstance(selectedDeviceType, oldOrNew);
                        // The wifi step replaces this one inside config_frg under the back-stack
                        // name "homeWifi", so Back returns here.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.config_frg, connectHomeWifiFragment)
                                .addToBackStack("homeWifi")
                                .commit();
                        // The listener is null once the fragment is detached.
                        if (mListener != null) {
                            mListener.nextStep();
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the device type codes 1, 2, 3, 5, 6 and 11 to their string resources. Any other code,
     * or a missing context, gives null.
     */
    private String getDeviceName(int selectedDeviceType) {
        if(getContext() != null) {
            if (selectedDeviceType == 1) {
                return getString(R.string.device_config_basic);

            } else if (selectedDeviceType == 2) {
                return getString(R.string.device_config_polar);

            } else if (selectedDeviceType == 3) {
                return getString(R.string.device_config_rgb);

            } else if (selectedDeviceType == 5) {
                return getString(R.string.device_config_curtain);

            } else if (selectedDeviceType == 6) {
                return getString(R.string.device_config_heavy);

            } else if (selectedDeviceType == 11) {
                return getString(R.string.device_config_node);
            }
        }
        return null;

    }

    private void setClick() {
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the vendor site in whatever app handles ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://eldara.com"));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement NextStepListener fails at attach time rather than later
        // at the first Next click.
        if (context instanceof NextStepListener) {
            mListener = (NextStepListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement HomwWifiListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared on detach so this fragment does not keep a reference to the old
        // activity.
        mListener = null;
    }

    /**
     * An ArrayAdapter that numbers its rows. It keeps its own copy of the array reference so that
     * getView can read titles by position.
     */
    class CustomAdapter extends ArrayAdapter<String> {
        Context context;
        String[] title;

        CustomAdapter(Context context, String[] title) {
            super(context, R.layout.lisitem, title);
            this.context = context;
            this.title = title;

        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = layoutInflater.inflate(R.layout.lisitem, parent, false);
            TextView myTitle = (TextView) rowView.findViewById(R.id.textView1);
            TextView index = (TextView) rowView.findViewById(R.id.row);

            // Rows are numbered from 1, so position 0 shows "1. " before its text.
            index.setText((position + 1) + ". ");
            myTitle.setText(title[position]);

            return rowView;
        }

    }

}
