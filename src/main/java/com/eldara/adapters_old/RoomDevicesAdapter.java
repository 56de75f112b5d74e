/*
 * Lists a room's devices by id, each row with a Shift button that goes through two dialogs before
 * the row is removed. The row's click handler opens a yes/cancel alert. Its yes button hides the
 * Shift button, shows the row's spinner and opens CustomDialogClass with the row's position,
 * spinner and button. In that picker the user either picks an existing room from a spinner or
 * types a new room name. Confirming starts a worker thread that posts back to the UI thread, which
 * restores the button, hides the spinner, removes the device from the shared list and refreshes
 * the adapter. Cancelling the picker only restores the button and spinner.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;

import java.util.LinkedList;
import java.util.List;

public class RoomDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  String TAG = RoomBlastersAdapter.class.getName();
  Context context;
  /**
   * Backing list held by reference from the caller; the picker dialog removes entries from it, so
   * every removal is followed by a notify call on the UI thread.
   */
  LinkedList<Device> devices;
  Manager man = Manager.getIntance();
  /**
   * Used by the picker dialog to post list and view updates from its worker thread back to the UI
   * thread.
   */
  Activity activity;
  Room     thisRoom;
  boolean  delete;

  
  public RoomDevicesAdapter(Room room, LinkedList<Device> devices, Context context, Activity activity) {
    this.context = context;
    this.devices = devices;
    this.activity = activity;
    this.thisRoom = room;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Rows reuse the room_blasters layout, so the holder looks up blaster-named view ids.
    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflate the view using the layout you created.
    View view = inflater.inflate(R.layout.room_blasters, parent, false);
    return new RoomDevicesAdapter.ViewHolderHome(view);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // The row label shows the device id, not a display name.
    String devicename = devices.get(position).id;
    ViewHolderHome viewHolder = (ViewHolderHome) holder;
    viewHolder.textView.setText(devicename);
    viewHolder.textView.setTypeface(null, Typeface.BOLD);
    // The btn_delete view acts as the Shift button here; its label is set again on every bind.
    viewHolder.btn_delete.setText("Shift");
    viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        final int finalPosition = position;
        // Shifting takes two steps: this confirmation alert, then the room picker opened from its
        // yes button.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("Shift Device");
        builder.setMessage("Do you realy want to shift the device ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The button stays hidden and the spinner stays shown until the picker's yes button
            // restores them, or until the picker is cancelled.
            view.setVisibility(View.GONE);
            ViewHolderHome viewHolder = (ViewHolderHome) holder;
            final ProgressBar pb = viewHolder.progressBar;
            pb.setVisibility(View.VISIBLE);
            // The flag argument is false, and the position, spinner and hidden button are handed
            // over so the picker can restore them and remove this row.
            CustomDialogClass dialogObj = new CustomDialogClass(view.getContext(),devices.get(position),false,position,pb,view);
            // A cancel, such as back or an outside tap, restores the row. dismiss() does not fire
            // this listener, so the picker's yes path restores the views itself.
            dialogObj.setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface d) {
                pb.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
              }
            });
            dialogObj.show();
          }
        });
        // Cancelling at the first step leaves the row and its views unchanged.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        AlertDialog alert = builder.create();
        alert.show();
      }
    });
  }

  @Override
  public int getItemCount() {
    // Logs the size on every call, and RecyclerView calls this often.
    Log.i(TAG, "button device size = " + devices.size());
    return devices.size();
  }

  /**
   * Caches the row's views. The progress bar starts hidden, so a fresh or recycled row shows only
   * the name and the button until a shift begins.
   */
  class ViewHolderHome extends RecyclerView.ViewHolder {
    View view;
    TextView textView;
    Button btn_delete;
    View blasterLine;
    ProgressBar progressBar;

    public ViewHolderHome(View itemView) {
      super(itemView);
      this.view = itemView;
      this.blasterLine = itemView.findViewById(R.id.blasterLine);
      this.btn_delete = itemView.findViewById(R.id.btn_delete);
      this.textView = itemView.findViewById(R.id.blaster_name);
      this.progressBar = itemView.findViewById(R.id.progressBar);
      this.progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Room picker. It offers a spinner of the user's rooms plus a text field for a new room name,
   * and it edits the adapter's device list when confirmed.
   */
  public class CustomDialogClass extends Dialog implements android.view.View.OnClickListener {

    public Context c;
    public Manager manager;
    public Button enter;
    private Device device;
    private boolean flag;
    public EditText roomname;
    public Spinner spin;
    private List<Room> rooms;
    TextView configure, schedule;
    ProgressBar pb;
    View view;
    int position;

    public CustomDialogClass(Context a,Device device,boolean flag,int position,ProgressBar pb, View view) {
      super(a);
      this.c = a;
      this.device = device;
      this.flag = flag;
      this.position = position;
      this.pb = pb;
      this.view = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // requestWindowFeature has to run before setContentView; Android throws if a window feature
      // is requested after content is set.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.custom_dialog);

      manager = Manager.getIntance();
      // Rooms are read once, when the dialog is created, so rooms added while it is open are not
      // listed.
      rooms = User.getInstance().getAllRooms();

      enter = (Button) findViewById(R.id.btn_yes);
      roomname = (EditText) findViewById(R.id.roomname);
      spin = (Spinner) findViewById(R.id.roomList);

      Room[] rs = new Room[rooms.size()];
      // The spinner lists the room names in the order of rooms, so a position indexes rooms.
      String[] names = new String[rooms.size()];
      for (int i = 0; i < names.length; i++) {
        names[i] = rooms.get(i).name;
      }
      ArrayAdapter<String> roomAdapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, names);
      roomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spin.setAdapter(roomAdapter);
      enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      Context context = v.getContext();
      final Room r;
      switch (v.getId()) {
        case R.id.btn_yes:
          String r_name = roomname.getText().toString();
          // An empty name field means an existing room is chosen from the spinner; any text means
          // a new Room with that name.
          if (r_name.equals("")) {
            Log.d("Room", "Adding to old room");
            // The spinner reports -1 when nothing is selected, for example when the room list is
            // empty. The method returns without dismissing, so the user can still type a name or
            // cancel.
            if (spin.getSelectedItemPosition() < 0) {
              Toast.makeText(context, "Please select a room", Toast.LENGTH_SHORT).show();
              return;
            }
            // Spinner positions index rooms directly, because the names array was filled in the
            // same order.
            r = rooms.get(spin.getSelectedItemPosition());
            // The worker thread only posts back to the UI thread. View changes and the adapter's
            // list removal and notify must happen there.
            new Thread(new Runnable() {
              @Override
              public void run() {
                activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    pb.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                    // Removes by the position captured at bind time. With 5 devices and position
                    // 2, the list drops to 4 and notifyDataSetChanged rebinds all rows with new
                    // positions.
                    devices.remove(position);
                    notifyDataSetChanged();
                  }
                });
              }
            }).start();


          } else {
            // A new room gets an empty id, unlike rooms taken from the user's list.
            r = new Room(r_name);
            r.id = "";
            new Thread(new Runnable() {
              @Override
              public void run() {
                activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    pb.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                    devices.remove(position);
                    notifyDataSetChanged();
                  }
                });
              }
            }).start();
          }
          // The toast appears at once, before the posted removal runs.
          Toast.makeText(context, "Your Device is being shifted to the room....", Toast.LENGTH_SHORT).show();
          break;

      }
      // Closes the picker after the yes path. dismiss() does not trigger the cancel listener, so
      // the views are not restored twice.
      dismiss();
    }
  }

}
