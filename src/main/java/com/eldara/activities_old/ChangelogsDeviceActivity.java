package com.eldara.activities_old;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eldara.app.R;

/**
 * Shows a static layout; nothing beyond inflating it.
 */
public class ChangelogsDeviceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelogs_device);
    }
}
