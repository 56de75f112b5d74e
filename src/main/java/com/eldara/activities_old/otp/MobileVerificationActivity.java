/*
 * Collects a 10-digit mobile number, checks it, and starts Firebase phone verification through the
 * shared helper, then opens OtpVerificationActivity once a code is sent. onCreate prepares the
 * helper's preferences and clears its repeated-invalid-OTP flag. onResume registers this screen as
 * the helper's context and callback and rebuilds the Firebase callbacks, which the confirm dialog
 * passes to verifyPhoneNumber. A submit must pass the format check, the network check and a
 * 180-second resend cooldown for that number. A full-screen blocker and a progress bar cover the
 * form while a request is pending, and they are cleared on pause.
 */
package com.eldara.activities_old.otp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.eldara.UI_old.bottomdialog.MobileNumberConfirmationDialog;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.app.R;
import com.eldara.callback.ConfirmationDialogCallBack;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;

import java.util.concurrent.TimeUnit;

public class MobileVerificationActivity extends ExtendedActivity implements IMobileOtpVerificationCallback {
    EditText mobileNumber;
    ImageView submit;
    ProgressBar progressBar;
    /**
     * Set to this in onCreate; checkContextAvailability and the UI callbacks depend on it.
     */
    Context context;
    String TAG = MobileVerificationActivity.class.getSimpleName();
    /**
     * Raw text of the number field, captured on each submit and reused by the dialog's OK handler.
     */
    String phoneNumber = "";
    MobileNumberConfirmationDialog mobileNumberConfirmationDialog;
    EditText countryCode;
    RelativeLayout blocker;
    MobileOtpVerificationHelper mobileOtpVerificationHelper;
    TextView skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        // The helper is a shared singleton, so state from earlier screens, such as the last
        // number, is still there.
        mobileOtpVerificationHelper = MobileOtpVerificationHelper.getInstance();
        mobileOtpVerificationHelper.initializePreference();
        // Clears the flag on every creation, so a value left over from an earlier session does not
        // trigger the warning in onResume.
        mobileOtpVerificationHelper.setMultipleTimesAttemptIncorrectOtp(false);
        this.context = this;
        findViews();
        restrictCountryCodeToEdit();
        addClickListeners();
    }

    private void restrictCountryCodeToEdit() {
        // The country code is display-only here, but its text is still read and put in front of
        // the number on confirm.
        countryCode.setEnabled(false);
        countryCode.setClickable(false);
        countryCode.setFocusable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables submit, which otpSendCallBack disables before opening the OTP screen, so
        // coming back allows another request.
        submit.setClickable(true);
        submit.setEnabled(true);
        // Registers again on every resume so the helper's weak references point at this live
        // screen; startFireBaseLogin must run before submit because the dialog passes its
        // callbacks.
        mobileOtpVerificationHelper.setContext(this);
        mobileOtpVerificationHelper.setIMobileOtpVerificationCallback(this);
        mobileOtpVerificationHelper.startFireBaseLogin();
        // Shows the multiple-invalid-OTP message once, then clears the flag so it does not repeat.
        if (mobileOtpVerificationHelper.checkMultipleTimesAttemptIncorrectOtp()) {
            mobileOtpVerificationHelper.setMultipleTimesAttemptIncorrectOtp(false);
            operationFeedback(getString(R.string.multiple_attempt_invalid_otp), -1, 0);
        }

    }

    /**
     * @Description: FindViews By Ids
     */
    private void findViews() {
        mobileNumber = findViewById(R.id.et_mobile_number);
        submit = findViewById(R.id.iv_submit);
        progressBar = findViewById(R.id.progressBar);
        countryCode = findViewById(R.id.et_country_code);
        blocker = findViewById(R.id.rl_blocker);
        skip = findViewById(R.id.tv_skip);
    }

    /**
     * @Description: Added click listeners on views
     */
    private void addClickListeners() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = mobileNumber.getText().toString();

                //Clear focus from the mobile number field
                mobileNumber.setFocusableInTouchMode(false);
                // Turning focusability off and back on drops focus from the number field while
                // keeping it editable.
                mobileNumber.setFocusable(false);
                mobileNumber.clearFocus();
                mobileNumber.setFocusableInTouchMode(true);
                mobileNumber.setFocusable(true);

                // The checks short-circuit in order: format, then network, then cooldown, so only
                // the first failure shows its message and a malformed number never reaches the
                // cooldown store.
                if (checkPhoneNumberValidation(phoneNumber) && checkInternet() && checkMobileNumberAlreadySubmittedOrNot(phoneNumber)) {
                    // Any open dialog is dismissed and the field cleared, so each submit builds a
                    // fresh dialog with the current number.
                    if (mobileNumberConfirmationDialog != null && mobileNumberConfirmationDialog.isShowing()) {
                        mobileNumberConfirmationDialog.dismiss();
                        mobileNumberConfirmationDialog = null;
                    }
                    mobileNumberConfirmationDialog = null;
                    if (mobileNumberConfirmationDialog == null) {
                        // The dialog shows the country code and the number with a space between
                        // them, e.g. +91 and 1234567890 are shown as +91 1234567890.
                        mobileNumberConfirmationDialog = new MobileNumberConfirmationDialog.Builder(MobileVerificationActivity.this, countryCode.getText().toString().trim() + " " + phoneNumber).setConfirmationCallback("OK", "Edit", new ConfirmationDialogCallBack() {
                            @Override
                            public void onYesClicked() {
                                // The network is checked again because it may have dropped while
                                // the dialog was open.
                                if (checkInternet()) {
                                    showProgressBar();
                                    // Stores the number without the space; the helper later strips
                                    // +91 from this form to build the cooldown key.
                                    mobileOtpVerificationHelper.setMobileNumber(countryCode.getText().toString().trim() + phoneNumber);
                                    // Uses a 20-second auto-retrieval timeout; results arrive on
                                    // the helper's callbacks, which were built in onResume.
                                    PhoneAuthProvider.getInstance().verifyPhoneNumber(countryCode.getText().toString().trim() + phoneNumber, 20L, TimeUnit.SECONDS, MobileVerificationActivity.this, mobileOtpVerificationHelper.getmCallbackInstance());
                                }
                            }

                            @Override
                            public void onNoClicked() {

                            }
                        }).build();
                        mobileNumberConfirmationDialog.show();
                    }
                }
            }
        });
        // An empty listener makes the blocker consume taps, so the form beneath cannot be used
        // while it is visible.
        blocker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a canFinish extra the screen just closes back to its caller; otherwise Home
                // becomes the only screen in a new task.
                if (getIntent() != null && getIntent().hasExtra("canFinish")) {
                    finish();
                } else {
                    Intent intent = new Intent(MobileVerificationActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the progress bar and the blocker so a pending state is not left on screen when
        // the user returns.
        dismissProgressBar();
        removeBlocker();
    }

    /**
     * @Description: Check mobile number already submitted or not , show error message if it was submitted within the last 180 seconds
     */
    private boolean checkMobileNumberAlreadySubmittedOrNot(String mobileNumber) {
        boolean status = true;
        // Returns true to allow the submit; only a recent entry for the number blocks it.
        if (mobileOtpVerificationHelper.checkMobileNumberIsAlreadySubmittedOrNot(mobileNumber)) {
            long timeCount = mobileOtpVerificationHelper.getTimerCount(mobileNumber);
            // An entry older than 180 seconds is stale and is removed, so the request can go
            // ahead; at 180 seconds or less the submit is refused.
            if (timeCount > 180) {
                mobileOtpVerificationHelper.removeMobileEntryIfExist(mobileNumber);
            } else {
                status = false;
                // The remaining time is read again and shown as minutes and seconds, e.g. 45
                // seconds elapsed leaves 135, shown as 02:15.
                operationFeedback("please try after " + DateUtils.formatElapsedTime(180 - mobileOtpVerificationHelper.getTimerCount(mobileNumber)) + " minutes for +91 " + mobileNumber, -1, -1);
            }
        }
        return status;
    }

    /**
     * @Description: Dismiss progress bar and blocker
     */
    @Override
    public void dismissProgressBar() {
        if (checkContextAvailability()) {
            removeBlocker();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetInputValues() {
        mobileNumber.setText("");
    }

    @Override
    public void otpSendCallBack() {
        // When the helper calls this from its UI-thread block, runOnUiThread runs the block
        // immediately.
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Submit stays disabled until onResume, which blocks a second request while
                    // the OTP screen opens.
                    submit.setClickable(false);
                    submit.setEnabled(false);
                    operationFeedback(context.getString(R.string.otp_sent_message), 1, 0);
                    // The OTP screen opens one second after the message; the no-argument Handler
                    // posts to the looper of the current thread, which is the main thread here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, OtpVerificationActivity.class);
                            startActivity(intent);
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    public void showCountDownTimer() {

    }

    /**
     * @Description: Verification Failed Message
     */
    @Override
    public void verificationFailed() {
        if (checkContextAvailability()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    operationFeedback(context.getString(R.string.verification_failed), -1, -1);
                }
            });
        }
    }

    @Override
    public void startHomeActivity() {

    }

    /**
     * @Description: Show progress bar
     */
    public void showProgressBar() {
        if (checkContextAvailability()) {
            showBlocker();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Description: Check mobile number is valid or invalid
     */
    private boolean checkPhoneNumberValidation(String phoneNumber) {
        boolean status = true;
        // An empty field and a wrong length set different error messages on the field.
        if (phoneNumber.isEmpty()) {
            status = false;
            mobileNumber.setError(getString(R.string.number_empty_message));
        } else if (phoneNumber.trim().length() != 10) {
            status = false;
            mobileNumber.setError(getString(R.string.number_incorrect));
        }
        return status;
    }

    /**
     * @Description: Check Internet is available or not
     */
    public boolean checkInternet() {
        boolean status = true;
        // When the Manager is not available, the network is assumed to be up and true is returned.
        if (Manager.getIntance() != null) {
            if (Manager.getIntance().currentAppNetConnState == NetworkUtils.ConnectionType.NoNetwork) {
                status = false;
                operationFeedback(getString(R.string.no_internet), -1, -1);
            }
        }
        return status;
    }

    /**
     * @Description: Check Context is exist or not
     */
    @Override
    public boolean checkContextAvailability() {
        // The context is set in onCreate, so this returns true from then on.
        return context != null;
    }

    /**
     * @Description: Show Blocker in Screen
     */
    public void showBlocker() {
        blocker.setVisibility(View.VISIBLE);
        // Semi-transparent black overlay over the form.
        blocker.setBackgroundColor(Color.parseColor("#99000000"));
    }

    /**
     * @Description: Hide Blocker from Screen
     */
    public void removeBlocker() {
        blocker.setVisibility(View.GONE);
    }
}
