/*
 * Provides email and password sign-in, a forgot-password request and a link to email sign-up.
 * login checks the fields, disables the button and shows a progress dialog, then sends
 * SignInWithEmailAPI after a 3 second delay. The request carries the credentials plus device
 * details, the stored phone and a messaging token. On success it stores the session token, email
 * and names in the "SharedPrefNew" preferences that MainActivity reads at launch. It also sets the
 * static name and token fields and Manager.sessionToken, opens WelcomeActivity in a cleared task,
 * and finishes. API callbacks touch views only through runOnUiThread, and every failure path
 * dismisses the dialog and re-enables the button.
 */
package com.eldara.activities_old.logIn;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.home.WelcomeActivity;
import com.eldara.app.MyFirebaseMessagingService;
import com.eldara.app.R;
import com.eldara.infra.DataStore;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.user.api.ForgotEmailAPI;
import com.eldara.protocol_old.user.api.SignInWithEmailAPI;
import com.eldara.utilities_old.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends ExtendedActivity {


    private static final String TAG = "SigninActivity";
    /**
     * Request code used for EmailSignUpActivity and matched in onActivityResult.
     */
    private static final int REQUEST_SIGNUP = 0;

    /**
     * Static, so the last successful login's values are shared across the process; they stay empty
     * until a sign-in succeeds.
     */
    public static String firstName = "";
    public static String lastName = "";
    public static String sessionToken = "";

    EditText  _emailText;
    EditText  _passwordText;
    TextView  _forgotLink;
    LinearLayout  _signupLink;
    Button    _loginButton;
    private   DataStore ds;
    ProgressDialog progressDialog;
    SharedPreferences.Editor loginPrefsEditor;
    SharedPreferences        loginPreferences;
    Manager  man;
    HashMap<String, String> hashmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        man=Manager.getIntance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#030E20")));
        getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#030E20")));

        progressDialog = new ProgressDialog (SigninActivity.this, R.style.AppTheme);
        _emailText     = (EditText)       findViewById(R.id.input_email);
        _passwordText  = (EditText)       findViewById(R.id.input_password);
        _loginButton   = (Button)         findViewById(R.id.btn_login);
        _signupLink    = (LinearLayout)   findViewById(R.id._linear_lay_link_sign_in);
        _forgotLink    = (TextView)       findViewById(R.id.link_forgot);

        // The link is disabled on tap so repeated taps cannot send several requests. It is enabled
        // again on an empty email, on success, or once the failure dialog is shown.
        _forgotLink.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SigninActivity.this._forgotLink.setEnabled(false);
                hashmap = new HashMap<String, String>();
                String email = _emailText.getText().toString();

                // An email of only whitespace counts as empty.
                if (email.trim().isEmpty()) {

                    _forgotLink.setEnabled(true);
                    Toast.makeText(SigninActivity.this, "Please enter your emailId", Toast.LENGTH_SHORT).show();

                } else {

                    // The toast appears as soon as the request is sent, before any reply arrives.
                    Toast.makeText(SigninActivity.this, "Please check Your mail for link to change password", Toast.LENGTH_SHORT).show();
                    new ForgotEmailAPI(email).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object data, String message) {
                            SigninActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _forgotLink.setEnabled(true);
                                }
                            });

                        }

                        @Override
                        public void onFailure(Object data, String message) {

                            SigninActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(SigninActivity.this);
                                    builder1.setTitle("Failed!");
                                    builder1.setMessage("Retry sending forgot password link");
                                    // RESEND repeats the same request once with the same email; if
                                    // that also fails, only a toast is shown and no new dialog
                                    // appears.
                                    builder1.setPositiveButton("RESEND", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(SigninActivity.this, "Please check Your mail for link to change password", Toast.LENGTH_SHORT).show();
                                            new ForgotEmailAPI(email).execute(new SuccessFailureCallback() {
                                                @Override
                                                public void onSuccess(Object data, String message) {

                                                    SigninActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            _forgotLink.setEnabled(true);
                                                        }
                                                    });


                                                }

                                                @Override
                                                public void onFailure(Object data, String message) {
                                                    SigninActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(SigninActivity.this, "Sorry try again", Toast.LENGTH_SHORT).show();
                                                            _forgotLink.setEnabled(true);
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });

                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                    // The link becomes usable again as soon as the dialog is
                                    // shown, without waiting for RESEND.
                                    _forgotLink.setEnabled(true);
                                }
                            });


                        }
                    });

                }


            }
        });

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { login();}
        });

        _signupLink.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EmailSignUpActivity.class);
                startActivityForResult(intent, REQUEST_SIGNUP);
            }

        });

        // A failure to get the data store is only printed, and the screen goes on without it.
        try                  { ds = DataStore.getInstance();                    }
        catch (Exception ex) { ex.printStackTrace();                         }

        // The same preferences file that MainActivity reads its session token from.
        loginPreferences = getSharedPreferences("SharedPrefNew", MODE_PRIVATE);
    }

    /**
     * Does nothing beyond onLoginFailed when validate fails; otherwise the button stays disabled
     * until one of the callbacks below enables it again.
     */
    public void login() {

        Log.d(TAG, "Login");
        if ( !validate() ) {onLoginFailed(); return;}

        _loginButton.setEnabled(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();
        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        // The Handler posts the request to the current (UI) thread's looper 3000 ms later, while
        // the progress dialog stays on screen.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                    new SignInWithEmailAPI
                            ( email
                            , password
                            , android.os.Build.VERSION.SDK_INT
                            , android.os.Build.MODEL
                            , Utils.getMacAddress(getBaseContext())
                            , "2.0.1.71.401"
                            , loginPreferences.getString("phone", "")
                            , MyFirebaseMessagingService.getToken_2(SigninActivity.this)
                            ).execute(new SuccessFailureCallback() {

                        @Override   public void onSuccess(Object data, String message) {

                            try {

                                // Data that is not a JSONObject falls through without any further
                                // action.
                                if (data instanceof JSONObject) {

                                    JSONObject jsonObject = (JSONObject) data;
                                    Log.d("Login Activity signup", "sign in response received");
                                    // A response without a "token" object throws here and ends in
                                    // onLoginFailed; missing names or token text become "missing"
                                    // through optString.
                                    JSONObject token  = jsonObject.getJSONObject("token");

                                    firstName         = jsonObject.optString("firstName", "missing");
                                    lastName          = jsonObject.optString("lastName", "missing");
                                    sessionToken      = token.optString("token", "missing");
                                    // Also placed on the Manager class so other code can read it
                                    // without going through the preferences.
                                    Manager.sessionToken = sessionToken;


                                    String s = jsonObject.optString("message", "missing");
                                    Log.d("Login Activity", "session token received");
                                    loginPrefsEditor = loginPreferences.edit();
                                    loginPrefsEditor.putString("sessionToken", sessionToken);
                                    loginPrefsEditor.putString("userName"    , email);
                                    loginPrefsEditor.putString("EMAIL"       , email);
                                    loginPrefsEditor.putString("firstName"   , firstName);
                                    loginPrefsEditor.putString("lastName"    , lastName);
                                    // commit writes synchronously, so the values are stored before
                                    // WelcomeActivity is started.
                                    loginPrefsEditor.commit();

                                    Intent i = new Intent(SigninActivity.this, WelcomeActivity.class);
                                    // NEW_TASK with CLEAR_TASK removes the existing task's
                                    // activities, so Back from the welcome screen does not return
                                    // to sign-in.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);


                                    // Runs after the welcome screen has been started; it dismisses
                                    // the dialog and finishes this activity.
                                    SigninActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onLoginSuccess(s);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onLoginFailed();
                            }
                        }

                        @Override
                        public void onFailure(Object data, String message) {

                            try {
                                SigninActivity.this.runOnUiThread(new Runnable() {
                                    @Override     public void run() {

                                        // With a JSON body the server's "message" (or "missing")
                                        // is shown with an OK action. Both branches dismiss the
                                        // dialog and re-enable the button.
                                        if (data instanceof JSONObject) {

                                            String s = ((JSONObject) data).optString("message", "missing");

                                            View.OnClickListener onClick = new View.OnClickListener() {
                                                @Override     public void onClick(View v) {
                                                }
                                            };

                                            Utils.operationFeedbackWithAction(s, -1, -2, SigninActivity.this, false, 2,
                                                    onClick, "OK");

                                            progressDialog.dismiss();
                                            _loginButton.setEnabled(true);
                                        } else {
                                            progressDialog.dismiss();
                                            _loginButton.setEnabled(true);
                                        }
                                    }
                                });
                            }catch (Exception ex){
                            }
                        }
                    });
                    }
                }, 3000);

    }

    /**
     * Shows the confirm-email toast only when the sign-up screen returned RESULT_OK.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_SIGNUP) {

            if (resultCode == RESULT_OK) {

                Toast.makeText(getApplicationContext(), "Please confirm your email address", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action bar's up arrow behaves like Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Dismisses the progress dialog, stores false under "gcm", re-enables the button and closes
     * this activity.
     */
    public void onLoginSuccess(String message) {

        progressDialog.dismiss();
        loginPrefsEditor = loginPreferences.edit();
        Boolean isGcmSent = false;
        loginPrefsEditor.putBoolean("gcm", isGcmSent );
        loginPrefsEditor.commit();
        Log.d( TAG, "onLoginSuccess: inside here");
        _loginButton.setEnabled(true);
        this.finish();

    }

    /**
     * Posts its work to the UI thread, so it can be called both from click handling and from the
     * JSON error path inside the API callback.
     */
    public void onLoginFailed() {

        SigninActivity.this.runOnUiThread(new Runnable() {
            @Override public void run() {

                progressDialog.dismiss();
                Toast.makeText(SigninActivity.this, "Login failed", Toast.LENGTH_LONG).show();
                _loginButton.setEnabled(true);
            }
        });
    }

    public boolean validate() {

        String email    = _emailText.getText().toString();
        String password = _passwordText.getText().toString();
        boolean valid   = true;

        // Clearing the error with null removes any message left from an earlier attempt.
        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {  _emailText.setError("enter a valid email address"); valid = false; }
        else {  _emailText.setError(null); }

        if ( password.isEmpty() ) { _passwordText.setError("cannot be empty"); valid = false; }
        else if (password.length() < 4) { _passwordText.setError("cannot be less than 4"); valid = false; }
        else {
            _passwordText.setError(null);
        }

        return valid;
    }

}
