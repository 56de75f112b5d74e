package com.eldara.activities_old.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;

/**
 * Greets the user after e-mail sign-in, then goes on to HomeActivity.
 */
public class WelcomeActivity extends ExtendedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        String firstName = getSharedPreferences("SharedPrefNew", MODE_PRIVATE).getString("firstName", "");
        ((TextView) findViewById(R.id.tv_message)).setText(getString(R.string.welcome_user, firstName));
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }
}
