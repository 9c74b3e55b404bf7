/*
 * Backs the main desktop grid. Each Attributes entry becomes a cell with a label, a notification
 * badge, an icon and an optional menu button, and each cell sends taps, long taps and drags to
 * MainActivity. A long tap on a filled cell sets the shared isDragEnabled flag and redraws every
 * cell in edit mode. A touch-down in that mode starts a platform drag, and the drop handler either
 * swaps two list entries or hands an app to a folder entry through MainActivity.saveFolderApp.
 * After each drop the list, held by reference and changed in place, is redrawn and MainActivity
 * saves it on a background thread.
 */
package com.belsato.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsato.DB.ThemeInfoTable;
import com.belsato.R;
import com.belsato.activity.MainActivity;
import com.belsato.model.Attributes;
import com.belsato.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<Attributes> attributes;
    /**
     * Empty is true when the recycle bin has no content; false selects the filled bin image and
     * the rec_fill theme icon. isDragEnabled is the edit-mode flag that every cell's getView and
     * touch listener read, and it is cleared by the menu, by a drop or by the end of a drag.
     */
    public boolean Empty, isDragEnabled = false;
    /**
     * Any cell's drag listener sets this on ACTION_DRAG_STARTED, and the first cell to see
     * ACTION_DRAG_ENDED clears it, so the end-of-drag cleanup runs only once per drag.
     */
    private boolean isDragStared = false;

    private List<ThemeInfoTable> themeInfo;

    private LayoutInflater inflater = null;

    /**
     * Only targetPosition starts at -1, meaning no drop target; draggedPosition starts at 0 and is
     * set on each touch-down that starts a drag.
     */
    private int draggedPosition, targetPosition = -1;
    private View draggedView;

    private GridView gv;

    public CustomAdapter(Activity context,
                         ArrayList<Attributes> attributes,
                         Boolean Empty, GridView gridView, List<ThemeInfoTable> themeInfo) {
        this.context = context;
        this.attributes = attributes;
        this.Empty = Empty;
        inflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gv = gridView;
        this.themeInfo = themeInfo;
    }

    @Override
    public int getCount() {
        return attributes.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh Holder is filled on every call, recycled views included, so all four view
        // lookups run each time and nothing is kept in the view's tag.
        Holder holder = new Holder();
        if (view == null) {
            view = inflater.inflate(R.layout.main_grid_items, viewGroup, false);
        }
        final String pkgName = Util.getPkgName(context);
        holder.label = (TextView) view.findViewById(R.id.tv_name);
        holder.menu = (ImageView) view.findViewById(R.id.iv_menu);
        holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
        holder.count = (TextView) view.findViewById(R.id.tv_count);

        // The menu button shows only in edit mode and only on filled cells; outside edit mode the
        // background is cleared so a recycled view doesn't keep the edit-mode background.
        if (isDragEnabled && !attributes.get(position).name.isEmpty()) {
            holder.menu.setVisibility(View.VISIBLE);
        } else {
            holder.menu.setVisibility(View.GONE);
            view.setBackgroundResource(0);
        }
        // In edit mode every cell, empty ones included, gets the white grid-cell background.
        if (isDragEnabled) {
            view.setBackgroundResource(R.drawable.white_background_grid_cells);
        }
        final String appName = attributes.get(position).name;
        holder.label.setText(appName);
        Log.e("ADS_POSITION", appName);
        // Clear any theme background and padding left on a recycled view; the theme block below
        // sets them again where it applies.
        holder.icon.setBackgroundResource(0);
        holder.icon.setPadding(0, 0, 0, 0);
        // The badge shows only for app entries with a positive count: noti_count 3 on an app shows
        // "3", while the same count on a non-app entry stays hidden.
        if (attributes.get(position).noti_count > 0 &&
                attributes.get(position).isApp) {
            holder.count.setVisibility(View.VISIBLE);
            String count = String.valueOf(attributes.get(position).noti_count);
            holder.count.setText(count);
            Log.e("ADS_POSITION_1", count);
        } else {
            holder.count.setVisibility(View.GONE);
        }
        // Every cell first gets one of the two bin images, the filled one only for a Recycle Bin
        // entry while Empty is false; the branches below overwrite it for other entries.
        if (attributes.get(position).name.contains("Recycle Bin") && !Empty) {
            holder.icon.setImageResource(R.drawable.recycle_bin_filled);
        } else {
            holder.icon.setImageResource(R.drawable.recycle_bin);
        }
//           Load app icons from server
        if (attributes.get(position).time != null && attributes.get(position).icon != null) {
            // The icon value replaces the placeholder text, so icon "mail" gives filename
            // "mail.png"; Picasso loads it asynchronously into the icon view.
            String filename = "append_app_name_here.png".
                    replace("append_app_name_here", attributes.get(position).icon);
            String url = "http://icons.example/api/AppIcons/images/" + filename;
            Picasso.with(context).load(url).into(holder.icon);
        } else if (attributes.get(position).pkg != null && !attributes.get(position).pkg.equals("") &&
                attributes.get(position).isApp && attributes.get(position).infoName != null) {
            ActivityInfo activityInfo = Util.getActivityInfo(context, attributes.get(position).pkg,
                    attributes.get(position).infoName);
            // If the activity can't be resolved, a generic APK file-type icon is shown instead.
            if (activityInfo != null)
                holder.icon.setImageDrawable(Util.drawableToBitmap(context, activityInfo.loadIcon(context.getPackageManager()), true));
            else
                holder.icon.setImageDrawable(Util.drawableToBitmap(context, ContextCompat.
                        getDrawable(context, R.drawable.filetype_apk), true));
        } else if (!attributes.get(position).name.contains("Recycle Bin")) {
            holder.icon.setImageResource(attributes.get(position).imageid);
        }
        // Theming applies only when theme rows exist. Resources come from the package that
        // Util.getPkgName returns. Any exception here, such as the package not being found, is
        // printed and leaves the icon as already set.
        if (themeInfo != null && themeInfo.size() > 0) {
            try {
                Resources resources1 = context.getPackageManager().getResourcesForApplication(pkgName);
                // Entries with an empty pkg, which are folders and empty slots, get no theme, and
                // the else branch clears their background.
                if (resources1 != null && !attributes.get(position).pkg.equals("")) {
                    try {
                        // Row 0's bg_id is a common backdrop behind every themed icon, padded by
                        // 10dp so the backdrop frames it.
                        holder.icon.setBackground(resources1.getDrawable(themeInfo.get(0).bg_id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int padding_10 = (int) Util.convertDpToPixel(10, context);
                    holder.icon.setPadding(padding_10, padding_10, padding_10, padding_10);
                    // Each theme row whose pkgName matches this entry's package, ignoring case,
                    // may supply the icon, and a later matching row overrides an earlier one. Bin
                    // entries match rec_fill or rec_empty according to Empty. Entries named
                    // contacts or phone match rows with the same iconName. Any other entry takes a
                    // row whose iconName is neither phone nor contacts.
                    for (int j = 0; j < themeInfo.size(); j++) {
                        if (themeInfo.get(j).pkgName.equalsIgnoreCase(attributes.get(position).pkg)) {
                            Drawable drawable1 = resources1.getDrawable(themeInfo.get(j).drawableID);
                            if (attributes.get(position).name.contains("Recycle Bin") && !Empty &&
                                    themeInfo.get(j).iconName.equalsIgnoreCase("rec_fill")) {
                                holder.icon.setBackgroundDrawable(drawable1);
                            } else if (attributes.get(position).name.contains("Recycle Bin") && Empty &&
                                    themeInfo.get(j).iconName.equalsIgnoreCase("rec_empty")) {
                                holder.icon.setBackgroundDrawable(drawable1);
                            } else if (!attributes.get(position).name.contains("Recycle Bin") &&
                                    attributes.get(position).name.equalsIgnoreCase("contacts") &&
                                    themeInfo.get(j).iconName.equalsIgnoreCase("contacts")) {
                                holder.icon.setBackgroundDrawable(drawable1);
                            } else if (!attributes.get(position).name.contains("Recycle Bin") &&
                                    attributes.get(position).name.equalsIgnoreCase("phone") &&
                                    themeInfo.get(j).iconName.equalsIgnoreCase("phone")) {
                                holder.icon.setBackgroundDrawable(drawable1);
                            } else
                                ////for all remaining other app icons
                                if (!attributes.get(position).name.contains("Recycle Bin") &&
                                        !attributes.get(position).name.equalsIgnoreCase("phone") &&
                                        !themeInfo.get(j).iconName.equalsIgnoreCase("phone") &&
                                        !attributes.get(position).name.equalsIgnoreCase("contacts") &&
                                        !themeInfo.get(j).iconName.equalsIgnoreCase("contacts")) {
                                    holder.icon.setBackgroundDrawable(drawable1);
                                }
                            // The foreground image is cleared for every matching row, even when no
                            // branch above set a background, so only the theme drawable or the
                            // row-0 backdrop shows.
                            holder.icon.setImageDrawable(null);
                        }
                    }
                } else {
                    holder.icon.setBackgroundResource(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The menu opens MainActivity's popup for this position and turns off edit mode for the
        // whole grid.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).gridLongClickShowPopup(view, position);
                isDragEnabled = false;
                notifyDataSetChanged();
            }
        });
        // A cell with both name and pkg is launched through MainActivity with its time value, and
        // its badge count is reset to 0. A name without a pkg is a folder and opens the folder
        // dialog, and an empty name calls setFlags. In edit mode the touch listener consumes
        // touch-downs on filled cells, so this runs there only for empty cells.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!attributes.get(position).name.equals("") && !attributes.get(position).pkg.equals(""))
                {
                    ((MainActivity) context).onItemClickListener(attributes.get(position),
                            attributes.get(position).time);
                    attributes.get(position).noti_count = 0;
                    notifyDataSetChanged();
                } else {
                    if (!attributes.get(position).name.isEmpty() &&
                            attributes.get(position).pkg.isEmpty())
                        ((MainActivity) context).openAppFolderDialog(
                                attributes.get(position).name);
                    else ((MainActivity) context).setFlags();
                }
            }
        });
        // A long tap on an empty slot opens the desktop background popup, and on any other cell it
        // turns on edit mode for every cell. Returning true keeps a normal click from also firing.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (attributes.get(position).name.isEmpty())
                    ((MainActivity) context).backgroundShowPopup(view, position);
                else {
                    isDragEnabled = true;
                    notifyDataSetChanged();
                }
                return true;
            }
        });

        // The cell view is captured for the drag shadow and as the drag's local state.
        final View dragView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On touch-down in edit mode, touching an empty slot turns off edit mode.
                        // Touching a filled cell starts a platform drag with the cell as shadow,
                        // hides the original and records its position, and returning true consumes
                        // the gesture.
                        if (attributes.get(position).name.isEmpty() && isDragEnabled) {
                            isDragEnabled = false;
                            notifyDataSetChanged();
                        } else if (isDragEnabled) {
                            ClipData data = ClipData.newPlainText("", "");
                            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragView);
                            dragView.startDrag(data, shadowBuilder, dragView, 0);
                            dragView.setVisibility(View.INVISIBLE);
                            draggedPosition = position;
                            draggedView = view;
                            result = true;
                        }
                }
                return result;
            }
        });
        view.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                // Every cell's drag listener receives the drag events, and returning true for each
                // event keeps every cell a drop candidate.
                switch (dragEvent.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        isDragStared = true;
                        Log.i("STARTED", "called");
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.i("ENTERED", "called");
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.i("Exited", " called");
                        break;
                    case DragEvent.ACTION_DROP:
                        // The target is found from the receiving cell's top-left corner in grid
                        // coordinates; -1 means no grid cell lies at that point.
                        targetPosition = gv.pointToPosition((int) view.getX(), (int) view.getY());
                        if (targetPosition != -1) {
                            Attributes draggedAttributes = attributes.get(draggedPosition);
                            Attributes targetAttributes = attributes.get(targetPosition);
                            // Swap when the target is a filled app or shortcut (name and pkg set)
                            // or an empty slot (both empty); otherwise the dragged entry goes into
                            // the target by its name. For example, dragging position 2 onto empty
                            // position 5 puts the entry at 5 and leaves the empty slot at 2.
                            if (!attributes.get(targetPosition).name.isEmpty() &&
                                    !attributes.get(targetPosition).pkg.isEmpty() ||
                                    attributes.get(targetPosition).name.isEmpty() &&
                                            attributes.get(targetPosition).pkg.isEmpty()) {
                                attributes.set(draggedPosition, targetAttributes);
                                attributes.set(targetPosition, draggedAttributes);
                            } else {
                                //add this app to target grid view app folder
                                if (draggedAttributes.isApp) {
                                    // Only app entries can go into a folder; when MainActivity
                                    // reports that the save succeeded, the dragged cell becomes an
                                    // empty slot with a transparent image.
                                    String folderName = targetAttributes.name;
                                    if (((MainActivity) context).saveFolderApp(folderName, draggedAttributes)) {
                                        attributes.set(draggedPosition, new Attributes("", false,
                                                R.drawable.transparent, "", false));
                                    }
                                } else {
                                    // Non-app entries are refused with a toast naming both
                                    // entries, and the list stays unchanged.
                                    Toast.makeText(context, attributes.get(draggedPosition).name + " cannot be " +
                                                    "added to " + attributes.get(targetPosition).name,
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                            isDragEnabled = false;
                        }
                        // Reset the target, show the hidden cell again and redraw. The list is
                        // saved off the main thread even when no cell was found or nothing
                        // changed.
                        targetPosition = -1;
                        draggedView.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) context).saveDesktopAppsListToDataBase();
                            }
                        }).start();
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Because a drop resets targetPosition to -1, this runs after every
                        // started drag, whether it ended on a cell or not. It turns off edit mode,
                        // then shows the dragged cell again and redraws on its next frame through
                        // post.
                        if (targetPosition == -1 && isDragStared) {
                            isDragEnabled = false;
                            isDragStared = false;
                            if (draggedView != null) {
                                draggedView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        draggedView.setVisibility(View.VISIBLE);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        Log.i("ENDED", "called");
                        break;
                }
                return true;
            }
        });
        return view;
    }

    class Holder {
        TextView label, count;
        ImageView icon, menu;
    }
}
