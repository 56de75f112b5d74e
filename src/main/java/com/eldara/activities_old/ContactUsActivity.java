/*
 * Offers two ways to contact support, a phone dial and an email, each reachable from its icon or
 * its text. Each time the screen comes to the front it checks the saved profile for a phone
 * number; when none is stored it shows a blocking dialog that either opens the Profile screen or
 * closes this one. Returning from Profile runs onResume again, so the check repeats until a number
 * is present. The email text is filled from the stored first name and email.
 */
package com.eldara.activities_old;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.activities_old.Setting.Profile;
import com.eldara.app.R;

import java.util.Locale;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {


    ImageView iconCall, iconEmail;
    TextView call, email;
    AlertDialog dialog;
    SharedPreferences loginPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Profile values are read from the "SharedPrefNew" file, the same keys the profile check
        // and email body use.
        loginPreferences = getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
        initializeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume, not onCreate, so a number added in Profile is seen on return.
        if (isPhoneEmpty()) {
            showDialogForProfile();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initializeViews(){

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        iconCall = (ImageView) findViewById(R.id.icon_call);
        iconEmail = (ImageView) findViewById(R.id.icon_mail);
        call = (TextView) findViewById(R.id.call);
        email = (TextView) findViewById(R.id.mail);

        iconCall.setOnClickListener(this);
        iconEmail.setOnClickListener(this);
        call.setOnClickListener(this);
        email.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Icon and text share a case so either one triggers the same action.
        switch (view.getId()){
            case R.id.call:
            case R.id.icon_call:
                makeCall();
                break;
            case R.id.icon_mail:
            case R.id.mail:
                sendMail();
                break;
        }
    }

    private boolean isPhoneEmpty() {
        // A missing key and an empty stored string are treated alike, both as no phone number.
        String number = loginPreferences.getString("phone", "");
        if (number.isEmpty()) {
            return true;
        }
        return false;
    }

    private void makeCall() {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + getString(R.string.contact_call)));
            startActivity(callIntent);
        }
        catch (ActivityNotFoundException activityException) {
            Toast.makeText(this,"Current device does not support calling",Toast.LENGTH_SHORT).show();
        }

    }

    private void sendMail() {

        String firstName = loginPreferences.getString("firstName", "");
        String email = loginPreferences.getString("EMAIL", "");

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.setData(Uri.parse("mailto:" + getString(R.string.contact_email))); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, "Issue:");
        intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(), "Hello,\nI am %s %s", firstName, email));
        startActivity(Intent.createChooser(intent, "Send Email"));
    }

    private void showDialogForProfile() {
        // Prevents a second dialog when onResume runs while one is already on screen.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("Please add Phone Number")
                .setMessage("You must add your phone number before contacting us")
                .setPositiveButton("Go to Profile", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens Profile without finishing, so coming back triggers the phone check
                        // again.
                        startActivity(new Intent(ContactUsActivity.this, Profile.class));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel closes the contact screen, since contacting is not allowed
                        // without a phone number.
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
