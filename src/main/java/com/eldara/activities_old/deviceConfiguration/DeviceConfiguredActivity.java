package com.eldara.activities_old.deviceConfiguration;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.app.R;

/**
 * Says that the device joined the home Wi-Fi, then goes on to HomeActivity.
 */
public class DeviceConfiguredActivity extends ExtendedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ((TextView) findViewById(R.id.tv_message)).setText(R.string.device_configured);
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }
}
