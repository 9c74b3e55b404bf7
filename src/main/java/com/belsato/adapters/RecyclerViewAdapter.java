/*
 * Binds theme, lock-screen or launcher entries to RecyclerView cards. The activity_name string
 * picks both the card layout and how Picasso loads the image. A tap either applies the default
 * theme, by writing preference keys and finishing with RESULT_OK so the caller can react on
 * return, or opens the entry's app. The app is reached through its launch intent, with a store
 * page as the fallback, and the default-theme flag is then cleared.
 */
package com.belsato.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsato.R;
import com.belsato.model.AppThemeOrLockScreen;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private Activity context;
    private ArrayList<AppThemeOrLockScreen> appThems;
    /**
     * This is compared with exact strings. "theme_activity" picks the theme card layout and any
     * other value the lock-screen one. Binding also recognises "lock_screen_activity" and
     * "computer.launcher_apps_activity", and a value matching none of these loads no image.
     */
    private String activity_name;

    public RecyclerViewAdapter(Activity context, ArrayList<AppThemeOrLockScreen> appThems, String activity_name) {
        this.context = context;
        this.appThems = appThems;
        this.activity_name = activity_name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        LayoutInflater inflater = context.getLayoutInflater();
        if (activity_name.equals("theme_activity")) {
            v = inflater.inflate(R.layout.recycler_view_list_items, parent, false);
        } else {
            v = inflater.inflate(R.layout.recycler_view_lock_screen_list_items, parent, false);
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The preferences and an editor are fetched on every bind and captured by this row's click
        // listener.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();

        // In theme mode, position 0 is the default theme entry. It does not load the entry's
        // image; a fixed path is given, and the placeholder drawable shows while it loads.
        if (activity_name.equals("theme_activity") && position == 0) {
            Picasso.with(context)
                    .load(" ")
                    .placeholder(R.drawable.place_holder)
                    .into(holder.image);
        } else if (activity_name.equals("theme_activity")) {
            Picasso.with(context)
                    .load(appThems.get(position).image)
                    .placeholder(R.drawable.place_holder)
                    .into(holder.image);
        } else if (activity_name.equals("lock_screen_activity")) {
            Picasso.with(context)
                    .load(" ".replace("append_image_name_here", appThems.get(position).image))
                    .into(holder.image);
        } else if (activity_name.equals("computer.launcher_apps_activity")) {
            Picasso.with(context)
                    .load(appThems.get(position).image)
                    .into(holder.image);
        }

        holder.name.setText(appThems.get(position).name);

        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The default theme is applied only while the flag is false. A second tap on
                // position 0 falls to the else branch, which sets the flag back to false, so a
                // third tap applies it again.
                if (activity_name.equals("theme_activity") && position == 0
                        && prefs.getBoolean("isApplyDefaultTheme", false) == false) {

                    editor.putBoolean("isApplyDefaultTheme", true);
                    editor.putString("taskbar_color", null);
                    editor.putString("startmenu_color", null);
                    editor.putInt("color_pos", -1);
                    editor.putString("taskbar_height", null);
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the new values are readable when the caller resumes after finish.
                    editor.apply();

                    Toast.makeText(context, "Default theme applied", Toast.LENGTH_SHORT).show();

                    context.setResult(Activity.RESULT_OK);
                    context.finish();

                } else {
                    try {
                        // A null pkg launches nothing, yet the flag below is still reset.
                        if (appThems.get(position).pkg != null) {
                            context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage(appThems.get(position).pkg)));
                        }
                    } catch (Exception e) {

                        // Any exception from building or starting the launch intent ends up here,
                        // and the package's store listing is opened with ACTION_VIEW.
                        context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appThems.get(position).pkg)));

                    }

                    editor.putBoolean("isApplyDefaultTheme", false);
                    editor.apply();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appThems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView image;
        private RelativeLayout rl_main;

        ViewHolder(View itemView) {
            super(itemView);

            // These three view ids must exist in both card layouts, because one holder type serves
            // both.
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            name = (TextView) itemView.findViewById(R.id.launcher_name);
            image = (ImageView) itemView.findViewById(R.id.launcher_icon);
        }
    }
}
