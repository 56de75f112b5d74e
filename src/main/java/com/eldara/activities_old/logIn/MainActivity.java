/*
 * Acts as the launch screen: it either opens a notification's redirect link or sends the user on
 * to sign-in, home or mobile verification, then closes itself. In the normal path, onCreate starts
 * two worker threads: one sets up Crashlytics with the stored user name and email, and the other
 * runs checkForSessionToken. checkForSessionToken reads the "SharedPrefNew" preferences, which
 * SigninActivity writes after a login. A saved session token leads to HomeActivity or
 * MobileVerificationActivity, and no token leads to LoginActivity. Because the check runs off the
 * main thread, every activity start and the final finish are posted back with runOnUiThread.
 */
package com.eldara.activities_old.logIn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.firebase.iid.FirebaseInstanceId;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.activities_old.otp.MobileVerificationActivity;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.user.api.AddImageAPI;
import com.eldara.services.OnClearFromRecentService;

import hugo.weaving.DebugLog;

import io.fabric.sdk.android.Fabric;

import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

public class MainActivity extends ExtendedActivity {

    String TAG = MainActivity.class.getName();
    Manager man;
    SharedPreferences loginPreferences;

    @Override
    @DebugLog
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // A launch that carries a redirect link skips all later setup: the notification count is
        // reset to 0, the link opens in a viewer, and this screen finishes and returns before
        // Crashlytics or the session check run.
        if (getIntent().hasExtra("redirect_url")) {

            SharedPreferences sharedPref = getSharedPreferences("SharedPrefNew", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("notifications", 0);
            editor.apply();

            // getExtras cannot be null here because hasExtra just found the key.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( getIntent().getExtras().getString("redirect_url") ) );
            startActivity(intent);
            finish();

            return;
        }

        loginPreferences = getSharedPreferences("SharedPrefNew", MODE_PRIVATE);

        man = Manager.getIntance();
        man.canSyncRooms=true;

        getSupportActionBar().hide();

        // Crashlytics is set up off the main thread; with no stored login, the placeholder texts
        // "username missing" and "email id missing" are reported instead.
        new Thread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences loginPreferences = getSharedPreferences("SharedPrefNew", MODE_PRIVATE);

                Fabric.with(MainActivity.this, new Crashlytics());

                Crashlytics.setUserName(loginPreferences.getString("userName", "username missing"));
                Crashlytics.setUserEmail(loginPreferences.getString("EMAIL", "email id missing"));

            }
        }).start();

        startService(new Intent ( getBaseContext(), OnClearFromRecentService.class ) );

        // The session check also runs on a worker thread, so the UI code inside it must go through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.checkForSessionToken();
            }
        }).start();

        // Stores the launch time in milliseconds since the epoch on the application singleton.
        EldaraApp.getInstance().appStartTime = new Date().getTime();
        Log.d("DataTime", "AppStartTime" + new Date().getTime());
    }

    /**
     * Chooses the next screen from the stored session token and flags, optionally fetches a
     * missing profile picture, and always finishes this activity at the end.
     */
    private void checkForSessionToken () {

        try {

            // The Firebase token lookup is asynchronous and only logs its result, so routing below
            // does not wait for it.
            getFireBaseCurrentToken();
            // This local variable hides the field of the same name; the callbacks below read this
            // local copy.
            SharedPreferences loginPreferences = getSharedPreferences("SharedPrefNew", MODE_PRIVATE);
            String sessionToken = loginPreferences.getString("sessionToken", null);
            String pic = loginPreferences.getString("pic", null);

            // A null or empty token counts as logged out and falls through to LoginActivity.
            if (sessionToken != null && !sessionToken.isEmpty()) {

                // The picture request runs asynchronously, so navigation below goes ahead without
                // waiting for it.
                if (pic == null || pic.isEmpty() ) {

                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "picture.type(large)");
                    new GraphRequest (
                        AccessToken.getCurrentAccessToken(), "me", parameters, null,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse resp) {

                                if (resp == null) {
                                    return;
                                }

                                try {

                                    JSONObject result = resp.getJSONObject();

                                    if (result == null || !result.has("picture")) {
                                        return;
                                    }

                                    // Reads the Graph response path picture.data.url; a missing
                                    // level throws a JSONException, which the catch below logs.
                                    String photoURL   = result         .getJSONObject("picture").getJSONObject("data").getString("url");
                                    // The URL is saved before the upload, so the next launch will
                                    // not fetch it again even if the upload fails.
                                    SharedPreferences.Editor editor = loginPreferences.edit();
                                    editor.putString("pic", photoURL);
                                    editor.apply();

                                    // Both callbacks are empty, so the upload result has no effect
                                    // here.
                                    new AddImageAPI(photoURL).execute(new SuccessFailureCallback() {
                                        @Override
                                        public void onSuccess(Object data, String message) {

                                        }

                                        @Override
                                        public void onFailure(Object data, String message) {

                                        }
                                    });

                                } catch (Exception e) {

                                    Log.e ( TAG, "checkForSessionToken: " + e.getMessage() );
                                }
                            }
                        }
                    ).executeAsync();
                }

                Intent intentHomeActivity = new Intent(this, HomeActivity.class);

                this.runOnUiThread ( new Runnable() {
                    @Override
                    public void run() {

                        Log.d ( TAG, "on Home Activity launch" );

                        // skip_verification is checked first and wins over
                        // can_open_mobile_verification. For example, skip=false and can_open=true
                        // opens MobileVerificationActivity, while both missing (default false)
                        // opens HomeActivity.
                        if ( loginPreferences.getBoolean("skip_verification", false) == true ) {

                            MainActivity.this.startActivity(intentHomeActivity);

                        } else if ( loginPreferences.getBoolean("can_open_mobile_verification", false) == true ) {

                            Intent intent = new Intent( MainActivity.this, MobileVerificationActivity.class );
                            MainActivity.this.startActivity ( intent );

                        } else {

                            MainActivity.this.startActivity(intentHomeActivity);
                        }
                    }
                } );

            } else {

                Log.d ( TAG, "checkForSessionToken: Logging out" );
                final Intent intent = new Intent ( this, LoginActivity.class );

                this.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.startActivity( intent );
                    }
                } );
            }

        } catch (Exception ex) {

            Log.e(TAG, "checkForSessionToken: " + ex.getMessage());
        }

        // Runs after either branch and also after a caught exception, so the launch screen always
        // closes with the slide animation.
        this.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } );
    }

    private void getFireBaseCurrentToken () {

        // The listener runs when the instance-id task completes, after this method has already
        // returned.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener( task -> {

            if (!task.isSuccessful()) {
                Log.d("token", "getInstanceId failed", task.getException());

            }
            try {
                // getResult throws on a failed task, and requireNonNull turns a null result into
                // an exception; both are caught and logged below.
                String token =  Objects.requireNonNull(task.getResult()).getToken();
                Log.d("token", "onComplete: " + token );
            } catch (Exception e) {
                Log.d("token", "onComplete: ERROR" + e.getMessage()  );

            }
        } );

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
