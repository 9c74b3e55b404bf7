/*
 * Shows a grid of color swatches and lets the user pick one. Each cell is painted from a hex
 * string, the saved choice is marked by a selection view, and a tap stores the position in the
 * default shared preferences and closes the hosting ColorsActivity with RESULT_OK.
 */
package com.belsato.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belsato.R;
import com.belsato.activity.ColorsActivity;

public class CustomColorAdapter extends BaseAdapter {
    private Context mcontext;
    private String[] colors;

    public CustomColorAdapter(Activity context, String[] colors) {
        this.mcontext = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mcontext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.color_list_items, viewGroup, false);

            holder = new ViewHolder();
            holder.colorView = (ImageView) view.findViewById(R.id.iv_color);
            holder.selectedView = (ImageView) view.findViewById(R.id.iv_selected_color);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(mcontext);
        final SharedPreferences.Editor editor = preferences.edit();
        holder.colorView.setBackgroundColor(Color.BLACK);
        // On every call the constructor's array is replaced by the colors2 resource array, so
        // positions index that array and later getCount calls report its length.
        colors = mcontext.getResources().getStringArray(R.array.colors2);

        String hexColor = colors[position];
        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // on anything it can't parse.
        int backgroundColor = Color.parseColor(hexColor);
        holder.colorView.setBackgroundColor(backgroundColor);
        //Set selected color
        int pos = preferences.getInt("color_pos", -1);
        // color_pos defaults to -1 when nothing has been chosen, and then no cell shows the
        // marker.
        if (pos != -1 && pos == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a color also clears startmenu_color. apply writes in the background,
                // and the context must be a ColorsActivity for the casts below.
                editor.putInt("color_pos", position);
                editor.putString("startmenu_color", "");
                editor.apply();

                ((ColorsActivity) mcontext).setResult(Activity.RESULT_OK);
                ((ColorsActivity) mcontext).finish();
            }
        });
        return view;
    }

    static class ViewHolder {
        ImageView colorView, selectedView;
    }
}
