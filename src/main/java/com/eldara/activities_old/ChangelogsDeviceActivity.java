package com.eldara.activities_old;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eldara.app.R;

/**
 * Shows the change log of the port named by the "deviceId" and "port" extras: its layout holds BlankFragment,
 * which reads them. Opened from SwitchSettingsActivity.
 */
public class ChangelogsDeviceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelogs_device);
    }
}
