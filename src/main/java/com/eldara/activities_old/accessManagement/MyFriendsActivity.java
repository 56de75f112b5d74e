/*
 * Lists the signed-in user's Facebook friends in a multi-choice list and grants each checked
 * friend access to the room named by the intent's "roomId" extra. onCreate wires the views and
 * starts updateDataList, whose Graph API callback appends names to dataList and ids to idList in
 * step, so one list position indexes both. The add button walks the checked positions and calls
 * addUserApiCall once per friend. Each call's callback shows a Snackbar and closes the screen two
 * seconds later, whatever the result.
 */
package com.eldara.activities_old.accessManagement;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.room.api.GiveRoomAccessToUserAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendsActivity extends ExtendedActivity {
    ListView listView;
    /**
     * Parallel lists: dataList holds the names the adapter shows and idList the Facebook ids at
     * the same positions, so the checked row i grants access to idList.get(i).
     */
    List<String> dataList;
    List<String> idList;
    ArrayAdapter<String> adapter;
    ImageView back;
    TextView hint;
    Button action;

    String TAG = MyFriendsActivity.class.getName();

    String roomid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is a shared dialog layout, so its hint is retitled and its input value view
        // hidden below.
        setContentView(R.layout.custom_input_dialog_layout);

        roomid = getIntent().getStringExtra("roomId");
        listView = (ListView) findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);

        dataList = new ArrayList<String>();
        idList = new ArrayList<String>();

        adapter = new ArrayAdapter<String>(this, R.layout.custom_input_item_selectable, dataList);
        // Multiple choice lets several friends be ticked and granted in one press of the button.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);

        hint = (TextView) findViewById(R.id.hint);
        hint.setText("Your Facebook Friends");
        TextView hint2 = (TextView) findViewById(R.id.input_value);
        hint2.setVisibility(View.GONE);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFriendsActivity.this.onBackPressed();
            }
        });

        action = (Button) findViewById(R.id.save);
        action.setText(this.getString(R.string.add));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grant access to every checked friend
                if (listView != null && adapter != null) {
                    if (listView.getCheckedItemCount() > 0) {
                        List<String> deleteRoomIds = new ArrayList<>();
                        SparseBooleanArray checked = listView.getCheckedItemPositions();
                        // Positions never checked read as false from the sparse array, so only
                        // ticked rows send a request; with three ticked, three separate requests
                        // go out and three Snackbars follow.
                        for(int i=0;i<idList.size();i++){
                            if(checked.get(i))
                                addUserApiCall(roomid, idList.get(i));
                        }
                    } else {
                        operationFeedback("Please select user to Grant Access", -1);
                    }
                }
            }
        });

        Bundle params = new Bundle();
        params.putString("q", "select uid, name, pic_square, is_app_user from user where uid in (select uid2 from friend where uid1 = me())");

        Bundle bundle = new Bundle();
        bundle.putString("fields", "name,id,picture");

        // Friends load asynchronously, so the list is empty until the Graph API callback fills it.
        updateDataList();


    }

    private void updateDataList() {
        Bundle bundle = new Bundle();
        bundle.putString("fields", "name,id,picture");
        // Requests the current access token's friends with name, id and picture fields; only name
        // and id are kept.
        GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", bundle, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Log.d("Result", response.toString());
                if (response != null) {
                    try {
                        JSONObject resObj = response.getJSONObject();
                        if (resObj != null) {
                            // A missing "data" array, or an entry without "name" or "id", throws
                            // JSONException, which stops the loop; entries already appended stay
                            // in the lists.
                            JSONArray arr = resObj.getJSONArray("data");
                            JSONObject obj;
                            for (int i = 0; i < arr.length(); i++) {
                                obj = arr.getJSONObject(i);
                                if (obj != null) {
                                    // Name and id are added together so the two lists keep the
                                    // same length and order.
                                    dataList.add(obj.getString("name"));
                                    idList.add(obj.getString("id"));
                                }
                                // The adapter is notified once per entry on the UI thread; each
                                // notify redraws the list with everything appended so far.
                                MyFriendsActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "Null response");
                        e.printStackTrace();
                    }
                } else {
                    operationFeedback("Facebook error! Please try again later", -1);
                }
            }
        });
        graphRequest.executeAsync();
    }

    private void updateDataListDemo() {
        for (int i = 0; i < 20; i++) {
            dataList.add(String.format("user%d@facebook.com", i + 1));
            idList.add(String.format("user%d@facebook.com", i + 1));
        }
    }

    private void addUserApiCall(String roomid, String userId) {

        // The friend's Facebook id goes in the second argument with the third left null, the
        // reverse of EmailAccessActivity's call.
        GiveRoomAccessToUserAPI giveRoomAccessToUserAPI = new GiveRoomAccessToUserAPI(roomid, userId, null);
        giveRoomAccessToUserAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object results, String message) {
                MyFriendsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operationFeedback("Your friend is given the access", 1);
                        // The Handler is created on the UI thread here, so the delayed finish also
                        // runs there; the two-second delay gives the short Snackbar time to be
                        // read before the screen closes.
                        Handler handler = new Handler();
                        // Each granted friend schedules its own finish, so with several ticked the
                        // screen closes two seconds after the first reply, success or failure, and
                        // later replies arrive after it has begun closing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyFriendsActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        }, 2000);
                    }
                });
            }

            @Override
            public void onFailure(Object results, String error) {
                MyFriendsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operationFeedback("Your friend is not given the access", -1);
                        Handler handler = new Handler();
                        // Failure closes the screen just as success does, so the user has to
                        // reopen it to retry.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyFriendsActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        }, 2000);
                    }
                });
            }
        });
    }

    /**
     * Same Snackbar styling as in EmailAccessActivity: positive type gets the "on" colour,
     * negative the "off" colour, and zero the default background.
     */
    @Override
    public void operationFeedback(String msg, int type) {
        Snackbar snackbar = Snackbar
                .make((ViewGroup) ((ViewGroup) this
                                .findViewById(android.R.id.content))
                                .getChildAt(0),
                        msg, Snackbar.LENGTH_SHORT);
        if (type > 0) {
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        } else if (type < 0) {
            snackbar.getView().setBackgroundResource(R.color.color_off_button);
        }
        snackbar.show();
    }

}
