/*
 * Lists the apps stored in one desktop folder inside a dialog, showing each app's name and icon. A
 * tap launches the app through MainActivity and dismisses the dialog. A long tap asks MainActivity
 * to offer removal and passes it the same dialog. Both actions rebuild an Attributes value from
 * the stored row, with false as its last argument.
 */
package com.belsato.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsato.DB.DesktopFolderAppTable;
import com.belsato.R;
import com.belsato.activity.MainActivity;
import com.belsato.model.Attributes;
import com.belsato.util.Util;

import java.util.ArrayList;

public class CustomFolderAppsAdapter extends BaseAdapter {
    private Activity mcontext;
    private ArrayList<DesktopFolderAppTable> desktopFolderApps;
    private AlertDialog alert;

    public CustomFolderAppsAdapter(Activity context, ArrayList<DesktopFolderAppTable> desktopFolderApps,
                                   AlertDialog alert) {
        this.mcontext = context;
        this.desktopFolderApps = desktopFolderApps;
        this.alert = alert;
    }

    @Override
    public int getCount() {
        return desktopFolderApps.size();
    }

    @Override
    public Object getItem(int position) {
        return desktopFolderApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The holder goes into the view's tag on first inflation and is reused for recycled views.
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
        // Clear the old icon first, so a recycled row that matches no branch below, or whose
        // activity can't be resolved, shows no icon rather than a previous app's.
        holder.icon.setImageDrawable(null);
        // Three app names get bundled images by exact, case-sensitive match. Other entries with an
        // activity name get the installed icon, and any failure there is printed and leaves the
        // icon empty.
        if (desktopFolderApps.get(position).appName.equals("WhatsApp")) {
            holder.icon.setImageResource(R.drawable.whatsapps);
        } else if (desktopFolderApps.get(position).appName.equals("YouTube")) {
            holder.icon.setImageResource(R.drawable.youtube_icon);
        } else if (desktopFolderApps.get(position).appName.equals("Google")) {
            holder.icon.setImageResource(R.drawable.google_icon);
        } else if (desktopFolderApps.get(position).infoName != null) {
            //for installed packages
            try {
                ActivityInfo activityInfo = Util.getActivityInfo(mcontext,
                        desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName);
                if (activityInfo != null) {
                    holder.icon.setImageDrawable(Util.drawableToBitmap(mcontext, activityInfo.
                            loadIcon(mcontext.getPackageManager()), false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.label.setText(desktopFolderApps.get(position).appName);
        // The time argument is an empty string, and the dialog is dismissed after the launch call
        // returns.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mcontext).onItemClickListener(new Attributes(desktopFolderApps.get(position).appName, desktopFolderApps.get(position).isApp,
                        desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName, false), "");
                alert.dismiss();
            }
        });
        // Returning true marks the long tap as handled so the tap listener doesn't also fire.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ((MainActivity) mcontext).removeFolderAppPopup(view,
                        new Attributes(desktopFolderApps.get(position).appName, desktopFolderApps.get(position).isApp,
                                desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName, false), alert);
                return true;
            }
        });
        return view;
    }

    static class ViewHolder {
        TextView label;
        ImageView icon;
    }
}
