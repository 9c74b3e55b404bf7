/*
 * Binds file entries to list rows. Each row gets a thumbnail or icon chosen by file kind, plus a
 * checkbox when selection mode is on. Rows are reused through a ViewHolder stored in the view's
 * tag, so each bind must reset every field it touches. Checking a box writes straight into that
 * row's FileListEntry, so selection state lives in the entries and not in the views.
 */
package com.belsato.adapters;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsato.R;
import com.belsato.model.FileListEntry;
import com.belsato.util.Util;

import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private static final String TAG = FileListAdapter.class.getName();
    public List<FileListEntry> files;
    /**
     * getView reads this flag on each bind, so visible rows show or hide their checkbox only when
     * they are bound again.
     */
    public boolean isSelectable = false;
    private LayoutInflater mInflater;
    private Activity mContext;

    public FileListAdapter(Activity mContext, List<FileListEntry> files) {
        this.mContext = mContext;
        this.files = files;
        mInflater = mContext.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files == null ? null : files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.explorer_item, parent, false);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileListEntry entry = files.get(position);
        holder.name.setText(entry.getName());

        // A thumbnail load still pending for the recycled row is cancelled, so it cannot replace
        // this row's icon.
        Glide.clear(holder.icon);
        // The tests run in order: picture, then the .apk suffix, then video, and otherwise a type
        // icon from Util. The three image branches each set their own scale type, because a
        // recycled row may still carry an earlier one.
        if (Util.isPicture(entry.getPath())) {
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // thumbnail(0.1f) first shows a copy at a tenth of the target size, which the full
            // load then replaces.
            Glide.with(mContext).load(Uri.fromFile(entry.getPath())).thumbnail(0.1f).into(holder.icon);
        } else if (entry.getPath().getAbsolutePath().endsWith(".apk")) {
            holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
            PackageManager packageManager = this.mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(entry.getPath().getAbsolutePath(), 0);

            if (packageInfo != null) {
                // Both source paths are pointed at the archive file itself so that loadIcon can
                // read the icon resource out of it.
                packageInfo.applicationInfo.sourceDir = entry.getPath().getAbsolutePath();
                packageInfo.applicationInfo.publicSourceDir = entry.getPath().getAbsolutePath();
                Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                holder.icon.setImageDrawable(icon);
            } else {
                // getPackageArchiveInfo returned null because the archive could not be parsed, so
                // a generic APK icon is shown instead.
                holder.icon.setImageResource(R.drawable.filetype_apk);
            }
        } else if (Util.isVideo(mContext, entry.getPath())) {
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(Uri.fromFile(entry.getPath())).thumbnail(0.1f).into(holder.icon);
        } else {
            holder.icon.setImageDrawable(Util.getIcon(this.mContext, entry.getPath()));
        }

        holder.meta.setText(Util.prepareMeta(entry, mContext));

        if (this.isSelectable) {
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The listener is replaced before setChecked below. With the order swapped, setChecked on
        // a recycled row would fire the old listener and write this row's state into the previous
        // row's entry.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                entry.setIsSelected(isChecked);
            }
        });

        holder.checkBox.setChecked(entry.isSelected());

        return convertView;
    }

    public List<FileListEntry> getItems() {
        return files;
    }

    class ViewHolder {

        /**
         * This is set only when the holder is created and is not updated when the row is recycled
         * for another position.
         */
        int position;
        TextView name;
        TextView meta;
        ImageView icon;
        CheckBox checkBox;
        public RelativeLayout layout;

        ViewHolder(View v, int position) {
            name = (TextView) v.findViewById(R.id.explorer_resName);
            meta = (TextView) v.findViewById(R.id.explorer_resMeta);
            icon = (ImageView) v.findViewById(R.id.explorer_resIcon);
            layout = (RelativeLayout) v.findViewById(R.id.rowbg);
            checkBox = (CheckBox) v.findViewById(R.id.file_checkbox);
            this.position = position;
        }
    }
}
