/*
 * Shows and edits the signed-in user's profile (names, email, phone, dialling code and avatar),
 * all kept in the "SharedPrefNew" preferences. onCreate copies the stored values into the views,
 * showing a placeholder string in a grey colour wherever a value is empty. Taps on the name and
 * country fields open an input dialog whose result comes back through onSave; phone taps start the
 * verification screen instead. onSave writes the new value to preferences and the view, then
 * updateInfoToServer resends the whole profile through the Facebook, Google or plain metadata API,
 * picked by which login id is stored. operationFeedback reports the outcome in a snackbar, and
 * updateImage draws either a remote picture via Picasso or the user's initials.
 */
package com.eldara.activities_old.Setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.otp.MobileVerificationActivity;
import com.eldara.app.MyFirebaseMessagingService;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;
import com.eldara.constants.FirebaseConstants;
import com.eldara.infra.CircleTransform;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.user.api.FacebookLogInAPI;
import com.eldara.protocol_old.user.api.GoogleLogInAPI;
import com.eldara.protocol_old.user.api.UserMetaDataAPI;
import com.eldara.utilities_old.Utils;
import com.squareup.picasso.Picasso;

public class Profile extends ExtendedActivity implements InputDialogListener, View.OnClickListener {

    TextView email, firstName, surname, phone;
    ImageView sceneImage;
    TextView userInitials;
    TextView countryCode;
    TextView editFirstName, editLastName, editPhone;

    SharedPreferences loginPreferences;
    /**
     * A latch: once set, updateImage returns at once for every later call, so editing a name after
     * a picture load has started no longer refreshes the initials.
     */
    boolean fbpicused = false; //made true once the profile picture has been loaded.

    /**
     * Holds only the most recently shown dialog; each name or country click replaces it.
     */
    CustomInputDialogFragment dialogFragment;
    /**
     * The full stored country entry, kept so the list dialog can preselect it. Only the part
     * before the first space is displayed, so a hypothetical "+1 US" shows "+1", while the default
     * "+91" has no space and shows whole.
     */
    String country;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Every preference read and write in this class goes through this one store and the keys
        // used below.
        loginPreferences = getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);

        firstName = (TextView) findViewById(R.id.first_name);
        surname = (TextView) findViewById(R.id.surname);
        email = (TextView) findViewById(R.id.email);
        phone = (TextView) findViewById(R.id.phone);
        sceneImage = (ImageView) findViewById(R.id.userimg);
        userInitials = (TextView) findViewById(R.id.user_initials);

        countryCode = (TextView) findViewById(R.id.country_code);

        editFirstName = (TextView) findViewById(R.id.edit_first_name);
        editLastName = (TextView) findViewById(R.id.edit_last_name);
        editPhone = (TextView) findViewById(R.id.edit_phone);

        firstName.setOnClickListener(this);
        surname.setOnClickListener(this);
        phone.setOnClickListener(this);
        editFirstName.setOnClickListener(this);
        editLastName.setOnClickListener(this);
        editPhone.setOnClickListener(this);
        countryCode.setOnClickListener(this);

        // Missing values default to empty strings so the isEmpty checks below can pick
        // placeholders; the country falls back to "+91".
        String emailText = loginPreferences.getString("EMAIL", "");
        String first_name = loginPreferences.getString("firstName", "");
        String last_name = loginPreferences.getString("lastName", "");
        String phoneText = loginPreferences.getString("phone", "");
        country = loginPreferences.getString("countryCode", "+91");

        // A null default means no picture is stored, which sends updateImage down its initials
        // branch.
        String pic = loginPreferences.getString("pic", null);

        // The grey colour marks the placeholder text that is set further down for each empty
        // field.
        if (first_name.isEmpty())
            firstName.setTextColor(ContextCompat.getColor(this, R.color.aluminum));
        if (last_name.isEmpty())
            surname.setTextColor(ContextCompat.getColor(this, R.color.aluminum));
        if (phoneText.isEmpty())
            phone.setTextColor(ContextCompat.getColor(this, R.color.aluminum));
        if (emailText.isEmpty())
            email.setTextColor(ContextCompat.getColor(this, R.color.aluminum));

        // With a stored URL this starts the picture load; with none it computes initials from the
        // views before any profile text has been set here.
        updateImage(pic);
        // When both names are empty, the circular default avatar fills the image view; otherwise
        // the view is hidden so the initials text shows instead.
        if (first_name.isEmpty() && last_name.isEmpty()) {
            Drawable dr = sceneImage.getContext().getResources().getDrawable(R.drawable.userdefault);
            RoundedBitmapDrawable roundImg = RoundedBitmapDrawableFactory.create(sceneImage.getResources(), ((BitmapDrawable) dr).getBitmap());
            roundImg.setCircular(true);
            ColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.transparent), PorterDuff.Mode.LIGHTEN);
            roundImg.setColorFilter(colorFilter);
            sceneImage.setImageDrawable(roundImg);
            sceneImage.setVisibility(View.VISIBLE);
        }else {
            sceneImage.setVisibility(View.INVISIBLE);
        }

        // Shows only the dialling code, the first space-separated token of the stored entry.
        countryCode.setText(country.split(" ")[0]);
        // Placeholder strings stand in for empty values; onClick and updateInfoToServer compare
        // against these same strings to turn them back into empty values.
        email.setText(emailText.isEmpty() ? getString(R.string.email) : emailText);
        firstName.setText(first_name.isEmpty() ? getString(R.string.first_name) : first_name);
        surname.setText(last_name.isEmpty() ? getString(R.string.last_name) : last_name);
        phone.setText(phoneText.isEmpty() ? getString(R.string.phone) : phoneText);

        // Runs updateImage again now that the name views hold real text, so the initials come from
        // the stored names.
        if (!first_name.isEmpty() || !last_name.isEmpty()) {
            updateImage(pic);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(final View v) {

        // Filled with the name of the clicked field for analytics; the phone case adds nothing, so
        // its logged event carries an empty bundle.
        Bundle bundle = new Bundle();

        switch (v.getId()) {

            case R.id.edit_first_name:
            case R.id.first_name:

                bundle.putString(FirebaseConstants.BUTTON_CLICKED, "first_name");

                // Strips the placeholder so the dialog opens empty rather than prefilled with the
                // hint text.
                String first_name = firstName.getText().toString();
                if (first_name.equals(getString(R.string.first_name))) {
                    first_name = "";
                }

                // The hint passed here is the key onSave switches on when the dialog returns a
                // value.
                dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.TEXT, HintConstants.FIRST_NAME, first_name);
                FragmentManager fm1 = getSupportFragmentManager();
                dialogFragment.show(fm1, CustomInputDialogFragment.TAG);
                break;

            case R.id.edit_last_name:
            case R.id.surname:

                bundle.putString(FirebaseConstants.BUTTON_CLICKED, "surname");

                String last_name = surname.getText().toString();
                if (last_name.equals(getString(R.string.last_name)))
                    last_name = "";

                dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.TEXT, HintConstants.SURNAME, last_name);
                FragmentManager fm2 = getSupportFragmentManager();
                dialogFragment.show(fm2, CustomInputDialogFragment.TAG);
                break;

            case R.id.edit_phone:
            case R.id.phone:

                // Phone numbers are not edited in place here; the verification screen is started
                // with "canFinish" set to true.
                startActivity(new Intent(this, MobileVerificationActivity.class).putExtra("canFinish", true));

                break;

            case R.id.country_code:

                bundle.putString(FirebaseConstants.BUTTON_CLICKED, "country_code");

                // The country list may not be loaded yet; in that case the click opens nothing,
                // but the analytics event below is still logged.
                if (EldaraApp.getInstance().countries != null) {
                    dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.LIST, HintConstants.COUNTRY_CODE, country, EldaraApp.getInstance().countries);
                    FragmentManager fm3 = getSupportFragmentManager();
                    dialogFragment.show(fm3, CustomInputDialogFragment.TAG);
                }
                break;

            // This id comes from another library's resource class, not the app's own R.
            case com.camerakit.R.id.back:

                bundle.putString(FirebaseConstants.BUTTON_CLICKED, "back_pressed");

                onBackPressed();
                break;
        }

        // Runs for every click, including ids the switch does not match, which log an empty
        // bundle.
        LogEventCustomAnalytics.getInstance(this).logEventCustom(Profile.class.getSimpleName(), bundle);
    }

    /**
     * Called back by the input dialog with the hint it was created with. A hint matching no case
     * changes nothing locally, but the profile is still sent to the server below.
     */
    @Override
    public void onSave(final String hint, String value) {

        Bundle bundle = new Bundle();

        switch (hint) {

            case HintConstants.FIRST_NAME:

                bundle.putString(FirebaseConstants.OPS_SAVED, "first_name");

                firstName.setText(value);
                // Black replaces the grey placeholder colour now that a real value is shown.
                firstName.setTextColor(Color.BLACK);
                // Recomputes the initials from the new name text; this has no effect once
                // fbpicused is set.
                updateImage(null);
                // apply() writes the preference asynchronously without blocking the UI thread.
                loginPreferences.edit().putString("firstName", value).apply();
                break;

            case HintConstants.SURNAME:

                bundle.putString(FirebaseConstants.OPS_SAVED, "surname");

                surname.setText(value);
                surname.setTextColor(Color.BLACK);
                updateImage(null);
                loginPreferences.edit().putString("lastName", value).apply();
                break;

            case HintConstants.PHONE:

                bundle.putString(FirebaseConstants.OPS_SAVED, "phone_number");

                phone.setText(value);
                phone.setTextColor(Color.BLACK);
                loginPreferences.edit().putString("phone", value).apply();
                break;

            case HintConstants.COUNTRY_CODE:

                bundle.putString(FirebaseConstants.OPS_SAVED, "country code");

                // The full list entry is stored, not just the code, so onCreate can restore both
                // the display and the preselection.
                loginPreferences.edit().putString("countryCode", value).apply();

                country = value;
                // Trims the value to the dialling code for display; updateInfoToServer uses only
                // the hint, so the trimmed value is not what reaches the server.
                value = value.split(" ")[0];
                countryCode.setText(value);
                break;
        }

        // Sends the whole profile for every save, not just the field that changed; the hint only
        // labels the snackbar message.
        updateInfoToServer(hint, value);
        LogEventCustomAnalytics.getInstance(this).logEventCustom(Profile.class.getSimpleName(), bundle);
    }

    /**
     * For a non-null URL, any pending Picasso request into the image view is cancelled first. The
     * circular fallback avatar is then built on a worker thread, and the load is started on the UI
     * thread with that avatar as both placeholder and error image. fbpicused becomes true as soon
     * as into() returns, which marks the load as started rather than finished. If starting the
     * load throws, fbpicused stays false, so a later call can retry.
     */
    public void updateImage(String fbpic) {
        if (fbpicused) return;
        if (fbpic != null) {
            sceneImage.setVisibility(View.VISIBLE);
            Picasso.with(this).cancelRequest(sceneImage);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Drawable dr = sceneImage.getContext().getResources().getDrawable(R.drawable.userdefault);
                    final RoundedBitmapDrawable roundImg = RoundedBitmapDrawableFactory.create(sceneImage.getResources(), ((BitmapDrawable) dr).getBitmap());
                    roundImg.setCircular(true);
                    ColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(Profile.this, R.color.transparent), PorterDuff.Mode.LIGHTEN);
                    roundImg.setColorFilter(colorFilter);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Picasso.with(Profile.this).load(fbpic).error(roundImg).placeholder(roundImg).transform(new CircleTransform()).fit().centerInside().into(sceneImage);
                                fbpicused = true;
                            } catch (Exception e) {
                                fbpicused = false;
                            }
                        }
                    });
                }
            }).start();
        } else {
            // Initials branch: the picture is hidden, and the first character of each name view is
            // used, upper-cased. For example, "ada" and "lovelace" give "AL", and an empty surname
            // gives just "A".
            sceneImage.setVisibility(View.INVISIBLE);
            // The leading empty string turns the char into a String so the two parts concatenate
            // as text rather than as numbers.
            String first = "" + ((firstName.getText().toString().isEmpty()) ? "" : firstName.getText().toString().charAt(0));
            String initials = "" + first + ((surname.getText().toString().isEmpty()) ? "" : surname.getText().toString().charAt(0));
            userInitials.setText(initials.toUpperCase());

        }
    }

    @Override
    public void operationFeedback(String message, int result) {
        // The snackbar is anchored to the first child of the activity's content root.
        Snackbar snackbar = Snackbar.make((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_SHORT);
        // A positive result uses the on-button colour and a negative one the off-button colour;
        // zero keeps the snackbar's default background.
        if (result > 0)
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        else if (result < 0)
            snackbar.getView().setBackgroundResource(R.color.color_off_button);

        snackbar.show();
    }

    /*
     * This method is used to save data to the server.
     */
    public void updateInfoToServer(final String hint, String value) {
        // The stored ids decide the API: a Facebook id wins even if a Google id is also stored,
        // and with neither the plain metadata API is used.
        final String FBId = loginPreferences.getString("fbid", null);
        final String GId = loginPreferences.getString("gid", null);
        String loginUserNameText = loginPreferences.getString("userName", "");
        // Names are read back from the views, with placeholder text turned back into empty strings
        // so the hints are never sent as names.
        String first_name = firstName.getText().toString();
        if (first_name.equals(getString(R.string.first_name))) first_name = "";
        String surname_1 = surname.getText().toString();
        if (surname_1.equals(getString(R.string.last_name))) surname_1 = "";
        String EMAIL = loginPreferences.getString("EMAIL", "");
        String token;
        if (FBId != null) {
            // When there is no current Facebook access token or it has no token string, the
            // literal "noToken" is sent instead.
            if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getToken() != null) {
                token = AccessToken.getCurrentAccessToken().getToken(); //facebook
            } else {
                token = "noToken";
            }
            // Only this branch sends the stored picture URL along with the Facebook id and token.
            FacebookLogInAPI facebookLogInAPI = new FacebookLogInAPI(loginPreferences.getString("pic", ""), loginUserNameText, EMAIL, loginPreferences.getString("fbid", ""), token
                    , first_name, surname_1, Build.VERSION.SDK_INT, Build.MODEL
                    , Utils.getMacAddress(getBaseContext()), "2.0.1.71.401", loginPreferences
                    .getString("phone", ""), MyFirebaseMessagingService.getToken_2(this));
            facebookLogInAPI.execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object object, String message) {
                    // runOnUiThread puts the snackbar on the main thread whichever thread the API
                    // calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            operationFeedback(hint + " saved", 1);
                        }
                    });
                }

                @Override
                public void onFailure(Object object, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            operationFeedback(hint + " failed to save on the server", -1);
                        }
                    });
                }
            });
        } else if (GId != null) {
            token = "hard-coded_token"; //google
            // The id of the last signed-in Google account takes priority, and the stored gid is
            // used when no such account is available.
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
            GoogleLogInAPI googleLogInAPI = new GoogleLogInAPI(loginUserNameText, EMAIL, acct != null ? acct.getId() : GId, token, first_name, surname_1, Build.VERSION.SDK_INT, Build.MODEL,
                    Utils.getMacAddress(getBaseContext()), "2.0.1.71.401", loginPreferences.getString("phone", ""), MyFirebaseMessagingService.getToken_2(this));
            googleLogInAPI.execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object object, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            operationFeedback(hint + " saved", 1);
                        }
                    });
                }

                @Override
                public void onFailure(Object object, String message) {
                    // The failure message is also written to the debug log before the snackbar is
                    // shown.
                    Log.d("STATUS_G",message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            operationFeedback(hint + " failed to save on the server", -1);
                        }
                    });
                }
            });
        } else {
            // With no social id, only the basic profile fields, device details and messaging token
            // are sent, with no picture and no login token.
            UserMetaDataAPI metaDataAPI = new UserMetaDataAPI(loginUserNameText, EMAIL, first_name, surname_1, Build.VERSION.SDK_INT, Build.MODEL, Utils.getMacAddress(getBaseContext()), "2.0.1.71.401", loginPreferences.getString("phone", ""), MyFirebaseMessagingService.getToken_2(this));
            metaDataAPI.execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object object, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            operationFeedback(hint + " saved", 1);
                        }
                    });
                }

                @Override
                public void onFailure(Object object, String message) {
                    Log.d("STATUS_G",message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            operationFeedback(hint + " failed to save on the server", -1);
                        }
                    });
                }
            });
        }


    }


    /**
     * These strings act as dialog hints, as the keys onSave switches on, and as the start of the
     * snackbar messages such as "First Name saved". Changing one changes all three of these.
     */
    interface HintConstants {
        String FIRST_NAME = "First Name";
        String SURNAME = "Last Name";
        String PHONE = "Phone Number";
        String COUNTRY_CODE = "Country Code";
    }
}
