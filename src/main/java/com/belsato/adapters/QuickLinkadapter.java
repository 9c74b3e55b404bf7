/*
 * Shows quick-link items as a flat list of rows with an icon and a name for a FileListFragment.
 * The inflater is taken from the fragment's activity when the adapter is built, so the fragment
 * must already be attached at that point. Rows are reused through a QuickLinkViewHolder kept in
 * the view's tag.
 */
package com.belsato.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsato.R;
import com.belsato.activity.FileListFragment;
import com.belsato.model.QuickLinkDetail;

import java.util.List;

/**
 * A simple list adapter that presents quick links for display.
 */
public class QuickLinkadapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<QuickLinkDetail> quickLinkItems;

    public QuickLinkadapter(FileListFragment fileListFragment, List<QuickLinkDetail> items) {
        this.quickLinkItems = items;
        mInflater = fileListFragment.getActivity().getLayoutInflater();
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {

        QuickLinkViewHolder explorerViewHolder = null;

        // A holder is created and tagged only when a row is first inflated, so the view lookups
        // run once per row. Recycled rows hand back their stored holder.
        if (v == null) {
            v = mInflater.inflate(R.layout.quick_link_item, parent, false);
            explorerViewHolder = new QuickLinkViewHolder();
            explorerViewHolder.resName = (TextView) v.findViewById(R.id.quick_link_txt);
            explorerViewHolder.resIcon = (ImageView) v.findViewById(R.id.quick_link_resIcon);
            v.setTag(explorerViewHolder);
        } else {
            explorerViewHolder = (QuickLinkViewHolder) v.getTag();
        }

        explorerViewHolder.resIcon.setImageDrawable(quickLinkItems.get(position).icon);
        explorerViewHolder.resName.setText(quickLinkItems.get(position).name);

        return v;
    }

    /**
     * {@inheritDoc}
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    public Object getItem(int position) {
        // A null list counts as empty: getItem returns null here and getCount returns zero.
        return quickLinkItems == null ? null : quickLinkItems.get(position);
    }

    public List<QuickLinkDetail> getItems() {
        return quickLinkItems;
    }

    public static class QuickLinkViewHolder {
        public TextView resName;
        public TextView resMeta;
        public ImageView resIcon;
    }

    public int getCount() {
        return quickLinkItems == null ? 0 : quickLinkItems.size();
    }


}
