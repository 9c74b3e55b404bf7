/*
 * Fills a grid of folder shortcuts, each showing the label and image resource of an Attributes
 * item, and turns a tap into navigation inside the owning FileListFragment. A tap hides the grid
 * layout and shows the list layout. It then asks the fragment to list the chosen folder and
 * updates the title bar image, title and path views that were passed into the constructor. The
 * folder to open is picked by the item's name string, so the names in attributes must match the
 * case labels exactly.
 */
package com.belsato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsato.R;
import com.belsato.activity.FileListFragment;
import com.belsato.model.Attributes;
import com.belsato.util.Util;

import java.util.ArrayList;

public class FolderCustomGridAdapter extends BaseAdapter {
    public class Holder {
        TextView label;
        ImageView icon;
    }

    private LinearLayout ListViewlayout;
    private LinearLayout thisPcLayout;
    private ImageView TitleBarImage;
    private TextView TitleBarName;
    private TextView folderpath;
    private FileListFragment context;
    private ArrayList<Attributes> attributes;
    /**
     * Because this is static, every instance shares one inflater, and each constructor call
     * replaces it with one taken from the fragment's mcontext.
     */
    private static LayoutInflater inflater = null;

    public FolderCustomGridAdapter(FileListFragment mainActivity, ArrayList<Attributes> attributes, LinearLayout ListViewlayout, LinearLayout thisPcLayout, ImageView TitleBarImage, TextView folderpath, TextView TitleBarName) {
        this.context = mainActivity;
        this.attributes = attributes;
        this.ListViewlayout = ListViewlayout;
        this.thisPcLayout = thisPcLayout;
        this.TitleBarImage = TitleBarImage;
        this.folderpath = folderpath;
        this.TitleBarName = TitleBarName;
        inflater = (LayoutInflater) context.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return attributes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Attributes item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View rowView;
        // A fresh Holder is built on each call and never stored as a tag, so the child views are
        // looked up again on every bind.
        Holder holder = new Holder();

        if (convertView == null)
            rowView = inflater.inflate(R.layout.this_pc_grid_items, parent, false);
        else
            rowView = convertView;

        holder.label = (TextView) rowView.findViewById(R.id.textView1);
        holder.icon = (ImageView) rowView.findViewById(R.id.imageView1);


        holder.label.setText(attributes.get(position).name);
        holder.icon.setImageResource(attributes.get(position).imageid);

        // A new listener is attached on every bind, replacing whatever a recycled view carried,
        // and it captures this call's position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Names matching no case make the tap do nothing, so the grid stays visible.
                switch (attributes.get(position).name) {
                    case "Downloads":
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        context.listContents(Util.getDownloadsFolder());
                        TitleBarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Downloads");
                        folderpath.setText("" + Util.getDownloadsFolder());
                        break;
                    case "Documents":
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        context.listContents(Util.getDocumentsFolder());
                        TitleBarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Documents");
                        folderpath.setText("" + Util.getDocumentsFolder());
                        break;
                    case "Pictures":
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        context.listContents(Util.getPicturesFolder());
                        TitleBarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Pictures");
                        folderpath.setText("" + Util.getPicturesFolder());
                        break;
                    // The "Videos" item lists the DCIM folder and sets the title to "DCIM".
                    case "Videos":
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        context.listContents(Util.getDcimFolder());
                        TitleBarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("DCIM");
                        folderpath.setText("" + Util.getDcimFolder());
                        break;
                }

            }
        });

        return rowView;
    }
}
