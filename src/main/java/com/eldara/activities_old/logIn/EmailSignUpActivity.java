package com.eldara.activities_old.logIn;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.user.api.UserSignUpAPI;
import com.eldara.utilities_old.Utils;

/**
 * E-mail sign-up (/user/signupwithemail). The reply carries no session token, so on success the
 * screen closes with RESULT_OK and the caller asks the user to confirm the address and sign in.
 */
public class EmailSignUpActivity extends ExtendedActivity {

    EditText emailText, firstNameText, lastNameText, passwordText;
    Button signUpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sign_up);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emailText = findViewById(R.id.input_email);
        firstNameText = findViewById(R.id.input_first_name);
        lastNameText = findViewById(R.id.input_last_name);
        passwordText = findViewById(R.id.input_password);
        signUpButton = findViewById(R.id.btn_signup);
        signUpButton.setOnClickListener(v -> signUp());
    }

    private void signUp() {
        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString();
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError("enter a valid email address");
            return;
        }
        if (password.length() < 4) {
            passwordText.setError("cannot be less than 4");
            return;
        }
        signUpButton.setEnabled(false);
        new UserSignUpAPI(email, firstNameText.getText().toString().trim(), lastNameText.getText().toString().trim(),
                password, Build.VERSION.SDK_INT, Build.MODEL, Utils.getMacAddress(this), "2.0.1.71.401",
                getSharedPreferences("SharedPrefNew", MODE_PRIVATE).getString("phone", ""))
                .execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        runOnUiThread(() -> {
                            setResult(RESULT_OK);
                            finish();
                        });
                    }

                    @Override
                    public void onFailure(Object data, String message) {
                        runOnUiThread(() -> signUpButton.setEnabled(true));
                        Utils.operationFeedback(message, -1, -1, EmailSignUpActivity.this, false, 0);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
