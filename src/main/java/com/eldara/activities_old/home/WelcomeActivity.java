package com.eldara.activities_old.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.otp.OtpActivity;
import com.eldara.app.R;

/**
 * Greets the user after e-mail sign-in, then goes on to the phone code step (OtpActivity) when the
 * account has no phone number yet, else to HomeActivity.
 */
public class WelcomeActivity extends ExtendedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        SharedPreferences prefs = getSharedPreferences("SharedPrefNew", MODE_PRIVATE);
        String firstName = prefs.getString("firstName", "");
        ((TextView) findViewById(R.id.tv_message)).setText(getString(R.string.welcome_user, firstName));
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            boolean noPhone = prefs.getString("phone", "").isEmpty();
            startActivity(new Intent(this, noPhone ? OtpActivity.class : HomeActivity.class));
            finish();
        });
    }
}
