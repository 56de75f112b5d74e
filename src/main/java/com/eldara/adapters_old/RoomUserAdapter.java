/*
 * Binds a list of JSON user records for one room into rows that show a name, a round avatar and a
 * delete button, and drives adding and revoking room access from those rows. A record whose
 * username is "Add User" becomes an add row tagged 0, and every other record becomes a user row
 * tagged 1 with the delete button visible. Clicking the add row opens a chooser that starts either
 * the Facebook friends screen or the email access screen with the room id. Clicking delete on a
 * user row opens the nested confirmation dialog, which calls the revoke API and, on success, drops
 * the record and refreshes the list.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.accessManagement.EmailAccessActivity;
import com.eldara.activities_old.accessManagement.MyFriendsActivity;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.infra.CircleTransform;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.api.RevokeAccessAPI;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Preferences file "SharedPrefNew", read for the "fbid" value when the Facebook option is
     * chosen.
     */
    SharedPreferences sharedPreferencesLogin;

    /**
     * Backing records: each needs a "username", and user rows also read "email" and "_id" when
     * delete is tapped.
     */
    ArrayList<JSONObject> list = new ArrayList<JSONObject>();
    /**
     * Starts the add-user screens and hosts the confirmation dialog; the chooser and the Facebook
     * feedback cast it to ExtendedActivity, so it must be one for the add row to work.
     */
    Activity abc;
    /**
     * Cast to Activity inside the avatar threads to get back onto the UI thread, so it must be an
     * Activity.
     */
    Context context;

    /**
     * Supplies the id passed to both add-user screens and to the revoke call.
     */
    Room r;
    public RoomUserAdapter(Activity abc, ArrayList<JSONObject> list, Context context, Room r) {
        this.abc = abc;
        this.list = list;
        this.context = context;
        this.r = r;
        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferencesLogin = context.getApplicationContext().getSharedPreferences("SharedPrefNew", 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.room_users, parent, false);
        return new ViewHolderHome(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // A JSONException, such as from a record with no "username", ends binding early and is
        // swallowed, so the row keeps the text and listeners from the holder's earlier bind.
        try {
            ((ViewHolderHome) viewHolder).textView.setText(list.get(position).getString("username"));
            Manager m = Manager.getIntance();
            // The add row is recognised only by this exact username text.
            if (list.get(position).getString("username").equals("Add User")) {
                ((ViewHolderHome) viewHolder).delete.setVisibility(View.INVISIBLE);
                final ImageView sceneImage = ((ViewHolderHome) viewHolder).imageViewBackground;
                // Cancelling any pending Picasso load first stops a recycled holder's earlier
                // server picture from arriving later and overwriting the plus icon.
                Picasso.with(this.context).cancelRequest(sceneImage);
                ((ViewHolderHome) viewHolder).itemView.setTag(0);
                ((ViewHolderHome) viewHolder).delete.setTag(0);
                // The drawable is built on a worker thread and posted back with runOnUiThread,
                // because the ImageView may only be changed on the UI thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawableBack = sceneImage.getContext().getResources().getDrawable(R.drawable.plus_math_50);
                        // The cast assumes the resource decodes to a BitmapDrawable.
                        Bitmap roomicon = ((BitmapDrawable) drawableBack).getBitmap();
                        final RoundedBitmapDrawable roundedRoomIconMainImageView = RoundedBitmapDrawableFactory.create(sceneImage.getResources(), roomicon);
                        roundedRoomIconMainImageView.setCircular(true);
                        roundedRoomIconMainImageView.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.transparent), PorterDuff.Mode.LIGHTEN));

                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                sceneImage.setImageDrawable(roundedRoomIconMainImageView);
                            }
                        });
                    }
                });
                thread.start();

            } else
                //next load pic from server
                if (list.get(position).has("profilePicture")) { ///came from server.. so load pic from server
                    ((ViewHolderHome) viewHolder).delete.setVisibility(View.VISIBLE);
                    final ImageView sceneImage = ((ViewHolderHome) viewHolder).imageViewBackground;
                    ((ViewHolderHome) viewHolder).itemView.setTag(1);
                    ((ViewHolderHome) viewHolder).delete.setTag(1);
                    Picasso.with(this.context).cancelRequest(sceneImage);
                    // The rounded default picture is built first so Picasso can show it while the
                    // download runs and again if it fails.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {

                            Drawable drawableBack = sceneImage.getContext().getResources().getDrawable(R.drawable.userdefault);
                            Bitmap roomicon = ((BitmapDrawable) drawableBack).getBitmap();
                            final RoundedBitmapDrawable roundedRoomIconMainImageView = RoundedBitmapDrawableFactory.create(sceneImage.getResources(), roomicon);
                            roundedRoomIconMainImageView.setCircular(true);
                            roundedRoomIconMainImageView.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.transparent), PorterDuff.Mode.LIGHTEN));

                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // The URL is read from the captured position when this
                                        // runnable runs; CircleTransform rounds the result, fit()
                                        // and centerInside() scale it to the view's size, and any
                                        // exception thrown while building the request is dropped.
                                        Picasso.with(context).
                                                load(list.get(position).get("profilePicture").toString()).
                                                error(roundedRoomIconMainImageView).
                                                placeholder(roundedRoomIconMainImageView).
                                                transform(new CircleTransform()).
                                                fit().
                                                centerInside().
                                                into(sceneImage);
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                        }
                    });
                    thread.start();

                } else {
                    //normal user without pic
                    ((ViewHolderHome) viewHolder).delete.setVisibility(View.VISIBLE);
                    final ImageView sceneImage = ((ViewHolderHome) viewHolder).imageViewBackground;
                    Picasso.with(this.context).cancelRequest(sceneImage);
                    ((ViewHolderHome) viewHolder).itemView.setTag(1);
                    ((ViewHolderHome) viewHolder).delete.setTag(1);
                    // Uses the same rounded default as the server branch, but sets it directly
                    // because there is no URL to load.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            Drawable drawableBack = sceneImage.getContext().getResources().getDrawable(R.drawable.userdefault);
                            Bitmap roomicon = ((BitmapDrawable) drawableBack).getBitmap();
                            final RoundedBitmapDrawable roundedRoomIconMainImageView = RoundedBitmapDrawableFactory.create(sceneImage.getResources(), roomicon);
                            roundedRoomIconMainImageView.setCircular(true);
                            roundedRoomIconMainImageView.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.transparent), PorterDuff.Mode.LIGHTEN));


                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    sceneImage.setImageDrawable(roundedRoomIconMainImageView);
                                }
                            });
                        }
                    });
                    thread.start();
                }

            ((ViewHolderHome) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set during binding picks the action: 0 for the add row opens the
                    // chooser, and a user row tagged 1 does nothing on click.
                    final int ref = Integer.parseInt(v.getTag().toString());

                    if (ref == 0) {
                        // items[0] is also the chooser's default selection, and onSave compares
                        // the chosen text against these same strings.
                        final String items[] = new String[]{"Facebook", "Email or Gmail"};
                        CustomInputDialogFragment.newInstance(new InputDialogListener() {
                            @Override
                            public void onSave(String output, String item) {
                                if (item.equals(items[0])) {
                                    // An empty or missing "fbid" is treated as not signed in
                                    // through Facebook, so feedback is shown instead of the
                                    // friends screen.
                                    if (!sharedPreferencesLogin.getString("fbid", "").isEmpty()) {
                                        Intent myfriends = new Intent(context, MyFriendsActivity.class);
                                        myfriends.putExtra("roomId", r.id);
                                        abc.startActivity(myfriends);
                                    } else {
                                        ((ExtendedActivity) abc).operationFeedback("Sorry you are not logged in through Facebook", -1);
                                    }
                                } else if (item.equals(items[1])) {
                                    // The email path has no login check and passes only the room
                                    // id.
                                    Intent email = new Intent(context, EmailAccessActivity.class);
                                    email.putExtra("roomId", r.id);
                                    abc.startActivity(email);
                                }
                            }
                        },
                                CustomInputDialogFragment.InputType.LIST, //LIST Type to List (Spinner loading)
                                "Add User Via",
                                items[0], //Default or loading selected list item
                                items) //loading spinner option
                                .setAction(abc.getString(R.string.next))
                                .show(((ExtendedActivity) abc).getSupportFragmentManager(), CustomInputDialogFragment.TAG);
                    }
                }
            });
            ((ViewHolderHome) viewHolder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only user rows, tagged 1, can be revoked; the add row hides this button and
                    // tags it 0.
                    final int ref = Integer.parseInt(v.getTag().toString());

                    if (ref == 1) {
                        SharedPreferences s = context.getSharedPreferences("SharedPrefNew", 0);
                        // The stored "EMAIL" is compared with the row's "email" so users cannot
                        // revoke themselves; a record without "email" throws a JSONException that
                        // is printed, and no dialog opens.
                        String shared_email = s.getString("EMAIL", null);
                        try {
                            if (!shared_email.equals(list.get(position).getString("email"))) {
                                //alert
                                try {
                                    // The dialog's email parameter receives the record's "_id", so
                                    // the revoke call is made with that id.
                                    CustomDialogClass cdd = new CustomDialogClass(abc, position, r.id, list.get(position).getString("_id"));
                                    cdd.show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, "You cannot revoke own access rights", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            //ignored
        }
    }

    @Override
    public int getItemCount() {
        // Counts every record, the add row included.
        return list.size();
    }

    /**
     * Removes only from the backing list; the caller must then call notifyDataSetChanged, as the
     * revoke dialog does.
     */
    public void removeUser(int position) {
        this.list.remove(position);
    }

    /**
     * Holds the name text, avatar image and delete button, each found once per inflated row view.
     */
    class ViewHolderHome extends RecyclerView.ViewHolder {
        View view;
        TextView textView;
        ImageView imageViewBackground;
        ImageButton delete;

        public ViewHolderHome(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.username);
            imageViewBackground = (ImageView) itemView.findViewById(R.id.userimg);
            delete = (ImageButton) itemView.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Keeps a reference to the given list rather than copying it, then redraws every row.
     */
    public void setlist(ArrayList<JSONObject> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Confirmation dialog for revoking one user's access; it holds the adapter position and ids
     * captured when delete was tapped.
     */
    public class CustomDialogClass extends Dialog implements View.OnClickListener {

        public Activity c;
        public TextView yes, no;
        Manager m;
        /**
         * Captured at tap time and used by removeUser after the API succeeds, so it must still
         * point at the same record by then.
         */
        int position;
        private String email;
        private String roomId;

        public CustomDialogClass(Activity a, int position, String roomId, String email) {
            super(a);
            this.c = a;
            this.roomId = roomId;
            this.position = position;
            this.email = email;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, or the window throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.revokeaccess);
            yes = findViewById(R.id.yes);
            no = findViewById(R.id.no);
            m = Manager.getIntance();
            yes.setOnClickListener(this);
            no.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Only "yes" starts the revoke call; both buttons reach dismiss, so "no" just closes
            // the dialog.
            switch (v.getId()) {
                case R.id.yes:
                    new RevokeAccessAPI(roomId, email).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object o, String message) {
                            // The record is removed in the callback itself, while the refresh and
                            // the feedback are posted to the UI thread.
                            removeUser(position);
                            c.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A full refresh rather than a single-item removal, so every
                                    // row rebinds and its listeners capture the shifted positions.
                                    notifyDataSetChanged();
                                    if (c instanceof ExtendedActivity) {
                                        ((ExtendedActivity) c).operationFeedback("User Access Revoked", Toast.LENGTH_LONG);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailure(Object o, String message) {
                            c.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (c instanceof ExtendedActivity) {
                                        ((ExtendedActivity) c).operationFeedback("Failed to revoke access", -1);
                                    }
                                }
                            });
                        }
                    });

                    break;
            }
            // Closes right away without waiting for the API, whose result arrives through the
            // callbacks.
            dismiss();
        }
    }
}
