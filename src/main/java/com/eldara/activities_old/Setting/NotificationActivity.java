/*
 * Shows the notification screen by inflating its layout; it holds no state and handles no input.
 */
package com.eldara.activities_old.Setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eldara.app.R;

public class NotificationActivity extends AppCompatActivity {




        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


            setContentView(R.layout.activity_notification);
        }
    }
