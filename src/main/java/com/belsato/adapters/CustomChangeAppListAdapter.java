/*
 * Lists AppDetail entries as list_item rows, setting each label directly and handing each icon to
 * a private Picasso instance. That Picasso is built with a ChangeAppIconRequestHandler over the
 * same list the adapter shows. A row's "app-icon:" URI is therefore resolved against the apps
 * passed in here. The list is held by reference, so the owner's changes to it appear after
 * notifyDataSetChanged.
 */
package com.belsato.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsato.R;
import com.belsato.handler.ChangeAppIconRequestHandler;
import com.belsato.model.AppDetail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the app picker: icon and label. Icons are loaded by a Picasso that resolves
 * "app-icon:" URIs over this same list.
 */
public class CustomChangeAppListAdapter extends BaseAdapter {
    private Activity mcontext;
    private ArrayList<AppDetail> apps;
    /**
     * One Picasso per adapter rather than a shared one, so the custom request handler serves only
     * this list's icons.
     */
    private Picasso picasso;

    public CustomChangeAppListAdapter(Activity context, ArrayList<AppDetail> apps) {
        this.mcontext = context;
        this.apps = apps;
        picasso = new Picasso.Builder(context)
                .addRequestHandler(new ChangeAppIconRequestHandler(context, apps)).build();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, valid only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mcontext.getLayoutInflater().inflate(R.layout.list_item, viewGroup, false);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.item_app_icon);
        TextView label = (TextView) view.findViewById(R.id.item_app_label);
        AppDetail app = apps.get(position);
        label.setText(app.label);
        // The URI key is the label and the package joined with no separator. Picasso passes it to
        // the handler from the constructor, and loading into a recycled ImageView replaces any
        // earlier request for that view.
        picasso.load(ChangeAppIconRequestHandler.getUri(app.label + app.pkg)).into(icon);
        return view;
    }
}
