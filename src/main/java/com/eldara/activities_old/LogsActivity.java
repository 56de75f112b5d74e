/*
 * Shows a list of log entries for the device named in the launching intent, fetched through
 * FetchMotionLogsAPI. getLogs runs the request on a new thread, turns the returned JSON array into
 * LogObject items with getLogObjectFromJSON, and hands them to LogsAdapter on the UI thread.
 * noOfEntries is how many entries are requested; each "load more" tap raises it by counter and
 * reloads the whole list from the start instead of appending. toggleProgress switches between
 * spinner and list around each request, and operationFeedback reports empty results and failures
 * in a Snackbar.
 */
package com.eldara.activities_old;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.LogsAdapter;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.motionSensor.FetchMotionLogsAPI;
import com.eldara.utilities_old.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogsActivity extends ExtendedActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    String TAG = getClass().getSimpleName();
    LogsAdapter logsAdapter;
    TextView loadMore;
    SimpleDateFormat dateFormat;
    /**
     * Requested entry count: it starts at 30 and grows by counter per load-more tap, so requests
     * go 30, 60, 90 and so on.
     */
    int noOfEntries=30;
    int counter=30;
    String deviceId;
    int port;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        // Falls back to port 0 when the intent carries no port.
        port = intent.getIntExtra("port", 0);

        // Day, abbreviated month, year and 24-hour time in the device's locale, used for every
        // row's date text.
        dateFormat=new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview_logs);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        loadMore=(TextView)findViewById(R.id.loadmore);
        loadMore.setOnClickListener(this);

        logsAdapter=new LogsAdapter();
        LinearLayoutManager mManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mManager);
        recyclerView.setAdapter(logsAdapter);

        getLogs();



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }




    public void getLogs(){
        toggleProgress(true);
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                FetchMotionLogsAPI api = null;
                // The third argument is "2" when no deviceId was passed and "1" otherwise; the
                // page argument is always "1", so larger lists come only from a larger
                // noOfEntries.
                api = new FetchMotionLogsAPI(Manager.sessionToken, deviceId, deviceId == null ? "2" : "1", String.valueOf(1), port, noOfEntries, "true");

                api.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object result, String successMessage) {
                        // toggleProgress posts to the UI thread itself, so it is safe to call
                        // whatever thread delivers this callback.
                        toggleProgress(false);
                        // A null result just hides the spinner and shows the list unchanged, with
                        // no message.
                        if(result==null){
                            return;
                        }
                        JSONArray response= (JSONArray)result;
                        if(response.length()==0){
                            operationFeedback("No Logs Found",-1);
                            return;
                        }

                        // Array entries that are not JSON objects leave their slot null.
                        final LogsAdapter.LogObject logObjects[]=new LogsAdapter.LogObject[response.length()];
                        for (int i=0;i<response.length();i++){
                            JSONObject object=response.optJSONObject(i);
                            if(object!=null){
                                 logObjects[i]=getLogObjectFromJSON(object);
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The button appears only when the response filled the whole
                                // request, e.g. 30 asked and 30 returned; fewer means there is
                                // nothing more to load. toggleProgress(true) hid it when the
                                // request began.
                                if(logObjects.length==noOfEntries){
                                    loadMore.setVisibility(View.VISIBLE);
                                }
                                // The adapter's contents are replaced with the full, larger list
                                // on every load.
                                logsAdapter.setLogs(logObjects);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object result, String failureMessage) {
                        toggleProgress(false);
                        operationFeedback(failureMessage, -1);
                    }
                });

            }
        });
        thread.start();
    }
    @Override
    public void operationFeedback(String message, int onOff) {

        // The Snackbar is anchored to the first child of the activity's content view.
        Snackbar snackbar = Snackbar.make((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_SHORT);
        // Positive onOff gives the "on" colour and a short duration; negative gives the "off"
        // colour and an indefinite duration; zero gives the "off" colour and a short duration.
        // Both callers here pass -1, so their messages stay until dismissed or replaced.
        if (onOff > 0)
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        else if (onOff < 0) {
            snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
        }
        if (onOff <= 0)
            snackbar.getView().setBackgroundResource(R.color.color_off_button);
        snackbar.show();

    }
    /**
     * Without a "displayMetaData" object, the row gets an empty body and icon -1.
     */
    public LogsAdapter.LogObject getLogObjectFromJSON(JSONObject data){
        String createdAt=data.optString("createdAt","N/A");
        // The value from Utils.UTCTolocal is used as epoch milliseconds by the Date constructor.
        Date date=new Date(Utils.UTCTolocal(createdAt));
        String body="";
        int icon=-1;

        String dateText=dateFormat.format(date);
        if(data.optJSONObject("displayMetaData")!=null){
            body=data.optJSONObject("displayMetaData").optString("body","");
            icon=data.optJSONObject("displayMetaData").optInt("icon",-1);

        }

        return new LogsAdapter.LogObject(dateText, body,icon);
    }
    /**
     * Showing progress also hides the list and the load-more button; hiding it shows the list
     * again but leaves the button hidden until a full result brings it back.
     */
    public void toggleProgress(final boolean progress){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progress){
                    progressBar.setVisibility(View.VISIBLE);
                    loadMore.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }else
                {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.loadmore:
                // Only acts once something has been loaded, so tapping on an empty list never
                // enlarges the request.
                if(logsAdapter.getItemCount()>0){
                    noOfEntries+=counter;
                    getLogs();
                }
                break;
            
        }
    }
}
