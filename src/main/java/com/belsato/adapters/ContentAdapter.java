/*
 * Shows a list of Content entries as explorer_item rows, reading the public contents list again on
 * every getCount and getView call. Callers fill or replace contents, then notify the adapter so
 * the list asks again. The activity inflates the rows and resolves the "folder" string.
 */
package com.belsato.adapters;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsato.FtpClient.Content;
import com.belsato.FtpClient.FtpBrowseTask;
import com.belsato.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a folder on another launcher's FTP share: icon, name and size (or "Folder").
 */
public class ContentAdapter extends BaseAdapter {
    /**
     * Public and mutable: whoever changes it must call notifyDataSetChanged, or the list can draw
     * stale rows or index past the new end.
     */
    public List<Content> contents = new ArrayList<>();
    private final Activity context;

    public ContentAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to one entry only while contents
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they come; every field is set below, so nothing from the
        // previous entry survives.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.explorer_item, parent, false);
        }
        Content content = contents.get(position);
        ((ImageView) convertView.findViewById(R.id.explorer_resIcon)).setImageResource(content.getIconID());
        ((TextView) convertView.findViewById(R.id.explorer_resName)).setText(content.getName());
        ((TextView) convertView.findViewById(R.id.explorer_resMeta)).setText(FtpBrowseTask.FOLDER.equals(content.getType())
                ? context.getString(R.string.folder) : Formatter.formatFileSize(context, content.getSize()));
        return convertView;
    }
}
