// Stand-in for the sectioned-RecyclerView library's StatelessSection (not served by any registry
// here): a section is one header row followed by its content items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class StatelessSection {
    private final int itemResourceId;
    private final int headerResourceId;

    public StatelessSection(SectionParameters parameters) {
        itemResourceId = parameters.getItemResourceId();
        headerResourceId = parameters.getHeaderResourceId();
    }

    public final int getItemResourceId() {
        return itemResourceId;
    }

    public final int getHeaderResourceId() {
        return headerResourceId;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** position is relative to this section's content items. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);
}
