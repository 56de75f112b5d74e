/*
 * Feeds an expandable navigation drawer from a list of DrawerItem groups, each shown by its name,
 * with the rooms in its subItems as children. Group and child rows both inflate drawer_item and
 * fill its drawserName text view. Every lookup goes by position into drawerItems, because getChild
 * returns null and every id is 0.
 */
package com.eldara.UI_old;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.protocol_old.room.Room;

import java.util.ArrayList;

public class DrawerAdapter extends BaseExpandableListAdapter {
    private final Context context;
    public ArrayList<DrawerItem> drawerItems;
    public LayoutInflater minflater;
    public Activity activity;

    /**
     * The inflater comes from the activity, while the activity field stays null until setInflater
     * is called.
     */
    public DrawerAdapter(Activity context, ArrayList<DrawerItem> objects) {
        this.context = context;
        this.drawerItems = objects;
        this.minflater = context.getLayoutInflater();
    }

    public void setInflater(LayoutInflater mInflater, Activity act) {
        this.minflater = mInflater;
        activity = act;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are all 0, so they cannot be reported as stable.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The room at childPosition is read straight from the group's subItems, within the count
        // that getChildrenCount reported.
        ArrayList<Room> rooms = drawerItems.get(groupPosition).subItems;
        if (convertView == null) {
            // With a null parent, the root layout parameters declared in drawer_item are not
            // applied to the row.
            convertView = minflater.inflate(R.layout.drawer_item, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.drawserName);
        item.setText(rooms.get(childPosition).name);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null subItems list counts as zero children, so no child row is requested for that
        // group.
        if (drawerItems.get(groupPosition).subItems == null)
            return 0;
        return drawerItems.get(groupPosition).subItems.size();

    }

    @Override
    public DrawerItem getGroup(int groupPosition) {
        return drawerItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return drawerItems.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);

    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null)

        {
            convertView = minflater.inflate(R.layout.drawer_item, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.drawserName);
        // Set the text for the header text views.
        DrawerItem drawerItem = drawerItems.get(groupPosition);
        item.setText(drawerItem.name);
        return convertView;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child object is exposed, so callers must resolve the room from drawerItems by
        // position.
        return null;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

}
