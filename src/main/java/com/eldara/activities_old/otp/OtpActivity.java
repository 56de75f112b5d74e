/*
 * Runs a phone-number sign-in screen on Firebase phone auth. Tapping generate checks the typed
 * number and asks PhoneAuthProvider to send a code to the fixed country-code prefix plus that
 * number. The results arrive in mCallback: onCodeSent stores the verification id and starts an
 * 80-second lockout on the generate button, while onVerificationCompleted signs in straight away.
 * Tapping sign in pairs the stored id with the typed code, and success opens HomeActivity and
 * finishes this screen. Skip writes a flag to SharedPreferences and goes home without signing in.
 */
package com.eldara.activities_old.otp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.TimeUnit;

public class OtpActivity extends ExtendedActivity {

    Button btnGenerateOTP, btnSignIn, btnSkip;
    EditText etPhoneNumber, etOTP, etCountryCode;
    TextView mobileNumber;
    String phoneNumber, otp;
    ProgressBar progressBar;
    FirebaseAuth auth;
    Context context;
    String TAG = OtpActivity.class.getSimpleName();
    TextView otpTimer;
    CountDownTimer countDownTimer;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;
    /**
     * Verification id delivered by onCodeSent; it stays null until a code has been sent, and
     * sign-in is refused while it is null or blank.
     */
    private String verificationCode;
    SharedPreferences loginPreferences;
    SharedPreferences.Editor loginPrefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_activity);
        // Views must be bound first because restrictCountryCodeToEdit dereferences etCountryCode;
        // findViews also sets context, which every checkContextAvailability guard needs.
        findViews();
        restrictCountryCodeToEdit();
        StartFirebaseLogin();
        addClickListeners();
        // Only the skip listener reads these preferences; it is assigned after the listeners are
        // registered, but no click can be handled until onCreate has returned.
        loginPreferences = getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE); // 0 - for private mode
        loginPrefsEditor = loginPreferences.edit();
    }

    /**
     * The country code field is dimmed and cannot be focused or edited, so the prefix from the
     * layout is always used when a code is requested.
     */
    private void restrictCountryCodeToEdit() {
        etCountryCode.setAlpha(0.6f);
        etCountryCode.setFocusable(false);
        etCountryCode.setEnabled(false);
        etCountryCode.setClickable(false);
    }

    private void addClickListeners() {
        btnGenerateOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber = etPhoneNumber.getText().toString();
                if (!checkPhoneNumberValidation(phoneNumber)) {
                    return;
                }
                if (!checkInternet()) {
                    return;
                }
                showProgressBar();
                // The full number is the trimmed country code followed by the typed digits, with a
                // 60-second timeout; the outcome reaches mCallback rather than a return value.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(
                        etCountryCode.getText().toString().trim() + phoneNumber,
                        60,
                        TimeUnit.SECONDS,
                        OtpActivity.this,
                        mCallback
                );
            }
        });
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The verification id is checked before the typed code, so a user who never
                // requested a code is told to generate one first.
                otp = etOTP.getText().toString().trim();
                if (!checkVerificationCodeValidity()) {
                    return;
                }
                if (!checkOtpValidation(otp)) {
                    return;
                }
                if (!checkInternet()) {
                    return;
                }
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, otp);
                showProgressBar();
                SigninWithPhone(credential);
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written with apply, an asynchronous commit, and finish takes this
                // screen off the back stack.
                loginPrefsEditor.putBoolean("skip_verification", true).apply();
                Intent intentHomeActivity = new Intent(OtpActivity.this, HomeActivity.class);
                startActivity(intentHomeActivity);
                finish();
            }
        });
    }

    private boolean checkOtpValidation(String otp) {
        if (null == otp || otp.isEmpty()) {
            etOTP.setError(getString(R.string.empty_otp_message));
            return false;
        } else {
            return true;
        }
    }

    private boolean checkVerificationCodeValidity() {
        if (null == verificationCode || verificationCode.trim().isEmpty()) {
            operationFeedback(getString(R.string.generate_otp_message), -1, -1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the length of the trimmed text is tested: "98765" gets the incorrect-number error, and
     * any ten characters pass.
     */
    private boolean checkPhoneNumberValidation(String phoneNumber) {
        if (phoneNumber.isEmpty()) {
            etPhoneNumber.setError(getString(R.string.number_empty_message));
            return false;
        } else if (phoneNumber.trim().length() != 10) {
            etPhoneNumber.setError(getString(R.string.number_incorrect));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shared by manual sign-in and automatic verification. On failure it hides the progress bar
     * and shows a toast, leaving the screen open so the user can retry.
     */
    private void SigninWithPhone(PhoneAuthCredential credential) {
        auth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Intent intent = new Intent(OtpActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    dismissProgressBar();
                    Toast.makeText(OtpActivity.this, getString(R.string.incorrect_otp), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void findViews() {
        context = OtpActivity.this;
        btnGenerateOTP = findViewById(R.id.btn_generate_otp);
        btnSignIn = findViewById(R.id.btn_sign_in);
        btnSkip = findViewById(R.id.btn_skip);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        etOTP = findViewById(R.id.et_otp);
        mobileNumber = findViewById(R.id.tv_mobile_number);
        progressBar = findViewById(R.id.progressBar);
        etCountryCode = findViewById(R.id.et_country_code);
        otpTimer = findViewById(R.id.tv_otp_timer);
    }

    private void StartFirebaseLogin() {
        auth = FirebaseAuth.getInstance();
        // Each callback first checks that the activity is still alive and then does its UI work
        // through runOnUiThread.
        mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Intent intentHomeActivity = new Intent(OtpActivity.this, HomeActivity.class);
                if (!checkContextAvailability()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                        Toast.makeText(OtpActivity.this, getString(R.string.verification_complete), Toast.LENGTH_SHORT).show();
                        // Clears both input fields before signing in with the credential that
                        // Firebase resolved on its own.
                        resetInputValues();
                        SigninWithPhone(phoneAuthCredential);
                    }
                });
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                if (!checkContextAvailability()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                        Toast.makeText(OtpActivity.this, getString(R.string.verification_failed), Toast.LENGTH_SHORT).show();
                        resetInputValues();
                    }
                });
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(s, forceResendingToken);
                if (!checkContextAvailability()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stored on the UI thread; from here on the sign-in button passes its
                        // verification-id check.
                        verificationCode = s;
                        dismissProgressBar();
                        resetInputValues();
                        showCountDownTimer();
                        Toast.makeText(OtpActivity.this, getString(R.string.otp_sent_message), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
    }

    public void showProgressBar() {
        if (!checkContextAvailability()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissProgressBar() {
        if (!checkContextAvailability()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * True only after findViews has set context and while the activity is not finishing.
     */
    @Override
    public boolean checkContextAvailability() {
        if (context != null && !((Activity) context).isFinishing())
            return true;
        else
            return false;
    }

    /**
     * Blocks only when Manager reports NoNetwork; if Manager.getIntance() is null, the request
     * goes ahead.
     */
    public boolean checkInternet() {
        if (Manager.getIntance() != null) {
            if (Manager.getIntance().currentAppNetConnState == NetworkUtils.ConnectionType.NoNetwork) {
                operationFeedback(getString(R.string.no_internet), -1, -1);
                return false;
            }
        }
        return true;
    }

    public void resetInputValues() {
        if (!checkContextAvailability()) {
            return;
        }
        // Posted to the UI thread so the Firebase callbacks can call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etPhoneNumber.setText("");
                etOTP.setText("");
            }
        });
    }

    public void showCountDownTimer() {
        otpTimer.setVisibility(View.VISIBLE);
        btnGenerateOTP.setEnabled(false);
        btnGenerateOTP.setClickable(false);
        btnGenerateOTP.setAlpha(0.5f);
        // A one-element array gives the anonymous timer a mutable counter. It starts at 80 and
        // drops by one on each tick, regardless of millisUntilFinished: 80 shows "1:20" and 65
        // shows "1:05".
        final int[] time = {80}; // in seconds
        // A pending timer is cancelled first, so a second onCodeSent restarts the countdown
        // instead of running two timers at once.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(80000, 1000) {
            public void onTick(long millisUntilFinished) {
                otpTimer.setText(getString(R.string.please_enter_otp_within) + " " + time[0] / 60 + ":" + checkDigit(time[0] % 60));
                time[0]--;
            }

            // When the 80 seconds are up, the timer text is hidden and the generate button is
            // restored to full opacity and clickable again.
            public void onFinish() {
                otpTimer.setVisibility(View.GONE);
                btnGenerateOTP.setEnabled(true);
                btnGenerateOTP.setClickable(true);
                btnGenerateOTP.setAlpha(1f);
            }
        }.start();
    }

    /**
     * Pads single digits with a leading zero: 5 gives "05" and 12 gives "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that no later tick or onFinish touches this activity's views.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

}
