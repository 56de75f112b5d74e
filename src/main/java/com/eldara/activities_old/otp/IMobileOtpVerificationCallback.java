/*
 * Declares the screen hooks that the OTP helper calls on the UI thread as verification progresses.
 */
package com.eldara.activities_old.otp;

public interface IMobileOtpVerificationCallback {
    void dismissProgressBar();

    void resetInputValues();

    void otpSendCallBack();

    void showCountDownTimer();

    void verificationFailed();

    void startHomeActivity();
}
