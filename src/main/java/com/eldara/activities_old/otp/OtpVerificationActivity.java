/*
 * Handles the code-entry step for a number held by the shared MobileOtpVerificationHelper, which
 * also holds the FirebaseAuth instance, the verification id and the phone-auth callbacks. On
 * creation this activity registers itself as the helper's context and
 * IMobileOtpVerificationCallback, so helper events come back through otpSendCallBack,
 * startHomeActivity, verificationFailed, resetInputValues, showCountDownTimer and
 * dismissProgressBar. A 180-second timer locks the resend link; when it expires, the helper's
 * verification code is emptied. Submitting signs in with the typed code. Success leads to
 * HomeActivity after 3 seconds, and a second wrong code closes the screen. canGoBack blocks the
 * back key while a sign-in is pending or the move home is under way.
 */
package com.eldara.activities_old.otp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.utilities_old.Utils;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.TimeUnit;

public class OtpVerificationActivity extends ExtendedActivity implements IMobileOtpVerificationCallback {

    TextView counter, resendOtp;
    ImageView submit;
    EditText otp;
    String otpValue;
    Context context;
    /**
     * While false, onBackPressed does nothing; it is cleared when sign-in starts or verification
     * succeeds, and set back on failure.
     */
    boolean canGoBack;
    ProgressBar progressBar;
    CountDownTimer countDownTimer;
    String TAG = OtpVerificationActivity.class.getSimpleName();
    MobileOtpVerificationHelper mobileOtpVerificationHelper;
    /**
     * Wrong codes since the timer last started; showCountDownTimerOnUI resets it to 0, and the
     * screen closes at 2.
     */
    int incorrectOtpCount = 0;
    RelativeLayout blocker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canGoBack = true;
        setContentView(R.layout.activity_otp_verification);
        // The helper is a singleton, so setting context and callback here sends its events to this
        // instance rather than to any earlier screen.
        mobileOtpVerificationHelper = MobileOtpVerificationHelper.getInstance();
        mobileOtpVerificationHelper.setContext(OtpVerificationActivity.this);
        mobileOtpVerificationHelper.setIMobileOtpVerificationCallback(this);
        context = OtpVerificationActivity.this;
        findViews();
        // The countdown starts as soon as the screen opens, so resend is locked for the first 180
        // seconds.
        showCountDownTimerOnUI();
        addClickListeners();
    }

    private void findViews() {
        counter = findViewById(R.id.tv_counter);
        submit = findViewById(R.id.iv_submit);
        resendOtp = findViewById(R.id.tv_resend_sms);
        otp = findViewById(R.id.et_otp);
        progressBar = findViewById(R.id.progressBar);
        blocker = findViewById(R.id.rl_blocker);
    }

    private void addClickListeners() {
        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rate-limit lookup uses the number with "+91" removed, while Firebase gets
                // the full number, a 60-second timeout and the helper's callback instance.
                if (!checkMobileNumberAlreadySubmittedOrNot(mobileOtpVerificationHelper.getMobileNumber().replace("+91", ""))) {
                    return;
                }
                if (!checkInternet()) {
                    return;
                }
                showProgressBar();
                PhoneAuthProvider.getInstance().verifyPhoneNumber(
                        mobileOtpVerificationHelper.getMobileNumber(),
                        60,
                        TimeUnit.SECONDS,
                        OtpVerificationActivity.this,
                        mobileOtpVerificationHelper.getmCallbackInstance()
                );
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpValue = otp.getText().toString().trim();
                if (!checkVerificationCodeValidity()) {
                    return;
                }
                if (!checkOtpValidation(otpValue)) {
                    return;
                }
                if (!checkInternet()) {
                    return;
                }
                // The credential pairs the helper's stored verification id with the trimmed code
                // typed by the user.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mobileOtpVerificationHelper.getVerificationCode(), otpValue);
                showProgressBar();
                SigninWithPhone(credential);
            }
        });

        // Swallows touches while the blocker overlay is shown
        blocker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Returns true when the number has no entry, or when its count is over 180, in which case the
     * entry is removed first. Otherwise it reports the wait: a count of 100 gives
     * formatElapsedTime(80), which is "01:20".
     */
    private boolean checkMobileNumberAlreadySubmittedOrNot(String mobileNumber) {
        if (mobileOtpVerificationHelper.checkMobileNumberIsAlreadySubmittedOrNot(mobileNumber)) {
            if (mobileOtpVerificationHelper.getTimerCount(mobileNumber) > 180) {
                mobileOtpVerificationHelper.removeMobileEntryIfExist(mobileNumber);
                return true;
            } else {
                operationFeedback("please try after " + DateUtils.formatElapsedTime((180 - mobileOtpVerificationHelper.getTimerCount(mobileNumber))) + " minutes for +91 " + mobileNumber, -1, -1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The blocker is shown together with the progress bar, and its empty click listener absorbs
     * taps meant for the views underneath.
     */
    public void showProgressBar() {
        if (!checkContextAvailability()) {
            return;
        }
        showBlocker();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean checkContextAvailability() {
        if (context != null && !((Activity) context).isFinishing())
            return true;
        else
            return false;
    }

    @Override
    public void dismissProgressBar() {
        if (!checkContextAvailability()) {
            return;
        }
        removeBlocker();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void resetInputValues() {
        otp.setText("");
    }

    /**
     * When the helper calls this, the countdown restarts, and with it incorrectOtpCount goes back
     * to 0.
     */
    @Override
    public void showCountDownTimer() {
        showCountDownTimerOnUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void otpSendCallBack() {
        if (!checkContextAvailability()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                operationFeedback(context.getString(R.string.otp_sent_message), 1, 0);
            }
        });
    }


    /**
     * Called through the helper callback. It locks submit and the back key, shows the verified
     * message, and after 3000 ms sends info to the server and opens home.
     */
    @Override
    public void startHomeActivity() {
        if (!checkContextAvailability()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                canGoBack = false;
                submit.setClickable(false);
                submit.setEnabled(false);
                submit.setAlpha(0.6f);
                operationFeedback(getString(R.string.mobile_number_verified), 1, -2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.updateInfoToServer(OtpVerificationActivity.this); /** Update Data in Server **/
                        Intent intentHomeActivity = new Intent(OtpVerificationActivity.this, HomeActivity.class);
                        // These flags clear the existing task, so HomeActivity becomes its root
                        // and back cannot return here.
                        intentHomeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentHomeActivity);
                        finish();
                    }
                }, 3000);
            }
        });
    }

    @Override
    public void verificationFailed() {
        if (!checkContextAvailability()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                operationFeedback(context.getString(R.string.verification_failed), -1, -1);
            }
        });
    }

    public void showCountDownTimerOnUI() {
        incorrectOtpCount = 0;
        counter.setVisibility(View.VISIBLE);
        resendOtp.setEnabled(false);
        resendOtp.setClickable(false);
        resendOtp.setAlpha(0.5f);
        // The counter starts at 180 and drops once per second. checkDigit pads it and parseLong
        // reads it back, so formatElapsedTime shows 180 as "03:00" and 65 as "01:05".
        final int[] time = {180}; // in seconds
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(180000, 1000) {
            public void onTick(long millisUntilFinished) {
                counter.setText(DateUtils.formatElapsedTime(Long.parseLong(checkDigit(time[0]))));
                time[0]--;
            }

            // The counter is hidden only if the activity is still alive, but the verification code
            // is emptied and resend re-enabled either way.
            public void onFinish() {
                if (checkContextAvailability()) {
                    counter.setVisibility(View.GONE);
                }
                mobileOtpVerificationHelper.setVerificationCodeEmpty();
                resendOtp.setEnabled(true);
                resendOtp.setClickable(true);
                resendOtp.setAlpha(1f);
            }
        }.start();
    }

    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Reads the id from the helper; once the timer has emptied it, submit asks the user to
     * generate a new code.
     */
    private boolean checkVerificationCodeValidity() {
        if (null == mobileOtpVerificationHelper.getVerificationCode() || mobileOtpVerificationHelper.getVerificationCode().trim().isEmpty()) {
            operationFeedback(getString(R.string.generate_otp_message), -1, -1);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkOtpValidation(String otp) {
        if (null == otp || otp.isEmpty()) {
            this.otp.setError(getString(R.string.empty_otp_message));
            return false;
        } else {
            return true;
        }
    }

    public boolean checkInternet() {
        if (Manager.getIntance() != null) {
            if (Manager.getIntance().currentAppNetConnState == NetworkUtils.ConnectionType.NoNetwork) {
                operationFeedback(getString(R.string.no_internet), -1, -1);
                return false;
            }
        }
        return true;
    }

    /**
     * Back is blocked before the request, so the user cannot leave while sign-in is pending.
     */
    private void SigninWithPhone(PhoneAuthCredential credential) {
        canGoBack = false;
        mobileOtpVerificationHelper.getAuth().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // If the activity is finishing, the UI is skipped but canGoBack is restored.
                if (!checkContextAvailability()) {
                    canGoBack = true;
                    return;
                }
                if (task.isSuccessful()) {
                    dismissProgressBar();
                    removeBlocker();
                    submit.setClickable(false);
                    submit.setEnabled(false);
                    submit.setAlpha(0.6f);
                    operationFeedback(getString(R.string.mobile_number_verified), 1, -2);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After the 3-second delay it saves the number locally, then updates
                            // the server, then opens home.
                            mobileOtpVerificationHelper.updateMobileNumberInPreference(); /** Local Data Updation **/
                            Utils.updateInfoToServer(OtpVerificationActivity.this); /** Update Data in Server **/
                            Intent intentHomeActivity = new Intent(OtpVerificationActivity.this, HomeActivity.class);
                            intentHomeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentHomeActivity);
                            finish();
                        }
                    }, 3000);
                } else {
                    canGoBack = true;
                    dismissProgressBar();
                    // For example, the first wrong code makes the count 1 and shows a message; the
                    // second makes it 2, sets the helper's multiple-attempt flag and finishes the
                    // screen.
                    incorrectOtpCount++;
                    operationFeedback(getString(R.string.incorrect_otp), -1, 0);
                    if (incorrectOtpCount == 2) {
                        mobileOtpVerificationHelper.setMultipleTimesAttemptIncorrectOtp(true);
                        finish();
                    }
                }
            }
        });
    }

    public void showBlocker() {
        blocker.setVisibility(View.VISIBLE);
        blocker.setBackgroundColor(Color.parseColor("#99000000"));
    }

    public void removeBlocker() {
        blocker.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here the timer is cancelled after super.onDestroy, so no tick or onFinish runs once the
        // activity is gone.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Back is ignored while canGoBack is false.
     */
    @Override
    public void onBackPressed() {
        if (canGoBack) {
            super.onBackPressed();
        }
    }
}
