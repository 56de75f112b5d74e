/*
 * Asks for a whole-star rating, sends it with an empty message through UserRatingApi and dismisses
 * once the request answers. A rating from 1 to 4 is flagged so that, after a "Done" success or a
 * failure while the network is up, the OnRatingSet listener receives it; a 5 is sent without
 * notifying, and 0 only shows a snackbar. A "Done" success, any failure and a user cancel all
 * store the current time under the lastRatingsUpdateTimeLocal key the feedback sheet also writes.
 * GetRatingApi is also called when the view is created, and its reply is only logged.
 */
package com.eldara.fragments.rating_bottom_sheet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.protocol_old.user.api.GetRatingApi;
import com.eldara.protocol_old.user.api.UserRatingApi;
import com.eldara.utilities_old.Utils;
import com.eldara.utilities_old.rating_utils.RatingsDateTimeHelper;

import java.util.Date;

import org.json.JSONObject;

public class RatingBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private AppCompatRatingBar rating_bar;
    private Button submit_btn;
    private CoordinatorLayout bottom_sheet_rating;
    private ProgressBar rating_progress;
    private Context mContext;
    private TextView rating_ask_ph_tv;
    private LinearLayout ratings_layout;
    private OnRatingSet mOnRatingSet;
    private int user_id = 4354;
    String default_format = "yyyy-MM-dd'T'HH:mm:ss";
    private final String TAG = getClass().getCanonicalName();

    public void setOnRatingSetListener(OnRatingSet onRatingSet) {
        mOnRatingSet = onRatingSet;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel by back press or outside touch records the time even though no rating was sent.
        updateLastRatingsUpdateDateTime();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.bottomsheet_rating_view, container, false);
        if (view != null) {
            rating_bar = view.findViewById(R.id.rating_bar);
            submit_btn = view.findViewById(R.id.submit_btn);
            bottom_sheet_rating = view.findViewById(R.id.bottom_sheet_rating);
            rating_progress = view.findViewById(R.id.rating_progress);
            ratings_layout = view.findViewById(R.id.ratings_layout);
            rating_ask_ph_tv = view.findViewById(R.id.rating_ask_ph_tv);
            rating_progress.setVisibility(View.GONE);
            submit_btn.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_btn) {
            // With the step size of 1 set in onViewCreated the bar yields whole values such as
            // 3.0.
            float ratings = rating_bar.getRating();
            if (Manager.currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork) {
                // For example 3.0 is sent with the flag set, 5.0 without it, and 0.0 never reaches
                // the server.
                if (ratings > 0 && ratings < 5) {
                    saveRatingsAPICall(String.valueOf(ratings), true);
                } else if (ratings >= 5) {
                    saveRatingsAPICall(String.valueOf(ratings), false);
                } else if (ratings <= 0) {
                    operationFeedback("Ratings must be greater then 0", -1, -1, getActivity());
                }
            } else {
                operationFeedback("Please check your internet connection", -1, -1, getActivity());
            }
        }
    }

    private void updateLastRatingsUpdateDateTime() {
        String ld_date_time = RatingsDateTimeHelper.getFormattedTime(default_format, new Date());
        // Same preferences file and key as the feedback sheet, so either sheet updates one shared
        // timestamp.
        SharedPreferences sharedPref = mContext.getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lastRatingsUpdateTimeLocal", ld_date_time);
        editor.apply();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so rating_bar is already found when its step size
        // is set.
        getRatingsData();
        rating_bar.setStepSize(1f);
    }

    private void getRatingsData() {
        // The reply is only logged; it does not change the bar or any field.
        new GetRatingApi().execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String resultStatus) {
                Log.d(TAG, "onSuccess status: " + resultStatus);
                Log.d(TAG, "onSuccess response: " + result);
            }

            @Override
            public void onFailure(Object reason, String reasonStatus) {
                Log.d(TAG, "onFailure status: " + reasonStatus);
                Log.d(TAG, "onFailure response: " + reason);
            }
        });
    }

    /**
     * The rating travels as the string from String.valueOf and is parsed back with
     * Float.parseFloat before reaching the listener, so "3.0" becomes 3.0f.
     */
    private void saveRatingsAPICall(String ratings, boolean rating_send_to_feedback) {
        rating_progress.setVisibility(View.VISIBLE);
        // Input and button are hidden during the request so submit cannot be tapped again until
        // hideProgress restores them.
        submit_btn.setVisibility(View.INVISIBLE);
        rating_ask_ph_tv.setVisibility(View.INVISIBLE);
        ratings_layout.setVisibility(View.INVISIBLE);
        new UserRatingApi(ratings,
                "",
                 android.os.Build.VERSION.SDK_INT,
                android.os.Build.MODEL,
                Utils.getMacAddress(getActivity().getBaseContext()),
                 "2.0.1.71.401").execute(
                new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object result, String resultStatus) {
                        if (result instanceof JSONObject) {
                            JSONObject response_obj = (JSONObject) result;
                            Utils.operationFeedback(response_obj.optString("message", "Failed"), response_obj.optInt("rc", -1), -1, getActivity(), false, 0);
                        }
                        switch (resultStatus) {
                            case "Done":
                                // The listener is called only while the network still reads as
                                // connected when the reply arrives; setOnRatingSetListener must
                                // have been called before a rating below 5 is submitted.
                                if (Manager.currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork) {
                                    if (rating_send_to_feedback) {
                                        mOnRatingSet.onRatingSet(Float.parseFloat(ratings));
                                    }
                                }
                                updateLastRatingsUpdateDateTime();
                                // Only a "Done" status closes the sheet; other statuses leave it
                                // open with the input restored.
                                dismiss();
                                break;
                            default:
                                break;

                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Object reason, String reasonStatus) {
                        if (reason instanceof JSONObject) {
                            JSONObject responseObj = (JSONObject) reason;
                            Utils.operationFeedback(responseObj.optString("message", "Failed"), responseObj.optInt("rc", -1), -1, getActivity(), false, 0);
                        }

                        // A failure still hands a rating below 5 to the listener while online, so
                        // it is reached whether or not the save succeeded; offline, a connection
                        // message appears instead.
                        if (Manager.currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork) {
                            if (rating_send_to_feedback) {
                                mOnRatingSet.onRatingSet(Float.parseFloat(ratings));
                            }
                        }else{
                            Utils.operationFeedback("Please check your internet connection", -1, -1, getActivity(), false, 2);
                        }

                        // Every failure records the time and closes the sheet, the same end as a
                        // "Done" success.
                        updateLastRatingsUpdateDateTime();
                        dismiss();
                        hideProgress();
                    }
                });

    }

    /**
     * Same snackbar helper as the feedback sheet: -1 as DURATION is Snackbar.LENGTH_SHORT, and the
     * sign of statusCode picks the background colour, with 0 keeping the default.
     */
    private void operationFeedback(String message, int statusCode, int DURATION, Activity activity) {
        Snackbar mSnackbar = Snackbar
                .make(bottom_sheet_rating, message, DURATION);
        View view = mSnackbar.getView();
        if (statusCode > 0) {
            view.setBackgroundResource(R.color.color_on_button);
        } else if (statusCode < 0) {
            view.setBackgroundResource(R.color.color_off_button);
        }
        mSnackbar.show();
    }

    private void hideProgress() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Runs on the main thread whichever thread delivered the callback, and is skipped once
            // the activity is gone or finishing.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rating_progress.setVisibility(View.GONE);
                    submit_btn.setVisibility(View.VISIBLE);
                    rating_ask_ph_tv.setVisibility(View.VISIBLE);
                    ratings_layout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Has a single method, so a lambda can be passed to setOnRatingSetListener.
     */
    @FunctionalInterface
    public interface OnRatingSet {
        void onRatingSet(float ratings);
    }
}
