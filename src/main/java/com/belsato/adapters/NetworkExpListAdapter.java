/*
 * Shows network entries as expandable groups, with each group listing its sub-links. Group order
 * comes from the NetworkDetail list. Children are fetched from the map with the group's name text
 * as key, and that lookup is repeated in getChild, getChildView and getChildrenCount. Each header
 * name must therefore appear as a map key before the list asks for children or counts.
 */
package com.belsato.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsato.R;
import com.belsato.model.NetworkDetail;
import com.belsato.model.SubLinkDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class NetworkExpListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * A group position indexes this list. Headers with equal name text resolve to the same child
     * list.
     */
    private ArrayList<NetworkDetail> listDataHeader; // header items
    // child items keyed by header name
    private HashMap<String, ArrayList<SubLinkDetail>> listDataChild;

    public NetworkExpListAdapter(Context context, ArrayList<NetworkDetail> listDataHeader,
                                 HashMap<String, ArrayList<SubLinkDetail>> listChildData) {
        this._context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Goes from header to name text to child list to the child at childPosititon, and returns
        // that child's name as the label text.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition).name.toString()).get(childPosititon).name;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflation happens only for a fresh row. Recycled rows are rebound by resetting the
            // icon and label below.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.item_app_label);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_app_icon);
        // Uses the same keyed lookup again to fetch the child's icon drawable.
        icon.setImageDrawable(this.listDataChild.get(this.listDataHeader.get(groupPosition).name.toString()).get(childPosition).icon);
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header whose name is missing from the map makes get return null, and size() then
        // throws.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition).name.toString()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition).name.toString();
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        ImageView groupIcon = (ImageView) convertView
                .findViewById(R.id.group_icon);
        groupIcon.setImageDrawable(this.listDataHeader.get(groupPosition).icon);
        // Forcing the normal style on each bind keeps reused header views consistent.
        lblListHeader.setTypeface(null, Typeface.NORMAL);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the data shifts and cannot be reported as
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child taps are delivered to the list's click listener.
        return true;
    }

}
