/*
 * Supplies one titled section of a sectioned RecyclerView grid of app tiles, drawing each item by
 * the section name stored in the item itself. onBindItemViewHolder chooses the look: calendar,
 * weather, photo and plain icon tiles for "lifeAtGlance", remote images for the two ads sections,
 * and installed app icons for the apps and play sections. It also attaches click and long-click
 * listeners that pass most actions to the hosting Activity. That Activity must be a MainActivity,
 * because the listeners cast it to one. Weather data comes from Util.RetriveWeatherInfo, the
 * Fahrenheit choice from default shared preferences, and camera photos from the SharedData
 * singleton.
 */
package com.belsato.adapters;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belsato.R;
import com.belsato.activity.MainActivity;
import com.belsato.model.StartMenuApp;
import com.belsato.model.WeatherInfo;
import com.belsato.util.SharedData;
import com.belsato.util.Util;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class AppSectionedGrid extends StatelessSection {

    private String title;
    /**
     * Items in display order. Its size is the section's item count, and the positions given to the
     * bind calls index straight into it.
     */
    private ArrayList<StartMenuApp> list;
    private Activity context;
    private String adsSpacerOne, adsSpacerTwo;
    /**
     * Read again on each weather bind, so a change to isFahrenheitUnit shows on the next rebind.
     */
    private SharedPreferences sharedPreferences;

    public AppSectionedGrid(Activity context, String title, ArrayList<StartMenuApp> list) {
        // Items inflate sectioned_recyclerview_item and the header inflates
        // sectioned_recyclerview_header. Both holder classes below look up their ids in those
        // layouts.
        super(new SectionParameters.Builder(R.layout.sectioned_recyclerview_item).headerResourceId(R.layout.sectioned_recyclerview_header).build());

        this.context = context;
        this.title = title;
        this.list = list;
        // Uses the default preferences of the application context, not of the Activity.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    @Override
    public int getContentItemsTotal() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because getItemViewHolder always returns an ItemViewHolder for this
        // section.
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final String name = list.get(position).name;
        final int imageRes = list.get(position).image;
        final String pkg = list.get(position).pkg;

        // Dispatch uses the item's own sectionName, not this section's title. An item whose
        // section name matches none of the branches gets only the listeners set below.
        if (list.get(position).sectionName.equals("lifeAtGlance")) {
            if (name.equals("calendar")) {
                // Each tile type sets the visibility of all three views, because a holder can be
                // reused across calendar, weather and icon items.
                itemHolder.imgItem.setVisibility(View.GONE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.VISIBLE);

                // "dd" gives the two-digit day of the month, such as 07, and "EEEE" gives the full
                // weekday name in the default locale. Both are read from the clock at bind time,
                // so the tile changes only when it is rebound.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
                itemHolder.tv_date.setText(simpleDateFormat.format(new Date()));

                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("EEEE");
                itemHolder.tv_day.setText(simpleDateFormat2.format(new Date()));
            } else if (name.equals("weather")) {
                itemHolder.imgItem.setVisibility(View.GONE);
                itemHolder.rl_weather.setVisibility(View.VISIBLE);
                itemHolder.ll_calendar.setVisibility(View.GONE);

                // A null result skips everything below, so temperature, location, condition and
                // background keep their earlier values.
                WeatherInfo weatherInfo = Util.RetriveWeatherInfo(context);
                if (weatherInfo != null) {
                    if (sharedPreferences.getBoolean("isFahrenheitUnit", false)) {
                        if (weatherInfo.getTemprature() != null) {
                            try {
                                // The stored value is treated as Kelvin: subtracting 273 gives
                                // Celsius, then F = 32 + 1.8 × C, rounded up. For example, "300"
                                // gives 27, then 32 + 48.6 = 80.6, shown as 81°F.
                                float tempf = (Float.parseFloat(weatherInfo.getTemprature()) - 273);
                                int converted_temp = (int) Math.ceil(32 + (1.8f * tempf));
                                itemHolder.tempText.setText(converted_temp + "°F");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (weatherInfo.getTemprature() != null) {
                            try {
                                float tempf = (Float.parseFloat(weatherInfo.getTemprature()) - 273);
                                // The cast truncates toward zero instead of rounding. So "300.9"
                                // gives 27.9 and shows 27°C, and "272.5" gives -0.5 and shows 0°C.
                                int converted_temp = (int) tempf;
                                itemHolder.tempText.setText(converted_temp + "°C");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    itemHolder.locationText.setText(weatherInfo.getLocation());
                    itemHolder.conditionText.setText(weatherInfo.getWeatherConditiongString());
                    // Each listed icon code picks a condition icon and a tile background. A code
                    // not listed sets neither, so the views keep what was set before. A null code
                    // throws, because a switch on a String calls its hashCode.
                    switch (weatherInfo.getWeatherIcon()) {
                        case "01d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_sunny);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.sunny);
                            break;
                        case "02d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_partly_cloudy);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "03d":
                        case "03n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_cloudy);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "04d":
                        case "04n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_smoky);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "09d":
                        case "09n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_showers);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "10d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_scattered_thunderstorms);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case "11d":
                        case "11n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_thunderstorms);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case "13d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_heavy_snow);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.snow);
                            break;
                        case "50d":
                        case "50n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_windy);
                            // For these codes the background depends on the condition text.
                            // Exactly "Smoke", compared case-sensitively, gets the cloudy
                            // background, and anything else gets the sunny one.
                            if (weatherInfo.getWeatherConditiongString().equals("Smoke")) {
                                itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            } else {
                                itemHolder.rl_weather.setBackgroundResource(R.drawable.sunny);
                            }
                            break;
                        case "01n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_partly_cloudy_night);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.night);
                            break;
                        case "02n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_mostly_cloudy_night);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.night);
                            break;

                        case "10n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_drizzle);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                    }
                }
            } else if (name.equals("photos")) {
                itemHolder.imgItem.setVisibility(View.VISIBLE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.GONE);

                // Only the Google Photos package gets a photo preview. Any other package on the
                // photos tile is drawn like an ordinary icon tile.
                if (!pkg.equals("com.google.android.apps.photos")) {
                    itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
                    itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // -1 marks an item with no bundled drawable, so its icon has to come from the
                    // package manager.
                    if (imageRes != -1) {
                        itemHolder.imgItem.setImageResource(imageRes);
                    } else {
                        try {
                            // With an activity name set, that activity's own icon is used. If
                            // Util.getActivityInfo returns null, or no name is set, the icon of
                            // the whole app is used instead. NameNotFoundException from
                            // getApplicationIcon is logged and leaves the earlier image.
                            if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                                ActivityInfo activityInfo = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                                if (activityInfo != null) {
                                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activityInfo.loadIcon(context.getPackageManager()), true));
                                } else {
                                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                                }
                            } else {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // The item's color string must be one Color.parseColor accepts, such as
                    // "#RRGGBB". Otherwise parseColor throws IllegalArgumentException, which
                    // nothing here catches.
                    itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                } else {
                    // A photo preview needs at least one entry in the shared camera list. With
                    // none, the tile uses the bundled image and color instead.
                    if (SharedData.getInstance().getCameraImagesList() != null && SharedData.getInstance().getCameraImagesList().size() > 0) {
                        // Removing the padding and using CENTER_CROP makes the photo fill the
                        // tile. Icon tiles instead keep a padding of 15 passed through
                        // Util.convertDpToPixel, with FIT_CENTER.
                        itemHolder.imgItem.setPadding(0, 0, 0, 0);
                        Random rand = new Random();
                        // nextInt(size) returns 0 to size - 1, for example 0 to 4 for five images.
                        // So a different photo may appear each time the tile is rebound.
                        int n = rand.nextInt(SharedData.getInstance().getCameraImagesList().size());
                        itemHolder.imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(context).load(SharedData.getInstance().getCameraImagesList().get(n)).into(itemHolder.imgItem);
                    } else {
                        itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
                        itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                        itemHolder.imgItem.setImageResource(imageRes);
                    }
                }
            } else {
                // Every other lifeAtGlance item is an icon tile, built the same way as a photos
                // tile for a package other than Google Photos.
                itemHolder.imgItem.setVisibility(View.VISIBLE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.GONE);

                itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
                itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_CENTER);

                if (imageRes != -1) {
                    itemHolder.imgItem.setImageResource(imageRes);
                } else {
                    try {
                        if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                            ActivityInfo activityInfo = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                            if (activityInfo != null) {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activityInfo.loadIcon(context.getPackageManager()), true));
                            } else {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                            }
                        } else {
                            itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
            }

        } else if (list.get(position).sectionName.equals("Games_ads")) {
            // Ad tiles load a remote image from imageUrl with Picasso, with no padding and a
            // transparent background, so the image alone fills the tile.
            itemHolder.imgItem.setPadding(0, 0, 0, 0);
            adsSpacerOne = " ";
            adsSpacerTwo = " ";
            Picasso.with(context).load(list.get(position).imageUrl).into(itemHolder.imgItem);
            itemHolder.imgItem.setBackgroundColor(Color.TRANSPARENT);
        }

        else if (list.get(position).sectionName.equals("Apps_ads")) {
            // Drawn the same way as the Games_ads branch.
            itemHolder.imgItem.setPadding(0, 0, 0, 0);
            adsSpacerOne = " ";
            adsSpacerTwo = " ";
            Picasso.with(context).load(list.get(position).imageUrl).into(itemHolder.imgItem);
            itemHolder.imgItem.setBackgroundColor(Color.TRANSPARENT);
        }
        else if (list.get(position).sectionName.equals(context.getString(R.string.apps))
                || list.get(position).sectionName.equals(context.getString(R.string.play_and_explore))) {

            // Items in the apps and play sections always take their icon from the package manager
            // and ignore imageRes.
            itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context),
                    (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
            try {
                if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                    ActivityInfo activityInfo = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                    if (activityInfo != null) {
                        itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activityInfo.loadIcon(context.getPackageManager()), true));
                    } else {
                        itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                    }
                    // The color is applied only after an icon resolves. On NameNotFoundException,
                    // both icon and background keep their earlier values.
                    itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                } else {
                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                    itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }


        // Set on every bind, these listeners replace the ones from the holder's previous item.
        // They capture name, imageRes and position from this bind.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decisions here use the item name alone, so a "calendar" or "weather" item in any
                // section takes these paths.
                if (name.equals("calendar")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the calendar through a content URI. Any exception, including
                        // having no app to handle it, shows a toast instead.
                        intent.setData(Uri.parse("content://com.android.calendar/time"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Calendar app not found", Toast.LENGTH_SHORT).show();
                    }
                } else if (name.equals("camera") && imageRes != -1) {
                    ((MainActivity) context).lifeAtGlanceAppClickListener("camera", "", "", imageRes);
                } else if (name.equals("weather")) {
                    // First tries the launch intent of a fixed weather package, then a web search
                    // for "weather". Only when both throw does it call MainActivity.AlertDialogbox
                    // with that package.
                    try {
                        context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage("com.forcast.weatherapplication")));
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                            intent.putExtra(SearchManager.QUERY, "weather");
                            context.startActivity(intent);
                        } catch (Exception e2) {
                            ((MainActivity) context).AlertDialogbox("com.forcast.weatherapplication", R.drawable.transparent, "");
                        }
                    }
                } else {
                    ((MainActivity) context).lifeAtGlanceAppClickListener(list.get(position).pkg, list.get(position).name, list.get(position).infoName, imageRes);

                }
            }
        });


        itemHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In lifeAtGlance, the first two positions get no changeAppPopup. Apps and play
                // items get appsAndPlaySectionPopup, which receives the item, its position and the
                // section title string.
                if (list.get(position).sectionName.equals("lifeAtGlance") && position != 0 && position != 1) {
                    ((MainActivity) context).changeAppPopup(v, name, pkg, list.get(position).infoName, false,imageRes);
                } else if (list.get(position).sectionName.equals(context.getString(R.string.apps))) {
                    ((MainActivity) context).appsAndPlaySectionPopup(v, list.get(position), position,
                            context.getString(R.string.apps));
                } else if (list.get(position).sectionName.equals(context.getString(R.string.play_and_explore))) {
                    ((MainActivity) context).appsAndPlaySectionPopup(v, list.get(position), position,
                            context.getString(R.string.play_and_explore));
                }


                // Consumed, so the click listener does not also run when the finger lifts.
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // The title is fixed at construction, so every bind writes the same text.
        headerHolder.tvTitle.setText(title);
    }

    /**
     * Holds every view that any tile type may need, and the bind code shows or hides them per
     * item. So all these ids must exist in the item layout, or calls on the resulting null field
     * would throw.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgItem;
        private TextView tv_day, tv_date;
        private LinearLayout ll_calendar;
        private RelativeLayout rl_weather;
        private View rootView;
        TextView conditionText, tempText, locationText;
        ImageView conditionIcon;

        ItemViewHolder(View view) {
            super(view);

            // rootView is the whole item, and it is the target of both click listeners.
            rootView = view;
            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            ll_calendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
            rl_weather = (RelativeLayout) view.findViewById(R.id.rl_weather);

            conditionText = (TextView) view.findViewById(R.id.tv_weather_cond);
            tempText = (TextView) view.findViewById(R.id.tv_temp);
            locationText = (TextView) view.findViewById(R.id.tv_weather_loc);
            conditionIcon = (ImageView) view.findViewById(R.id.iv_weather_cond);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }
}
