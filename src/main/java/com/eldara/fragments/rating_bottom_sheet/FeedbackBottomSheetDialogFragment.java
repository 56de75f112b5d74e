/*
 * Collects free-text feedback for a star rating received in the arguments and sends both through
 * UserRatingApi. A submit tap is checked in order for a network connection, non-empty text,
 * allowed characters, the digits check and at most 150 characters; the first failing check shows a
 * snackbar on the sheet instead. While the request runs the input is replaced by a progress bar,
 * which hideProgress restores afterwards. A "Done" success or any failure stores the current time
 * under lastRatingsUpdateTimeLocal and dismisses the sheet; a user cancel stores the time as well.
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
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.protocol_old.user.api.UserRatingApi;
import com.eldara.utilities_old.Utils;
import com.eldara.utilities_old.rating_utils.RatingsDateTimeHelper;
import com.eldara.utilities_old.rating_utils.RatingsHelperMethods;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FeedbackBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private NestedScrollView bottom_sheet_feedback;
    private Context mContext;
    private Button submit_btn;
    private float rating;
    private EditText feedback_et;
    private TextView feedback_ph_tv;
    private ProgressBar rating_progress;
    private TextInputLayout feedback_til;
    private int user_id = 4354;
    private final String TAG = getClass().getCanonicalName();
    /**
     * Local timestamp pattern with no zone or milliseconds, used for the stored last-update time.
     */
    String default_format = "yyyy-MM-dd'T'HH:mm:ss";
    String alphanumeric_pattern = "^[a-zA-Z0-9_ \\p{Punct}]*$";

    /**
     * Anchored at both ends, so the whole string must be letters, digits, underscores, spaces or
     * punctuation; an empty string matches.
     */
    public boolean isAlphaNumeric(String s) {
        Pattern pattern = Pattern.compile(alphanumeric_pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(s);
        // With ^ and $ around the class, find() succeeds only when the whole input matches;
        // \p{Punct} and a-z cover ASCII only, so text with a tab or an accented letter fails, and
        // onClick strips newlines before calling.
        return matcher.find();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel by back press or outside touch records the time too, although nothing was sent.
        updateLastRatingsUpdateDateTime();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.DialogStyle);
        Bundle extras = getArguments();
        if (extras != null) {
            // Defaults to 0 when the key is missing; without any arguments the field keeps its
            // initial 0.
            rating = extras.getFloat("RATING_VALUE", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.bottomsheet_feedback_view, container, false);
        if (view != null) {
            feedback_et = view.findViewById(R.id.feedback_tv);
            feedback_til = view.findViewById(R.id.feedback_til);
            feedback_ph_tv = view.findViewById(R.id.feedback_ph_tv);
            bottom_sheet_feedback = view.findViewById(R.id.bottom_sheet_feedback);
            submit_btn = view.findViewById(R.id.submit_btn);
            rating_progress = view.findViewById(R.id.rating_progress);
            // The progress bar starts hidden and only appears while a save request runs.
            rating_progress.setVisibility(View.GONE);
            submit_btn.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_btn) {
            // Trimmed first, so text of only spaces counts as empty and gets the enter_feedback
            // message.
            String feedback_message = feedback_et.getText().toString().trim();
            if (Manager.currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork) {
                if (!TextUtils.isEmpty(feedback_message)) {
                    // Newlines are removed only for the character check, so multi-line text can
                    // pass it; the digits check and the length check still see the trimmed text
                    // with its newlines.
                    if (isAlphaNumeric(feedback_message.replace("\n","")) && !RatingsHelperMethods.isDgitalOnly(feedback_message)) {
                        // Counted after trimming and including newlines: 150 characters are sent,
                        // 151 get the limit message.
                        if (feedback_message.length() <= 150) {
                            saveRatingsAPICall(rating, feedback_message);
                        } else {
                            operationFeedback(getString(R.string.rating_text_limit_validation), -1, -1, getActivity());
                        }
                    } else {
                        operationFeedback("Please enter valid feedback", -1, -1, getActivity());
                    }
                } else {
                    operationFeedback(getString(R.string.enter_feedback), -1, -1, getActivity());
                }
            } else {
                operationFeedback("Please check your internet connection", -1, -1, getActivity());
            }

        }
    }

    private void updateLastRatingsUpdateDateTime() {
        String ld_date_time = RatingsDateTimeHelper.getFormattedTime(default_format, new Date());
        SharedPreferences sharedPref = mContext.getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lastRatingsUpdateTimeLocal", ld_date_time);
        editor.apply();
    }


    private void saveRatingsAPICall(float ratings, String message) {
        // Hiding the button while the request runs means submit cannot be tapped again until
        // hideProgress shows it.
        rating_progress.setVisibility(View.VISIBLE);
        feedback_ph_tv.setVisibility(View.INVISIBLE);
        feedback_et.setVisibility(View.INVISIBLE);
        submit_btn.setVisibility(View.INVISIBLE);
        new UserRatingApi(String.valueOf(ratings),
                message,
                 android.os.Build.VERSION.SDK_INT,
                android.os.Build.MODEL,
                Utils.getMacAddress(getActivity().getBaseContext()),
                 "2.0.1.71.401").execute(
                new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object result, String resultStatus) {
                        // The server's message is shown only for a JSON result and a live
                        // activity, falling back to "Failed" and code -1 when those fields are
                        // absent.
                        if (result instanceof JSONObject) {
                            JSONObject response_obj = (JSONObject) result;
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Utils.operationFeedback(response_obj.optString("message", "Failed"), response_obj.optInt("rc", -1), -1, getActivity(), false, 0);
                            }
                        }
                        // Only a "Done" status records the time and closes the sheet; any other
                        // status leaves it open with the input restored.
                        switch (resultStatus) {
                            case "Done":
                                updateLastRatingsUpdateDateTime();
                                // dismissAllowingStateLoss with the isAdded check lets the close
                                // go through even if the callback arrives after the fragment's
                                // state was saved, and skips it once the fragment is removed.
                                if (isAdded()) dismissAllowingStateLoss();
                                break;
                            default:
                                break;
                        }
                        // Runs even after dismissing; it checks the activity before touching the
                        // views.
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Object reason, String reasonStatus) {
                        if (reason instanceof JSONObject) {
                            JSONObject responseObj = (JSONObject) reason;
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Utils.operationFeedback(responseObj.optString("message", "Failed"), responseObj.optInt("rc", -1), -1, getActivity(), false, 0);
                            }
                        }
                        // The connection state is read again here, so losing the network during
                        // the request adds a connection message.
                        if (Manager.currentAppNetConnState == NetworkUtils.ConnectionType.NoNetwork) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Utils.operationFeedback("Please check your internet connection", -1, -1, getActivity(), false, 2);
                            }
                        }
                        // Unlike success, every failure records the time and closes the sheet, so
                        // a failed send ends the prompt just as a sent one does.
                        updateLastRatingsUpdateDateTime();
                        if (isAdded()) dismissAllowingStateLoss();
                        hideProgress();
                    }
                });

    }

    private void hideProgress() {
        // Posted with runOnUiThread so the views change on the main thread whichever thread
        // delivered the callback.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rating_progress.setVisibility(View.GONE);
                    feedback_ph_tv.setVisibility(View.VISIBLE);
                    feedback_et.setVisibility(View.VISIBLE);
                    submit_btn.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * DURATION goes straight to Snackbar.make, where -1 is LENGTH_SHORT; a positive statusCode
     * gets the on-button colour, a negative one the off-button colour, and 0 keeps the default
     * background.
     */
    private void operationFeedback(String message, int statusCode, int DURATION, Activity activity) {
        Snackbar mSnackbar = Snackbar
                .make(bottom_sheet_feedback, message, DURATION);
        View view = mSnackbar.getView();
        if (statusCode > 0) {
            view.setBackgroundResource(R.color.color_on_button);
        } else if (statusCode < 0) {
            view.setBackgroundResource(R.color.color_off_button);
        }
        mSnackbar.show();
    }
}
