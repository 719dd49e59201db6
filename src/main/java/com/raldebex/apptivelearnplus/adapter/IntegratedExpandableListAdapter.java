/*
 * Backs an ExpandableListView with string groups and string children. mExpandableListTitle gives
 * the groups in order, and mExpandableListDetail maps each group title to its child strings. Child
 * lookups and child counts go through the title at the group position, so every title in the list
 * must be a key in the map or those calls throw. Group and child ids are just their positions.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raldebex.apptivelearnplus.R;

import java.util.List;
import java.util.Map;

public class IntegratedExpandableListAdapter extends BaseExpandableListAdapter {

    public List<Integer> groupImages;
    private Context mContext;
    private List<String> mExpandableListTitle;
    private int lastExpandedGroupPosition = -1;
    private Map<String, List<String>> mExpandableListDetail;
    private LayoutInflater mLayoutInflater;
    private ExpandableListView lv;

    public IntegratedExpandableListAdapter(Context context,
                                           List<String> expandableListTitle,
                                           Map<String, List<String>> expandableListDetail) {

        // An exception in this block is caught and dropped, so the adapter is still built, but any
        // field after the failing step stays null.
        try {

            this.mContext = context;
            this.mExpandableListTitle = expandableListTitle;
            this.mExpandableListDetail = expandableListDetail;
            this.mLayoutInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
        }
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Example: with titles ["A", "B"] and "B" mapped to ["x", "y"], getChild(1, 0) returns
        // "x".
        return mExpandableListDetail.get(mExpandableListTitle.get(listPosition))
                .get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // An error while building the row is logged and dropped, and convertView is returned as it
        // stands, which is null if inflation did not happen.
        try {
            final String expandedListText = (String) getChild(listPosition, expandedListPosition);
            if (convertView == null) {
                // Inflated with a null parent, so the row root's layout parameters are not
                // resolved against the list.
                convertView = mLayoutInflater.inflate(R.layout.list_item, null);
            }
            TextView expandedListView = (TextView) convertView.findViewById(R.id.expandedListItem);
            expandedListView.setText(expandedListText);


        } catch (Exception e) {
            Log.i("tag", e.toString());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return this.mExpandableListDetail.get(this.mExpandableListTitle.get(listPosition))
                .size();

    }

    @Override
    public Object getGroup(int listPosition) {
        return this.mExpandableListTitle.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mExpandableListTitle.size();

    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        try {
            String listTitle = (String) getGroup(listPosition);
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_group, null);
            }

            TextView listTitleTextView = (TextView) convertView
                    .findViewById(R.id.listTitle);
            // Each group title is set to black, which overrides any text colour from the layout.
            listTitleTextView.setTextColor(Color.parseColor("#000000"));
            listTitleTextView.setText(listTitle);
        } catch (Exception e) {
            Log.i("tag", e.toString());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because the ids are positions, and those change when groups or children move.
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        // Every child row accepts taps, so the list's child click listener is reached.
        return true;
    }


}
