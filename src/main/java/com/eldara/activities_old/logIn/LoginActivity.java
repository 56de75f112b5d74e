package com.eldara.activities_old.logIn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.app.MyFirebaseMessagingService;
import com.eldara.app.R;
import com.eldara.protocol_old.user.api.FacebookLogInAPI;
import com.eldara.protocol_old.user.api.GoogleLogInAPI;
import com.eldara.utilities_old.Utils;

import org.json.JSONObject;

/**
 * Shown by MainActivity when there is no session: e-mail sign-in or sign-up, or the Facebook / Google
 * account already signed in on the device.
 */
public class LoginActivity extends ExtendedActivity implements View.OnClickListener {

    private static final int REQUEST_SIGNUP = 0;
    private static final String APP_VERSION = "2.0.1.71.401";

    SharedPreferences loginPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginPreferences = getSharedPreferences("SharedPrefNew", MODE_PRIVATE);
        findViewById(R.id.btn_email_login).setOnClickListener(this);
        findViewById(R.id.btn_email_signup).setOnClickListener(this);
        findViewById(R.id.btn_facebook_login).setOnClickListener(this);
        findViewById(R.id.btn_google_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_email_login) {
            startActivity(new Intent(this, SigninActivity.class));
        } else if (id == R.id.btn_email_signup) {
            startActivityForResult(new Intent(this, EmailSignUpActivity.class), REQUEST_SIGNUP);
        } else if (id == R.id.btn_facebook_login) {
            facebookLogin();
        } else if (id == R.id.btn_google_login) {
            googleLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGNUP && resultCode == RESULT_OK) {
            Toast.makeText(this, "Please confirm your email address", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the profile of the current Facebook token and sends it to /user/signup.
     */
    private void facebookLogin() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.getToken() == null) {
            operationFeedback("No Facebook account is signed in on this device", -1);
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email,first_name,last_name,picture.type(large)");
        new GraphRequest(accessToken, "me", parameters, null, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                JSONObject me = response == null ? null : response.getJSONObject();
                if (me == null) {
                    loginCallback.onFailure(null, "Facebook login failed");
                    return;
                }
                JSONObject picture = me.optJSONObject("picture");
                String pic = picture == null ? "" : picture.optJSONObject("data").optString("url");
                String email = me.optString("email");
                new FacebookLogInAPI(pic, email, email, me.optString("id"), accessToken.getToken(),
                        me.optString("first_name"), me.optString("last_name"), Build.VERSION.SDK_INT, Build.MODEL,
                        Utils.getMacAddress(LoginActivity.this), APP_VERSION, loginPreferences.getString("phone", ""),
                        MyFirebaseMessagingService.getToken_2(LoginActivity.this)).execute(loginCallback);
            }
        }).executeAsync();
    }

    /**
     * Sends the Google account last signed in on the device to /user/signupgoogle.
     */
    private void googleLogin() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            operationFeedback("No Google account is signed in on this device", -1);
            return;
        }
        new GoogleLogInAPI(account.getEmail(), account.getEmail(), account.getId(), "hard-coded_token",
                account.getGivenName(), account.getFamilyName(), Build.VERSION.SDK_INT, Build.MODEL,
                Utils.getMacAddress(this), APP_VERSION, loginPreferences.getString("phone", ""),
                MyFirebaseMessagingService.getToken_2(this)).execute(loginCallback);
    }

    private final SuccessFailureCallback loginCallback = new SuccessFailureCallback() {
        @Override
        public void onSuccess(Object data, String message) {
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        @Override
        public void onFailure(Object data, String message) {
            Utils.operationFeedback(message, -1, -1, LoginActivity.this, false, 0);
        }
    };
}
