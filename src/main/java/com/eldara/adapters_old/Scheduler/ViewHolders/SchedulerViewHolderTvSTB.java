/*
 * Binds a TV or set-top-box entry of a scheduler or scene list. It shows the device name, a state
 * spinner and an icon picked by remote type, and keeps a nested list of chosen remote commands.
 * Commands reach the nested adapter three ways: the data holder's stored list on first bind,
 * updateRemoteData from TVSTBRemoteDialog, and remoteCommands from SceneActivity1, which receives
 * this holder through addListenerForFullRemote. Every change then runs notifyChange, which copies
 * the adapter's list back into the data holder and hands the holder to SceneActivity1. Because
 * RecyclerView reuses holders, updateView swaps in a fresh adapter and resets isFirstTime whenever
 * the bound data holder changes.
 */
package com.eldara.adapters_old.Scheduler.ViewHolders;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.UI_old.PicoSpinKit.PicoSpinKitView;
import com.eldara.UI_old.TVSTBRemoteDialog;
import com.eldara.activities_old.SceneActivity1;
import com.eldara.activities_old.polar.CustomRemoteActivity;
import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DeviceAdapter;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderHelper;
import com.eldara.adapters_old.Scheduler.DataHolders.TvSTBSchedulerDataHolder;
import com.eldara.adapters_old.TvSTBCommandListAdapter;
import com.eldara.app.R;
import com.eldara.model.CommandsObject;
import com.eldara.protocol_old.polar.PolarRemote;

import java.util.ArrayList;

/**
 * Class to display the TV/STB icon and related to the tv/stb device list
 */
public class SchedulerViewHolderTvSTB extends CustomDeviceViewHolder implements TVSTBRemoteDialog.UpdateRemoteData, SceneActivity1.RemoteCommandsList {
    public enum InputType {
        SCHEDULER, SCENE
    }

    private InputType type;
    private TextView switchName, channelNumber;
    private FrameLayout cardViewOutSide;
    private ImageView icon;
    private PicoSpinKitView spinkit;
    private RecyclerView recyclerView;
    /**
     * Holds the commands chosen for the bound device; it is replaced, not cleared, when the holder
     * is rebound to another data holder.
     */
    private TvSTBCommandListAdapter tvSTBCommandListAdapter;
    private Button edit;
    /**
     * Set false once the data holder's stored command list has been loaded. Set true again, with
     * a fresh adapter, when this holder is rebound to a different data holder.
     */
    boolean isFirstTime = true;

    /**
     * The data holder last bound; updateView compares it by reference to detect a rebind, and
     * notifyChange writes the command list into it.
     */
    private TvSTBSchedulerDataHolder tvSTBSchedulerDataHolder;

    public SchedulerViewHolderTvSTB(View itemView, InputType type) {
        super(itemView);
        this.type = type;
        switchName = itemView.findViewById(R.id.text_view_switch_name);
        channelNumber = itemView.findViewById(R.id.tv_channel_number);
        cardViewOutSide = itemView.findViewById(R.id.card_view_background);
        icon = itemView.findViewById(R.id.img_view_circle_switch_icon);
        spinkit = itemView.findViewById(R.id.spin_kit);
        edit = itemView.findViewById(R.id.btn_edit);
        divider = itemView.findViewById(R.id.divider);
        recyclerView = itemView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        tvSTBCommandListAdapter = new TvSTBCommandListAdapter();
        recyclerView.setAdapter(tvSTBCommandListAdapter);
    }

    @Override
    public void updateView(final BaseDataHolder dataHolder) {

        if (dataHolder instanceof TvSTBSchedulerDataHolder) {
            // On a reused holder bound to another device, a new adapter drops the previous
            // device's commands, and isFirstTime lets the new device's stored list load; on the
            // first bind the field is still null, so the constructor's adapter is kept.
            if (tvSTBSchedulerDataHolder != null && tvSTBSchedulerDataHolder != dataHolder) {
                isFirstTime = true;
                tvSTBCommandListAdapter = new TvSTBCommandListAdapter();
                recyclerView.setAdapter(tvSTBCommandListAdapter);
            }
            tvSTBSchedulerDataHolder = (TvSTBSchedulerDataHolder) dataHolder;

            switchName.setText(tvSTBSchedulerDataHolder.name);
            spinkit.setVisibility(dataHolder.showState ? View.VISIBLE : View.GONE);

            setupCommonView(dataHolder, cardViewOutSide);

            ViewHolderHelper.updateConnectionStateView(dataHolder, spinkit);

            // The icon follows the remote type; a type other than these three leaves the icon
            // background as it was.
            if (tvSTBSchedulerDataHolder.polarRemote.getRemoteType() == PolarRemote.RemoteType.Television) {
                setDrawable(icon, R.drawable.ic_tv_black_shortcut);
            } else if (tvSTBSchedulerDataHolder.polarRemote.getRemoteType() == PolarRemote.RemoteType.Set_top_box) {
                setDrawable(icon, R.drawable.ic_setup_box_remote);
            } else if (tvSTBSchedulerDataHolder.polarRemote.getRemoteType() == PolarRemote.RemoteType.Others) {
                setDrawable(icon, R.drawable.ic_set_top_box_remote_black_shortcut);
            }

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A RED or BLACK status strip blocks editing and reports through
                    // SceneActivity1 instead, so this click assumes the item sits in that
                    // activity.
                    if (tvSTBSchedulerDataHolder.spinColor == DeviceAdapter.StripColor.RED || tvSTBSchedulerDataHolder.spinColor == DeviceAdapter.StripColor.BLACK) {
                        ((SceneActivity1) itemView.getContext()).operationFeedback("Cannot create scene for " + ((TvSTBSchedulerDataHolder) dataHolder).name + " if device not connected", -1, -1);
                        return;
                    }
                    // Television and set-top-box remotes open TVSTBRemoteDialog with this holder
                    // as its callback, so picked commands come back through updateRemoteData; any
                    // other remote type opens CustomRemoteActivity for a result with request code
                    // 2, carrying the remote's ids and isFromScene.
                    if (tvSTBSchedulerDataHolder.polarRemote.getRemoteType() == PolarRemote.RemoteType.Television || tvSTBSchedulerDataHolder.polarRemote.getRemoteType() == PolarRemote.RemoteType.Set_top_box) {
                        TVSTBRemoteDialog.newInstance(tvSTBSchedulerDataHolder.eldaraPolar, tvSTBSchedulerDataHolder.nodeId, tvSTBSchedulerDataHolder.polarRemote, tvSTBSchedulerDataHolder.roomId, SchedulerViewHolderTvSTB.this).show(((AppCompatActivity) itemView.getContext()).getSupportFragmentManager(), TVSTBRemoteDialog.TAG);
                    } else {
                        Intent intent = new Intent(itemView.getContext(), CustomRemoteActivity.class);
                        intent.putExtra(itemView.getContext().getString(R.string.polarId), tvSTBSchedulerDataHolder.eldaraPolar.id);
                        intent.putExtra(itemView.getContext().getString(R.string.nodeId), tvSTBSchedulerDataHolder.polarRemote.nodeId);
                        intent.putExtra("isFromScene", true);
                        ((SceneActivity1) itemView.getContext()).startActivityForResult(intent, 2);
                    }

                }
            });


            // Registers this holder for its node id on every bind, so SceneActivity1 can hand it
            // command lists through remoteCommands.
            if (itemView.getContext() instanceof SceneActivity1)
                ((SceneActivity1) itemView.getContext()).addListenerForFullRemote(tvSTBSchedulerDataHolder.nodeId, this);

            // The stored list is fed to the adapter once per data holder; a rebind to the same
            // holder skips it, since the adapter already holds those commands.
            if (tvSTBSchedulerDataHolder.tvCommandsList != null && isFirstTime) {
                tvSTBCommandListAdapter.addArrayOfData(tvSTBSchedulerDataHolder.tvCommandsList);
                isFirstTime = false;
            }

            // Pushes the current list back to the data holder and the activity on each bind, even
            // when nothing changed.
            notifyChange();


        }

    }

    /**
     * Callback on updating tv remote data.
     *
     * @param commandsObject brand and its commands of a individual Brand
     */
    @Override
    public void updateRemoteData(CommandsObject commandsObject) {
        // Adds one brand's commands from the dialog, then syncs the data holder and the activity.
        tvSTBCommandListAdapter.addData(commandsObject);
        notifyChange();
    }

    /**
     * Acts only inside SceneActivity1. The adapter's list becomes the data holder's
     * tvCommandsList, so after the view moves to another device and back, the fresh adapter
     * reloads these commands from the data holder. addTvData then hands the holder to the
     * activity.
     */
    private void notifyChange() {
        if (itemView.getContext() instanceof SceneActivity1) {
            tvSTBSchedulerDataHolder.tvCommandsList = tvSTBCommandListAdapter.getCommandsList();
            ((SceneActivity1) itemView.getContext()).addTvData(tvSTBSchedulerDataHolder);
        }
    }

    /**
     * Method to set the drawable based on the version
     *
     * @param image    image view.
     * @param drawable drawable resource id
     */
    public void setDrawable(ImageView image, @DrawableRes int drawable) {
        // setBackground exists from API 16 (Jelly Bean); older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            image.setBackground(ContextCompat.getDrawable(image.getContext(), drawable));
        } else {
            image.setBackgroundDrawable(ContextCompat.getDrawable(image.getContext(), drawable));
        }
    }


    @Override
    public void remoteCommands(ArrayList<CommandsObject> mCommandsObjectList) {
        // Commands from SceneActivity1 for this node are added to the current adapter and synced
        // like the other two paths.
        if (tvSTBCommandListAdapter != null) {
            tvSTBCommandListAdapter.addArrayOfData(mCommandsObjectList);
            notifyChange();
        }

    }
}
