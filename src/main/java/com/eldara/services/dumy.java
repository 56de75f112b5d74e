/*
 * An empty activity subclass that adds no behaviour to AppCompatActivity.
 */
package com.eldara.services;

import android.support.v7.app.AppCompatActivity;

public class dumy extends AppCompatActivity {
}
