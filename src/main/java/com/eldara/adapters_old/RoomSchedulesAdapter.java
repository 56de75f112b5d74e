/*
 * Shows schedule log entries grouped into sections with sticky headers, using the
 * SectioningAdapter library. Each LogListDataHolder in logs is one section: its header text fills
 * the section header, and its logItems become the rows. Every section has a header and none has a
 * footer. Binding a row sets the time and description, highlights the selected weekdays, and
 * toggles the repeat views. It also draws an RGB swatch from the port values, picks an icon by
 * type, and forwards long clicks to the entry's listener. The library asks for ghost header
 * holders, and a blank View serves as one.
 */
package com.eldara.adapters_old;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldara.adapters_old.Room.DataHolders.LogListDataHolder;
import com.eldara.adapters_old.Room.DataHolders.LogsDataHolder;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.room.Room;

import java.util.ArrayList;

import org.json.JSONObject;
import org.zakariya.stickyheaders.SectioningAdapter;

public class RoomSchedulesAdapter extends SectioningAdapter {


  Activity activity;
  ArrayList<JSONObject> roomSchedules = new ArrayList<>();
  Context context;
  Room currentRoom;
  Manager man;
  /**
   * Section data: section i is logs.get(i), and its logItems are that section's rows.
   */
  ArrayList<LogListDataHolder> logs = new ArrayList<>();


  /**
   * Only logs is set here; the list is kept by reference, so the caller's changes show up after a
   * notify.
   */
  public RoomSchedulesAdapter(ArrayList<LogListDataHolder> logs) {
    this.logs = logs;
  }

  @Override
  public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
    // The library needs a ghost header holder; an empty wrap_content View serves, with no content
    // of its own.
    View v = new View(parent.getContext());
    v.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return new GhostHeaderViewHolder(v);
  }

  @Override
  public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.logheaderview, parent, false);
    return new SingleHeaderViewHolder(v);
  }

  @Override
  public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.room_schedule, parent, false);
    return new SingleItemViewHolder(v);
  }


  @SuppressLint("SetTextI18n")
  @Override
  public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    super.onBindHeaderViewHolder(viewHolder, sectionIndex, headerUserType);
    SingleHeaderViewHolder vh = (SingleHeaderViewHolder) viewHolder;
    // Header text comes straight from the section's header field; every section has one.
    vh.textView.setText(logs.get(sectionIndex).header);
  }

  @Override
  @SuppressLint("SetTextI18n")
  public void onBindItemViewHolder(final SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemViewType) {
    super.onBindItemViewHolder(viewHolder, sectionIndex, itemIndex, itemViewType);
    // Bounds guard: if the index is out of range for the current data, the row keeps whatever the
    // recycled view last showed.
    if(logs.size() > sectionIndex && logs.get(sectionIndex).logItems.size() > itemIndex){
      final LogsDataHolder logHolders = logs.get(sectionIndex).logItems.get(itemIndex);
      final SingleItemViewHolder vh = (SingleItemViewHolder) viewHolder;
      vh.timeView.setText(logHolders.timeText);
      vh.textView.setText(logHolders.descriptionText);
      // The divider is tied to repeatButton, not to repeatWeekly.
      vh.divider.setVisibility(logHolders.repeatButton ? View.VISIBLE : View.GONE);
      vh.repeat.setVisibility(logHolders.repeatWeekly ? View.VISIBLE : View.GONE);

      // Day views run Sunday through Saturday, so daySelections[0] is Sunday and daySelections[6]
      // is Saturday; the array needs at least 7 entries.
      int[]idArray = new int[]{R.id.Su, R.id.Mo, R.id.Tu, R.id.We, R.id.Th, R.id.Fr, R.id.Sa};
      for(int i=0; i<7; i++) {
        TextView day = (TextView) vh.itemView.findViewById(idArray[i]);
        if(logHolders.daySelections[i]){
          // setBackground exists from API 16, and older devices use setBackgroundDrawable with the
          // same circle drawable.
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            day.setBackground(day.getResources().getDrawable(R.drawable.circle_background_lightorange));
          } else {
            day.setBackgroundDrawable(day.getResources().getDrawable(R.drawable.circle_background_lightorange));
          }
        } else {
          // Unselected days are cleared to transparent so a recycled row does not keep another
          // schedule's highlight.
          day.setBackgroundColor(Color.TRANSPARENT);
        }
      }
      vh.days.setVisibility( logHolders.repeat? View.VISIBLE : View.GONE);

      vh.openRepeat.setVisibility(logHolders.repeatButton ? View.VISIBLE : View.GONE);
      // The toggle shows or hides repeatView. A new listener replaces the old one on each bind, so
      // it always points at this holder's views.
      vh.openRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          vh.repeatView.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
        }
      });
      if(logHolders.isRGB) {
        vh.colorView.setVisibility(View.VISIBLE);
        // If only port4 is set, it is drawn as a gray level: ports (0,0,0,200) give
        // rgb(200,200,200). Otherwise ports 1 to 3 are red, green and blue: (255,0,0,x) gives red.
        if(logHolders.port1 == 0 && logHolders.port2 == 0 && logHolders.port3 == 0 && logHolders.port4 != 0){
          vh.colorView.setBackgroundColor(Color.rgb(logHolders.port4, logHolders.port4, logHolders.port4));
        } else {
          vh.colorView.setBackgroundColor(Color.rgb(logHolders.port1, logHolders.port2, logHolders.port3));
        }
      } else {
        vh.colorView.setVisibility(View.GONE);
      }

      // Only types 1 and 2 set an icon; other types clear the background, because a recycled view
      // may still show another schedule's icon.
      switch (logHolders.timeLineIconType) {
        case 1:
        case 2:
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            vh.mode.setBackground(vh.itemView.getResources().getDrawable(R.drawable.done_icon));
          } else {
            vh.mode.setBackgroundDrawable(vh.itemView.getResources().getDrawable(R.drawable.done_icon));
          }
          break;
        default:
          vh.mode.setBackgroundColor(Color.TRANSPARENT);
          break;
      }

      // Long clicks go to the entry's own listener when it has one. Returning false leaves the
      // event unconsumed.
      vh.singleSchedule.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
        if(logHolders.listener != null){
          logHolders.listener.onLongClick(v);
        }
        return false;
        }
      });
    }
  }

  @Override
  public int getNumberOfItemsInSection(int sectionIndex) {
    // Gives 0 rows for an out-of-range section instead of throwing.
    if(logs.size() > sectionIndex){
      return logs.get(sectionIndex).logItems.size();
    }
    return 0;
  }

  @Override
  public boolean doesSectionHaveHeader(int sectionIndex) {
    return true;
  }

  @Override
  public boolean doesSectionHaveFooter(int sectionIndex) {
    return false;
  }

  @Override
  public int getNumberOfSections() {
    // The section count equals the number of LogListDataHolder groups.
    return this.logs.size();
  }

  class SingleHeaderViewHolder extends HeaderViewHolder {
    TextView textView;

    public SingleHeaderViewHolder(View itemView) {
      super(itemView);
      textView = (TextView) itemView.findViewById(R.id.textView);
    }
  }

  class SingleItemViewHolder extends ItemViewHolder {
    TextView timeView;
    ImageView mode;
    TextView textView;
    View view;
    LinearLayout entireSchedule;
    CardView singleSchedule;
    LinearLayout days;
    View divider;
    LinearLayout repeat, repeatButton;
    ToggleButton openRepeat;
    LinearLayout repeatView;
    View colorView;

    public SingleItemViewHolder(View view) {
      super(view);
      this.view = view;
      timeView = view.findViewById(R.id.time);
      mode = view.findViewById(R.id.mode);
      textView = view.findViewById(R.id.tv_name_of_button);
      entireSchedule = view.findViewById(R.id.entireSchedule);
      singleSchedule = view.findViewById(R.id.singleSchedule);
      days = view.findViewById(R.id.repeatDays);
      divider = view.findViewById(R.id.divider);
      repeat = view.findViewById(R.id.repeat);
      repeatButton = view.findViewById(R.id.repeatButton);
      openRepeat = view.findViewById(R.id.openRepeat);
      repeatView = view.findViewById(R.id.repeatView);
      colorView = view.findViewById(R.id.colorView);
    }
  }
}
