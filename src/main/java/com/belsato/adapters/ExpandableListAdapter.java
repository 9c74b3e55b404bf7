/*
 * Shows quick-link headers as expandable groups, each with its own list of sub-links. Header
 * objects come from an ordered list. A header's children are found by using its name text as the
 * key into a map, so the list sets group order and the map holds the children. Every header name
 * must be present as a map key, because the child lookups call get() or size() on whatever the map
 * returns.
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
import com.belsato.model.QuickLinkDetail;
import com.belsato.model.SubLinkDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * A group position is an index into this list. Two headers with the same name text would share
     * one child list.
     */
    private ArrayList<QuickLinkDetail> _listDataHeader; // header items
    // child items keyed by header name
    private HashMap<String, ArrayList<SubLinkDetail>> _listDataChild;

    public ExpandableListAdapter(Context context, ArrayList<QuickLinkDetail> listDataHeader,
                                 HashMap<String, ArrayList<SubLinkDetail>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the header at groupPosition and uses its name text as the map key. It then
        // returns the name of the child at childPosititon, which getChildView casts to String.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).name.toString()).get(childPosititon).name;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when no recycled view is offered. A reused row keeps its
            // children, and only its icon and text are reset below.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.item_app_label);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_app_icon);
        // Repeats the same header-name lookup as getChild to reach the sub-link and show its icon.
        icon.setImageDrawable(this._listDataChild.get(this._listDataHeader.get(groupPosition).name.toString()).get(childPosition).icon);
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // If a header has no key in the map, get returns null and this call throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).name.toString()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition).name.toString();
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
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
        groupIcon.setImageDrawable(this._listDataHeader.get(groupPosition).icon);
        // The style is reset on every bind, so a recycled header view always shows normal text.
        lblListHeader.setTypeface(null, Typeface.NORMAL);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The ids from getGroupId and getChildId are plain positions and shift whenever items
        // move, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on children reach the list's child click listener.
        return true;
    }

}
