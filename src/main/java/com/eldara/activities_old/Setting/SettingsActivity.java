package com.eldara.activities_old.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.eldara.activities_old.ContactUsActivity;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;

/**
 * Settings menu from HomeActivity: a ListViewAdapter list, each row opening its screen.
 */
public class SettingsActivity extends ExtendedActivity {

    private static final String[] ITEMS = {"Profile", "Notifications", "FAQs", "Contact us"};
    private static final Integer[] ICONS = {R.drawable.userdefault, R.drawable.notification_vector,
            R.drawable.view, R.drawable.ic_app_icon_notification};
    private static final Class<?>[] SCREENS = {Profile.class, NotificationActivity.class, Faqs.class,
            ContactUsActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView listView = findViewById(R.id.list_settings);
        listView.setAdapter(new ListViewAdapter(this, ITEMS, ICONS));
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, SCREENS[position])));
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
