/*
 * Shows a scrollable list of apps, each row with a name and a logo, and opens the app's link when
 * the row or its get button is tapped. The constructor takes the caller's list, and
 * onCreateViewHolder and onBindViewHolder fill each row from it by position. Logos load through
 * Glide, with the launcher icon as a placeholder.
 */
package com.belsato.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belsato.R;
import com.belsato.modelData.AppData;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {
    LayoutInflater inflater;
    ArrayList<AppData> appList = new ArrayList<>();
    Context context;

    public AppListAdapter(Context context, ArrayList<AppData> appList) {
        this.context = context;
        // Keeps the caller's list reference, not a copy, and replaces the empty list created at
        // the field. Later changes to the caller's list show up here once the adapter is notified.
        this.appList = appList;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppListViewHolder(this.inflater.inflate(R.layout.item_apps, parent, false));
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        holder.nameText.setText(this.appList.get(position).getAppName());
        // fitCenter scales the bitmap to fit inside the view without cropping. The placeholder
        // shows until the load finishes.
        Glide.with(this.context).load(this.appList.get(position).getAppImage()).asBitmap().fitCenter().placeholder(R.mipmap.ic_launcher).into(holder.logoImage);
    }

    @Override
    public int getItemCount() {
        return this.appList.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        ImageView logoImage;
        TextView nameText;
        LinearLayout getApkLayout;
        LinearLayout appLayout;

        public AppListViewHolder(View itemView) {
            super(itemView);
            this.logoImage = (ImageView) itemView.findViewById(R.id.applogo);
            this.nameText = (TextView) itemView.findViewById(R.id.appname);
            this.getApkLayout = (LinearLayout) itemView.findViewById(R.id.getapk);
            appLayout = (LinearLayout) itemView.findViewById(R.id.ll_app);
            // Both click targets look up the item by getAdapterPosition at tap time, not by the
            // position bound earlier, so they follow the row after insertions or moves.
            this.getApkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_VIEW lets the system choose an app for the stored URL. When no
                        // app can handle it, startActivity throws ActivityNotFoundException, and a
                        // toast is shown instead of a crash.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // A tap anywhere on the row does the same as a tap on the get button.
            appLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
