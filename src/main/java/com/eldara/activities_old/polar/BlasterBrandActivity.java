/*
 * Shows the brands for the category passed in the intent under "category", which defaults to 0.
 * The brands are fetched with GetBrandForCatergoriesAPI on a worker thread, and the adapter list
 * is filled on the UI thread. Tapping a row opens a RemoteTestingFragment with that row's brand,
 * the category, and the polar and node ids forwarded from the intent. Any activity result closes
 * the screen.
 */
package com.eldara.activities_old.polar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.ListAdapter;
import com.eldara.app.R;
import com.eldara.protocol_old.polar.api.GetBrandForCatergoriesAPI;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BlasterBrandActivity extends ExtendedActivity {
    ListView lv;
    ListAdapter adapter;
    ProgressBar pb;
    /**
     * Backs the adapter. It is only changed inside runOnUiThread, after the response arrives.
     */
    List<String> brand = new LinkedList<>();
    int brandType;
    /**
     * The raw response array. It stays null until a successful load.
     */
    JSONArray brands;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blaster_brand);
        adapter = new ListAdapter(this,brand);
        pb = (ProgressBar) findViewById(R.id.pb);
        lv = (ListView) findViewById(R.id.listView);
        lv.setAdapter(adapter);
        brandType = getIntent().getIntExtra("category",0);
        // The request runs off the main thread. Both callbacks switch back to the UI thread before
        // touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBrands();
            }
        }).start();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RemoteTestingFragment fragment = new  RemoteTestingFragment();
                Bundle b = new Bundle();
                b.putString("brand",getBrandId(position));
                b.putInt("category",brandType);
                // The key is the resource id number written as decimal text, not the string
                // resource's contents. Whoever reads the arguments must build the key the same
                // way.
                b.putString(String.valueOf(R.string.polarId),getIntent().getStringExtra(String.valueOf(R.string.polarId)));
                b.putString(String.valueOf(R.string.nodeId),getIntent().getStringExtra(String.valueOf(R.string.nodeId)));
                fragment.setArguments(b);
                FragmentManager manager  = getSupportFragmentManager();
                FragmentTransaction t = manager.beginTransaction();

                t.replace(R.id.fragment_container,fragment);
                // The back stack entry lets Back pop the fragment and show the list again.
                t.addToBackStack(null);
                t.commit();
            }
        });
    }
    /**
     * Looks the brand up in the raw response at the tapped row's index. Returns "-1" if getString
     * throws.
     */
    private String  getBrandId(int pos){
        try {
            return brands.getString(pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "-1";
    }
    private void getBrands(){
        GetBrandForCatergoriesAPI api = new GetBrandForCatergoriesAPI(brandType, "");
        api.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                // Assumes the API reports success with a JSONArray of strings.
                final JSONArray b = (JSONArray) result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i=0 ; i < b.length(); i++){
                            try {
                                brand.add(b.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Assigned after the loop, so getBrandId indexes the same array the rows
                        // came from.
                        brands = b;
                        pb.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(Object result, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb.setVisibility(View.GONE);
                        Toast.makeText(BlasterBrandActivity.this, "Sorry could not load button brands", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes on any returned result, whatever the request or result code.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; the Home/Up button acts as back.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
