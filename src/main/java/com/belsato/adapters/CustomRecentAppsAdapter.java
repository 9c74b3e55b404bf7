/*
 * Fills the recent-apps grid from stored package rows, showing each row's name and icon. System
 * entries such as This PC, Recycle Bin, User and Network, and three named apps, use bundled
 * images; other rows with an activity name get the installed activity's icon. The cells get no
 * click listener here, and long taps are switched off.
 */
package com.belsato.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsato.DB.RecentAppPackageTable;
import com.belsato.R;
import com.belsato.util.Util;

import java.util.List;

public class CustomRecentAppsAdapter extends BaseAdapter {
    private Activity mcontext;
    private List<RecentAppPackageTable> recentAppInfo;

    public CustomRecentAppsAdapter(Activity context, List<RecentAppPackageTable> recentAppPkgList) {
        this.mcontext = context;
        this.recentAppInfo = recentAppPkgList;
    }

    @Override
    public int getCount() {
        return recentAppInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return recentAppInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The holder is kept in the view's tag and reused when the view is recycled.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mcontext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.recent_apps_grid_items, viewGroup, false);

            holder = new ViewHolder();
            holder.label = (TextView) view.findViewById(R.id.tv_name);
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Clear any long-click listener and long-clickable state on a recycled view, so these
        // cells never react to long taps.
        view.setOnLongClickListener(null);
        view.setLongClickable(false);
        // Clear the previous icon so a row that matches no branch, or whose activity can't be
        // resolved, doesn't keep another entry's image.
        holder.icon.setImageDrawable(null);
        // Names are matched exactly and case-sensitively. The first match wins, so a bundled image
        // takes precedence over the installed icon.
        if (recentAppInfo.get(position).name.equals("This PC")) {
            holder.icon.setImageResource(R.drawable.this_pc);
        } else if (recentAppInfo.get(position).name.equals("Recycle Bin")) {
            holder.icon.setImageResource(R.drawable.recycle_bin);
        } else if (recentAppInfo.get(position).name.equals("User")) {
            holder.icon.setImageResource(R.drawable.user);
        } else if (recentAppInfo.get(position).name.equals("Network")) {
            holder.icon.setImageResource(R.drawable.network_icon);
        } else if (recentAppInfo.get(position).name.equals("WhatsApp")) {
            holder.icon.setImageResource(R.drawable.whatsapps);
        } else if (recentAppInfo.get(position).name.equals("YouTube")) {
            holder.icon.setImageResource(R.drawable.youtube_icon);
        } else if (recentAppInfo.get(position).name.equals("Google")) {
            holder.icon.setImageResource(R.drawable.google_icon);
        } else if (recentAppInfo.get(position).infoName != null) {
            //for installed packages
            try {
                // Any exception while resolving or converting the icon is printed and leaves the
                // icon empty.
                ActivityInfo activityInfo = Util.getActivityInfo(mcontext,
                        recentAppInfo.get(position).pkg, recentAppInfo.get(position).infoName);
                if (activityInfo != null) {
                    holder.icon.setImageDrawable(Util.drawableToBitmap(mcontext, activityInfo.
                            loadIcon(mcontext.getPackageManager()), false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.label.setText(recentAppInfo.get(position).name);
        return view;
    }

    static class ViewHolder {
        TextView label;
        ImageView icon;
    }
}
