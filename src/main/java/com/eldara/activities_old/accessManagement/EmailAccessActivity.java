/*
 * Looks up a user by the email typed into the field and, once one is found, lets the viewer grant
 * that user access to the room whose id came in the launching intent's "roomId" extra. Pressing
 * find swaps the button for a spinner and calls findUser, whose callback stores the match in
 * emailId and id and reveals the email row and its add link. Pressing add passes roomId and the
 * stored id to addUserApiCall. Both API callbacks move to the UI thread before touching views, and
 * operationFeedback reports each outcome in a coloured Snackbar.
 */
package com.eldara.activities_old.accessManagement;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.room.api.GiveRoomAccessToUserAPI;
import com.eldara.protocol_old.user.api.FindUserAPI;

import org.json.JSONObject;

public class EmailAccessActivity extends ExtendedActivity {

    EditText emailInput;
    TextView addEmail, foundEmail;
    private Button btnFind;
    String roomId;
    ImageView back;

    /**
     * Set only by a successful lookup: id is the user's "_id" and emailId its "username", each
     * defaulting to an empty string when the key is absent; id stays null until the first user is
     * found.
     */
    String id, emailId;
    View line;


    /**
     * Shown in place of btnFind while a lookup is running; hideFindBtn and showFindBtn always
     * toggle the two together.
     */
    ProgressBar pb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_access2);
        pb = (ProgressBar) findViewById(R.id.progressBar);
        pb.setVisibility(View.INVISIBLE);


        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailAccessActivity.this.onBackPressed();
            }
        });

        btnFind = (Button) findViewById(R.id.btn_find);
        foundEmail = (TextView) findViewById(R.id.email_tv);
        addEmail = (TextView) findViewById(R.id.add_email);
        line= findViewById(R.id.line1);
        emailInput = (EditText) findViewById(R.id.email);
        // May be null if the launcher sent no "roomId" extra; it is passed on unchecked to the
        // access call.
        roomId = getIntent().getStringExtra("roomId");

        btnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is dismissed before the lookup so the Snackbar and result row are
                // not covered.
                hideKeyboard(emailInput);
                String email = emailInput.getText().toString().trim();
                // Trimming first means input made only of spaces counts as empty and never reaches
                // the API.
                if (email.isEmpty()) {
                    operationFeedback("Please enter Email Id", -1);
                } else {
                    findUser(email);
                }
            }
        });
        addEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id from the most recent successful lookup, not whatever is currently
                // typed in the field.
                addUserApiCall(roomId, id);
            }
        });
    }

    private void addUserApiCall(String roomid, String userId) {

        // Nothing is sent and no feedback is shown when no user id is held, for example when the
        // found user had no "_id" and id became "".
        if (userId != null && !userId.isEmpty()) {
            // The user id goes in the third argument with the second left null; MyFriendsActivity
            // fills the second argument instead.
            GiveRoomAccessToUserAPI giveRoomAccessToUserAPI = new GiveRoomAccessToUserAPI(roomid, null, userId);
            giveRoomAccessToUserAPI.execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object results, String message) {
                    EmailAccessActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            operationFeedback("Your Friend is given the access", 1);
                            // After a grant the row is hidden and the input cleared, so the same
                            // user cannot be added twice without a new lookup.
                            hideAddButton();
                        }
                    });
                }

                @Override
                public void onFailure(Object results, String error) {
                    EmailAccessActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            operationFeedback("Can't give access to this Email Id", -1);
                        }
                    });
                }
            });
        }

    }

    private void findUser(String email) {
        // The button stays hidden until one of the callbacks below calls showFindBtn, which blocks
        // a second lookup from starting meanwhile.
        hideFindBtn();
        //call api
        FindUserAPI findUserAPI = new FindUserAPI(email);
        findUserAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object results, String message) {
                // A result with no "user" object is treated like a miss and ends in the "No Such
                // User" branch.
                JSONObject user = ((JSONObject) results).optJSONObject("user");
                if (user != null) {
                    emailId = user.optString("username", "");
                    id = user.optString("_id", "");
                }
                // A user without a username is no user either.
                if (user != null && !emailId.isEmpty()) {
                    // Only a user with a non-empty username reaches this branch, so showAddButton
                    // never shows a blank email.
                    EmailAccessActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFindBtn();
                            showAddButton(emailId);
                        }
                    });
                } else {
                    EmailAccessActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFindBtn();
                            hideAddButton();
                            operationFeedback("No Such User", -1);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object results, String error) {
                // On a failed request the add row keeps whatever an earlier lookup left on screen,
                // together with the id stored for it.
                EmailAccessActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFindBtn();
                        operationFeedback("Issue while fetching the info", -1);
                    }
                });
            }
        });
    }


    public void showFindBtn() {
        btnFind.setVisibility(View.VISIBLE);
        pb.setVisibility(View.INVISIBLE);
    }


    public void hideFindBtn() {
        btnFind.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
    }

    /**
     * The null check covers only foundEmail; line and addEmail are assumed present whenever
     * foundEmail is.
     */
    public void showAddButton(String email) {
        if (foundEmail != null) {
            line.setVisibility(View.VISIBLE);
            foundEmail.setText(email);
            foundEmail.setVisibility(View.VISIBLE);
            addEmail.setVisibility(View.VISIBLE);
        }
    }

    public void hideAddButton() {
        if (foundEmail != null) {
            line.setVisibility(View.GONE);
            // Clearing the input is part of hiding, so a miss or a completed grant both leave an
            // empty field.
            emailInput.getText().clear();
            foundEmail.setVisibility(View.GONE);
            addEmail.setVisibility(View.GONE);
        }
    }

    /**
     * The Snackbar is anchored to the first child of the content frame; type above zero uses the
     * "on" colour, below zero the "off" colour, and zero keeps the default background.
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

    /**
     * The window token of the given view selects which window's soft keyboard to close; with no
     * input service nothing happens.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
