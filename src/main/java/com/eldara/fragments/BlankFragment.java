/*
 * Shows one device's change-log entries in a RecyclerView. onCreateView reads the device id and
 * port from the host activity's intent and starts ChangeLogNewSwitchAPI with them. On success, the
 * callback swaps in an adapter built from the returned JSONArray on the UI thread. Separately,
 * onActivityCreated runs a PostMethod task from a plain background thread and waits on it for up
 * to ten seconds.
 */
package com.eldara.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.adapters_old.ChangelogsRecyclerViewAdapter;
import com.eldara.app.R;
import com.eldara.protocol_old.PostMethod;
import com.eldara.protocol_old.basic.api.ChangeLogNewSwitchAPI;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class BlankFragment extends Fragment {

    String deviceId;
    int port;
    JSONArray jsonArray;


    public BlankFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.changelog_fragment_item_list, container, false);

        deviceId = getActivity().getIntent().getStringExtra("deviceId");
        // A missing "port" extra gives 0, and the port is sent to the API as a decimal string,
        // e.g. 8080 becomes "8080".
        port = getActivity().getIntent().getIntExtra("port",0);
        jsonArray = new JSONArray();

        // List setup runs only when the inflated layout root is itself the RecyclerView; otherwise
        // the view is returned with no adapter and no request.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            final RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            ChangeLogNewSwitchAPI changeLogNewSwitchAPI = new ChangeLogNewSwitchAPI(deviceId,String.valueOf(port));
            changeLogNewSwitchAPI.execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(final Object resultJsonArray, String message) {
                    final FragmentActivity activity = getActivity();
                    // The fragment may be detached by the time the result arrives, so getActivity
                    // can return null and the result is then dropped.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jsonArray = (JSONArray) resultJsonArray;
                            recyclerView.setAdapter(new ChangelogsRecyclerViewAdapter(jsonArray,activity.getIntent().getIntExtra("port",0),activity));
                        }
                    });
                }

                @Override
                public void onFailure(Object resultJsonObject, String message) {

                }
            });

           // Gives the list an adapter straight away, over an empty array and port 0, until
           // onSuccess sets the real one.
           recyclerView.setAdapter(new ChangelogsRecyclerViewAdapter(new JSONArray(),0,getActivity()));
        }
        return view;
    }

    PostMethod task = new PostMethod();
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get blocks its caller, so the wait runs on a new thread rather than the main thread; the
        // returned value is discarded, and a timeout, interruption or task failure is only
        // printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,"").get(10000, TimeUnit.MILLISECONDS);
                    }
                catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
