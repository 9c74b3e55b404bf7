/*
 * Runs a desktop-style home screen on top of ActivityNet: a desktop grid of at least 24 cells, an
 * app-widget area, a start menu of tile sections plus an all-apps list, a recent-apps strip and a
 * three-slot taskbar. Every list is rebuilt from its DAO and written back after each change, often
 * by deleting all rows and bulk-inserting the new order inside one ActiveAndroid transaction. Apps
 * chosen in AppsListActivity come back through onActivityResult and are routed by their position,
 * section, name and isTaskBar extras. Static entry points reach the live instance through a weak
 * reference, so package and notification broadcasts refresh the screen only while one exists.
 */
package com.belsato.activity;

import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belsato.DB.AppPackageDAO;
import com.belsato.DB.AppPackageTable;
import com.belsato.DB.DesktopFolderAppDAO;
import com.belsato.DB.DesktopFolderAppTable;
import com.belsato.DB.FilesPathDAO;
import com.belsato.DB.HiddenAppPackageDAO;
import com.belsato.DB.HiddenAppPackageTable;
import com.belsato.DB.RecentAppPackageDAO;
import com.belsato.DB.RecentAppPackageTable;
import com.belsato.DB.StartMenuAppDAO;
import com.belsato.DB.StartMenuAppPackageTable;
import com.belsato.DB.StartMenuAppsSectionDAO;
import com.belsato.DB.StartMenuAppsSectionTable;
import com.belsato.DB.StartMenuPlaySectionDAO;
import com.belsato.DB.StartMenuPlaySectionTable;
import com.belsato.DB.TaskBarAppDAO;
import com.belsato.DB.TaskBarAppPackageTable;
import com.belsato.DB.ThemeInfoDAO;
import com.belsato.DB.WidgetIdsDAO;
import com.belsato.DB.WidgetIdsTable;
import com.belsato.NetworkDiscovery.ActivityNet;
import com.belsato.R;
import com.belsato.adapters.AppSectionedGrid;
import com.belsato.adapters.CustomAdapter;
import com.belsato.adapters.CustomFolderAppsAdapter;
import com.belsato.adapters.CustomRecentAppsAdapter;
import com.belsato.comman.Common;
import com.belsato.handler.AppIconRequestHandler;
import com.belsato.interfaces.Item;
import com.belsato.model.AppDetail;
import com.belsato.model.Attributes;
import com.belsato.model.SectionItem;
import com.belsato.model.StartMenuApp;
import com.belsato.model.XMLParserObj;
import com.belsato.service.NotificationService;
import com.belsato.util.SharedData;
import com.belsato.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.u.securekeys.SecureEnvironment;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import renlevex.activeandroid.ActiveAndroid;

/**
 * The launcher's home screen: the desktop grid, the widget area, the start menu, the taskbar and
 * the explorer window (FileListFragment).
 */
public class MainActivity extends ActivityNet {

    /**
     * The wallpaper chosen in WallpaperActivity; it becomes the desktop background on resume.
     */
    public static Bitmap scaledImage;

    /**
     * Section tags: LIFE_AT_GLANCE marks start-menu tiles, and DESKTOP tells onAppChosen that a
     * chosen app goes into a desktop cell.
     */
    static final String LIFE_AT_GLANCE = "lifeAtGlance", DESKTOP = "desktop";
    /**
     * DESKTOP_CELLS is the minimum grid length that loadDesktop pads to, RECENT_APPS the length of
     * the recent strip, and SECTION_APPS how many launchable apps seed an empty start-menu
     * section.
     */
    private static final int DESKTOP_CELLS = 24, RECENT_APPS = 5, SECTION_APPS = 6;
    /**
     * Request codes that onActivityResult uses to route results from AppsListActivity and from the
     * widget pick and configure screens.
     */
    private static final int REQUEST_CHOOSE_APP = 1, REQUEST_PICK_WIDGET = 2, REQUEST_CONFIGURE_WIDGET = 3;
    /**
     * Host id given to AppWidgetHost; stored widget ids are allocated under it, so it has to stay
     * the same between runs.
     */
    private static final int WIDGET_HOST_ID = 1024;
    /**
     * Taskbar slots: name and the package each starts with until another app is chosen.
     */
    private static final String[][] TASKBAR_SLOTS = {{"Browser", "com.android.chrome"},
            {"Store", "com.android.vending"}, {"Settings", "com.android.settings"}};

    /**
     * Lets static callbacks reach the live activity without keeping a destroyed one alive; it is
     * empty until onCreate and after onDestroy.
     */
    private static WeakReference<MainActivity> running = new WeakReference<>(null);

    /**
     * The desktop grid in cell order, blank cells included; the adapter, the save method and the
     * popups all index into it by position.
     */
    private final ArrayList<Attributes> desktopApps = new ArrayList<>();
    /**
     * Rows of the all-apps list: SectionItem letter headers mixed with AppDetail entries, rebuilt
     * by loadAllApps and read directly by AllAppsAdapter and its icon handler.
     */
    private final ArrayList<Item> allApps = new ArrayList<>();
    /**
     * The recent strip's rows, at most RECENT_APPS, shared with the CustomRecentAppsAdapter set in
     * onCreate.
     */
    private final ArrayList<RecentAppPackageTable> recentApps = new ArrayList<>();

    /**
     * One DAO per stored list; the static removePackage makes its own instances because it runs
     * without an activity.
     */
    private final AppPackageDAO appPackageDAO = new AppPackageDAO();
    private final DesktopFolderAppDAO folderAppDAO = new DesktopFolderAppDAO();
    private final RecentAppPackageDAO recentAppDAO = new RecentAppPackageDAO();
    private final HiddenAppPackageDAO hiddenAppDAO = new HiddenAppPackageDAO();
    private final StartMenuAppDAO startMenuAppDAO = new StartMenuAppDAO();
    private final StartMenuAppsSectionDAO appsSectionDAO = new StartMenuAppsSectionDAO();
    private final StartMenuPlaySectionDAO playSectionDAO = new StartMenuPlaySectionDAO();
    private final TaskBarAppDAO taskBarAppDAO = new TaskBarAppDAO();
    private final ThemeInfoDAO themeInfoDAO = new ThemeInfoDAO();
    private final WidgetIdsDAO widgetIdsDAO = new WidgetIdsDAO();

    private GridView desktopGrid;
    private CustomAdapter desktopAdapter;
    private View startMenu, taskbar, recentTitle;
    private LinearLayout taskbarApps, widgetArea;
    private TextView networkStatus;
    private GridView recentAppsGrid;
    private BaseAdapter allAppsAdapter;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    private RequestQueue requestQueue;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before the loaders run, so broadcasts that arrive from now on refresh this instance.
        running = new WeakReference<>(this);

        desktopGrid = (GridView) findViewById(R.id.gv_desktop);
        startMenu = findViewById(R.id.ll_start_menu);
        taskbar = findViewById(R.id.ll_taskbar);
        taskbarApps = (LinearLayout) findViewById(R.id.ll_taskbar_apps);
        widgetArea = (LinearLayout) findViewById(R.id.ll_widgets);
        networkStatus = (TextView) findViewById(R.id.tv_network_status);
        recentTitle = findViewById(R.id.tv_recent_title);
        recentAppsGrid = (GridView) findViewById(R.id.gv_recent_apps);

        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenu.setVisibility(startMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        sectionAdapter = new SectionedRecyclerViewAdapter();
        // Headers span all three columns and each tile takes one, so every section starts on a new
        // row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return sectionAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        RecyclerView sections = (RecyclerView) findViewById(R.id.rv_start_menu);
        sections.setLayoutManager(layoutManager);
        sections.setAdapter(sectionAdapter);

        allAppsAdapter = new AllAppsAdapter();
        ListView allAppsList = (ListView) findViewById(R.id.lv_all_apps);
        allAppsList.setAdapter(allAppsAdapter);
        allAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are ignored; an app row opens like a desktop item with an empty
                // time, which launches it and adds it to the recent list.
                if (!allApps.get(position).isSection()) {
                    AppDetail app = (AppDetail) allApps.get(position);
                    onItemClickListener(new Attributes(app.label, true, app.pkg, app.info.name, app.isHidden), "");
                }
            }
        });
        allAppsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (allApps.get(position).isSection()) {
                    return false;
                }
                AppDetail app = (AppDetail) allApps.get(position);
                // A long press toggles the hidden flag; the rebuild then drops the row at once
                // unless isShowHiddenApp is on.
                if (app.isHidden) {
                    hiddenAppDAO.deleteItem(app.pkg);
                } else {
                    hiddenAppDAO.save(app.label, app.pkg);
                }
                loadAllApps();
                return true;
            }
        });

        // The adapter holds the recentApps list itself, so loadRecentApps only refills that list
        // and notifies.
        recentAppsGrid.setAdapter(new CustomRecentAppsAdapter(this, recentApps));
        recentAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecentAppPackageTable app = recentApps.get(position);
                // Recent rows may be built-ins with isApp false, which onItemClickListener sends
                // to the explorer.
                onItemClickListener(new Attributes(app.name, app.isApp, app.pkg, app.infoName, false), "");
            }
        });

        appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetHost = new AppWidgetHost(this, WIDGET_HOST_ID);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdListener(new MainActivity$6(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Runs only after every view and adapter above exists, because the loaders fill them;
        // loadWidgets also needs appWidgetManager and appWidgetHost.
        reloadLists();
        loadWidgets();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Widgets receive updates only between onStart and onStop.
        appWidgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        appWidgetHost.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scaledImage != null) {
            // scaledImage is static, so a wallpaper set in WallpaperActivity is picked up on the
            // next resume; while it is null the layout's own background stays.
            findViewById(R.id.fl_root).setBackground(new BitmapDrawable(getResources(), scaledImage));
        }
        // What the settings screens, the camera or other apps may have changed meanwhile is read
        // again on every resume.
        applySettings();
        loadCameraImages();
        loadAllApps();
        loadRecentApps();
        fetchWeather();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the reference, so only this instance's own
        // entry is cleared.
        if (running.get() == this) {
            running.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The home screen never closes on back: it closes its open panels instead.
        if (startMenu.getVisibility() == View.VISIBLE) {
            startMenu.setVisibility(View.GONE);
        } else if (findViewById(R.id.fl_explorer).getVisibility() == View.VISIBLE) {
            closeExplorer();
        }
    }

    /**
     * A theme broadcast relaunches this activity with the theme's package: its icon list replaces
     * the stored theme and the desktop is redrawn.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent, so getIntent returns this theme intent from now on.
        setIntent(intent);
        // The flag is consumed before the work, so only the first new intent after it was set
        // changes the theme; other new intents leave the desktop alone.
        if (preferences.getBoolean("isNewIntentCall", false)) {
            preferences.edit().putBoolean("isNewIntentCall", false).apply();
            String pkg = intent.getStringExtra("pkgeName");
            if (pkg != null) {
                loadTheme(pkg);
            } else {
                // No package means stock icons: the stored theme is dropped.
                themeInfoDAO.deleteAll();
            }
            refreshDesktop();
        }
    }

    @Override
    protected void onNetworkChanged() {
        // ipStatus and modeStatus each get a line of their own only when not empty; with an empty
        // ipStatus, for example, the text is wifiStatus followed by modeStatus on the next line.
        StringBuilder status = new StringBuilder(wifiStatus);
        for (String line : new String[]{ipStatus, modeStatus}) {
            if (!line.isEmpty()) {
                status.append('\n').append(line);
            }
        }
        networkStatus.setText(status);
    }

    /**
     * The device's screen-brightness mode setting.
     */
    static int getBrightnessMode(MainActivity activity) {
        // Falls back to manual mode when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * A package broadcast (AppInstallReceiver). A removed package, not a replaced one, leaves
     * every table that holds it; a running MainActivity reloads its lists.
     */
    static void receiveBroadCast(Context context, Intent intent) {
        Uri data = intent.getData();
        // Package broadcasts carry the package in the data URI; a broadcast without data is
        // ignored.
        if (data == null) {
            return;
        }
        // An update also sends ACTION_PACKAGE_REMOVED, with EXTRA_REPLACING true; then the app's
        // cells, folders and slots stay and only the lists reload.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            removePackage(data.getSchemeSpecificPart());
        }
        // With no live activity the tables are still cleaned, and the next onCreate reads them.
        MainActivity activity = running.get();
        if (activity != null) {
            activity.reloadLists();
        }
    }

    private static void removePackage(String pkg) {
        AppPackageDAO appPackageDAO = new AppPackageDAO();
        List<AppPackageTable> cells = appPackageDAO.getAll();
        // Matching cells are blanked in place with an empty name and pkg rather than removed, so
        // every other item keeps its grid position.
        for (AppPackageTable cell : cells) {
            if (pkg.equals(cell.pkg)) {
                cell.setAppPackageTable("", false, "", null, false, 0);
            }
        }
        // All tables change in one transaction; if any step throws, endTransaction runs without
        // the success mark and every table keeps its old rows.
        ActiveAndroid.beginTransaction();
        try {
            appPackageDAO.deleteAll();
            appPackageDAO.bulkInsert(cells);
            new DesktopFolderAppDAO().deleteItemByPkg(pkg);
            new RecentAppPackageDAO().deleteItemByPkg(pkg);
            new StartMenuAppsSectionDAO().deleteItemByPkg(pkg);
            new StartMenuPlaySectionDAO().deleteItemByPkg(pkg);
            new HiddenAppPackageDAO().deleteItem(pkg);
            TaskBarAppDAO taskBarAppDAO = new TaskBarAppDAO();
            // Slots and tiles are deleted by name, so the taskbar slot falls back to its default
            // package and the tile to its built-in app.
            for (TaskBarAppPackageTable slot : taskBarAppDAO.getAll()) {
                if (pkg.equals(slot.pkg)) {
                    taskBarAppDAO.deleteItem(slot.name);
                }
            }
            StartMenuAppDAO startMenuAppDAO = new StartMenuAppDAO();
            for (StartMenuAppPackageTable tile : startMenuAppDAO.getAll()) {
                if (pkg.equals(tile.pkg)) {
                    startMenuAppDAO.deleteItem(tile.name);
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void reloadLists() {
        // The desktop loads first because its refresh creates desktopAdapter, which launchApp and
        // onNotificationsChanged expect to exist.
        loadDesktop();
        loadStartMenu();
        loadAllApps();
        loadRecentApps();
        loadTaskbar();
    }

    // ---------------------------------------------------------------------------------------
    // Desktop
    // ---------------------------------------------------------------------------------------

    /**
     * The saved cells, or on first run the built-ins, then blank cells up to the grid's size.
     */
    private void loadDesktop() {
        desktopApps.clear();
        // Stored rows come back in saved order; icons are derived here because the table stores no
        // drawable.
        for (AppPackageTable cell : appPackageDAO.getAll()) {
            desktopApps.add(withIcon(new Attributes(cell.name, cell.isApp, cell.pkg, cell.infoName,
                    cell.isHidden, cell.noti_count)));
        }
        // Only a table with no rows gets the four built-ins; a saved grid of blank cells does not.
        if (desktopApps.isEmpty()) {
            for (String builtIn : new String[]{FileListFragment.THIS_PC, FileListFragment.RECYCLE_BIN,
                    FileListFragment.USER, FileListFragment.NETWORK}) {
                // The built-in's name, lowercased with spaces turned into underscores, becomes its
                // infoName; a name "A B" would give "a_b".
                desktopApps.add(withIcon(new Attributes(builtIn, false, 0, builtIn.toLowerCase().replace(' ', '_'), false)));
            }
        }
        // Pads up to 24 cells; a saved grid longer than that keeps all its rows.
        while (desktopApps.size() < DESKTOP_CELLS) {
            desktopApps.add(blankCell());
        }
        // Badge counts come from NotificationService before the first draw.
        applyNotificationCounts();
        refreshDesktop();
    }

    private static Attributes blankCell() {
        // A blank cell has an empty name; firstBlankCell, folderFits and newFolderDialog recognise
        // blanks by that alone.
        return new Attributes("", false, R.drawable.transparent, "", false);
    }

    /**
     * Built-ins, folders and blank cells have no stored drawable: their icon follows the name.
     */
    private static Attributes withIcon(Attributes cell) {
        // Order matters: an empty name is checked first, then an empty pkg marks a folder, then
        // any other non-app counts as a built-in; apps keep whatever imageid they already had.
        if (cell.name.isEmpty()) {
            cell.imageid = R.drawable.transparent;
        } else if (cell.pkg.isEmpty()) {
            cell.imageid = R.drawable.empty_file_folder;
        } else if (!cell.isApp) {
            // Any non-app name other than the three matched gets the recycle-bin icon.
            cell.imageid = cell.name.equals(FileListFragment.THIS_PC) ? R.drawable.this_pc
                    : cell.name.equals(FileListFragment.USER) ? R.drawable.user
                    : cell.name.equals(FileListFragment.NETWORK) ? R.drawable.network_icon : R.drawable.recycle_bin;
        }
        return cell;
    }

    /**
     * Returns the lowest index of a blank cell, or -1 when the grid is full; callers check for -1
     * before writing.
     */
    private int firstBlankCell() {
        for (int i = 0; i < desktopApps.size(); i++) {
            if (desktopApps.get(i).name.isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Redraws the desktop: the Recycle Bin shows filled while it holds files, and the stored theme
     * icons apply.
     */
    public void refreshDesktop() {
        // A new adapter is made every time, so desktopAdapter always names the one on screen; the
        // boolean passed is true when FilesPathDAO holds no rows.
        desktopAdapter = new CustomAdapter(this, desktopApps, new FilesPathDAO().getAll().isEmpty(),
                desktopGrid, themeInfoDAO.getAll());
        desktopGrid.setAdapter(desktopAdapter);
    }

    /**
     * Saves the whole grid in order, blank cells too. CustomAdapter calls it off the UI thread.
     */
    public synchronized void saveDesktopAppsListToDataBase() {
        List<AppPackageTable> cells = new ArrayList<>();
        // Iterates over a copy because this runs off the UI thread while the UI may change
        // desktopApps.
        for (Attributes attributes : new ArrayList<>(desktopApps)) {
            AppPackageTable cell = new AppPackageTable();
            cell.setAppPackageTable(attributes.name, attributes.isApp, attributes.pkg, attributes.infoName,
                    attributes.isHidden, attributes.noti_count);
            cells.add(cell);
        }
        // Delete-all and bulk insert run in one transaction: row order becomes grid order, and a
        // failed insert leaves the previous grid in place.
        ActiveAndroid.beginTransaction();
        try {
            appPackageDAO.deleteAll();
            appPackageDAO.bulkInsert(cells);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void saveAndRefreshDesktop() {
        saveDesktopAppsListToDataBase();
        refreshDesktop();
    }

    /**
     * Opens a desktop item, a start-menu or recent entry: a built-in opens the explorer, an app
     * starts, an item with a time (a remote icon) opens its store page. Each goes to the recent
     * list.
     */
    public void onItemClickListener(Attributes attributes, String time) {
        // The order decides the action: a non-empty time wins over everything, then built-ins,
        // then a launch; a cell whose launch fails gets the not-installed dialog.
        if (time != null && !time.isEmpty()) {
            openStorePage(attributes.pkg);
        } else if (!attributes.isApp && isBuiltIn(attributes.name)) {
            openExplorer(attributes.name);
        } else if (!launchApp(attributes.pkg, attributes.infoName)) {
            AlertDialogbox(attributes.pkg, R.drawable.filetype_apk, attributes.name);
            // A failed launch returns before addToRecentApps, so only items that opened reach the
            // recent list.
            return;
        }
        addToRecentApps(attributes);
    }

    private static boolean isBuiltIn(String name) {
        return name.equals(FileListFragment.THIS_PC) || name.equals(FileListFragment.RECYCLE_BIN)
                || name.equals(FileListFragment.USER) || name.equals(FileListFragment.NETWORK);
    }

    /**
     * Starts the app's activity, else its launch intent, and clears its badge; false when neither
     * is installed.
     */
    private boolean launchApp(String pkg, String infoName) {
        Intent intent = null;
        // An explicit component is used only when Util finds the named activity in pkg; otherwise
        // the package's default launch intent is used, which is null for a package that is not
        // installed or has no launcher entry.
        if (infoName != null && !infoName.isEmpty() && Util.getActivityInfo(this, pkg, infoName) != null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(pkg, infoName));
        } else if (pkg != null && !pkg.isEmpty()) {
            intent = getPackageManager().getLaunchIntentForPackage(pkg);
        }
        if (intent == null) {
            return false;
        }
        try {
            // NEW_TASK starts the app in its own task, apart from the launcher's.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // The badge is cleared and recounted at once so the desktop redraws without it;
            // desktopAdapter must exist by now.
            NotificationService.clear(pkg);
            applyNotificationCounts();
            desktopAdapter.notifyDataSetChanged();
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void openStorePage(String pkg) {
        try {
            // The market scheme opens the store app; when no app handles it, the same details page
            // opens on the web.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /**
     * Opens the explorer window over the desktop in one view: "This PC", "User", "Recycle Bin" or
     * "Network".
     */
    public void openExplorer(String view) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putString("view", view);
        fragment.setArguments(args);
        // replace keeps at most one explorer fragment, and commitAllowingStateLoss lets the call
        // go through even after state was saved.
        getFragmentManager().beginTransaction().replace(R.id.fl_explorer, fragment).commitAllowingStateLoss();
        findViewById(R.id.fl_explorer).setVisibility(View.VISIBLE);
        startMenu.setVisibility(View.GONE);
    }

    /**
     * Closes the explorer window.
     */
    public void closeExplorer() {
        android.app.Fragment fragment = getFragmentManager().findFragmentById(R.id.fl_explorer);
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        findViewById(R.id.fl_explorer).setVisibility(View.GONE);
        // Redrawn because files moved in the explorer change whether FilesPathDAO is empty, and
        // with it the Recycle Bin icon.
        refreshDesktop();
    }

    public void openAppFolderDialog(String folderName) {
        ArrayList<DesktopFolderAppTable> apps = new ArrayList<>();
        // Folder membership is only a folderName column, so all rows are read and filtered here.
        for (DesktopFolderAppTable app : folderAppDAO.getAll()) {
            if (folderName.equals(app.folderName)) {
                apps.add(app);
            }
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        AlertDialog alert = new AlertDialog.Builder(this).setTitle(folderName).setView(grid).create();
        // The dialog is handed to the adapter so removeFolderAppPopup can dismiss it once an app
        // leaves the folder.
        grid.setAdapter(new CustomFolderAppsAdapter(this, apps, alert));
        alert.show();
    }

    /**
     * Puts an app dropped on a folder into it; false, with a message, when the folder holds it
     * already.
     */
    public boolean saveFolderApp(String folderName, Attributes attributes) {
        // Duplicates match on folder name and pkg together, so one app may sit in two different
        // folders.
        for (DesktopFolderAppTable app : folderAppDAO.getAll()) {
            if (folderName.equals(app.folderName) && attributes.pkg.equals(app.pkg)) {
                Toast.makeText(this, attributes.name + " is already in " + folderName, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        folderAppDAO.save(folderName, attributes.name, attributes.isApp, attributes.pkg, attributes.infoName,
                attributes.isHidden);
        return true;
    }

    public void removeFolderAppPopup(View view, final Attributes attributes, final AlertDialog alert) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add("Remove from folder");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The app returns to the first blank cell; with none left, the folder row is kept
                // and only a message shows.
                int cell = firstBlankCell();
                if (cell < 0) {
                    Toast.makeText(MainActivity.this, "The desktop is full", Toast.LENGTH_SHORT).show();
                } else {
                    folderAppDAO.deleteItem(attributes.pkg);
                    // The app comes back with isHidden false, whatever it held in the folder.
                    desktopApps.set(cell, new Attributes(attributes.name, attributes.isApp, attributes.pkg,
                            attributes.infoName, false));
                    saveAndRefreshDesktop();
                    alert.dismiss();
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The menu of a desktop item: Open, Remove from desktop (a folder's apps go back to blank
     * cells).
     */
    public void gridLongClickShowPopup(View view, final int position) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(0, 0, 0, "Open");
        popup.getMenu().add(0, 1, 1, "Remove from desktop");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The cell is read when the item is chosen, not when the menu opened, so it
                // reflects any change made meanwhile.
                Attributes cell = desktopApps.get(position);
                if (item.getItemId() == 0) {
                    // An empty pkg marks a folder, which opens its dialog; other cells open with
                    // their time, so remote icons go to the store.
                    if (cell.pkg.isEmpty()) {
                        openAppFolderDialog(cell.name);
                    } else {
                        onItemClickListener(cell, cell.time);
                    }
                    return true;
                }
                // Removing a folder spills its apps onto the desktop, so it is refused when they
                // would not fit.
                if (cell.pkg.isEmpty() && !folderFits(cell.name)) {
                    Toast.makeText(MainActivity.this, "The desktop is full", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Blanked first so the folder's own cell counts among the blanks its apps can
                // take, as folderFits assumed.
                desktopApps.set(position, blankCell());
                if (cell.pkg.isEmpty()) {
                    List<DesktopFolderAppTable> otherFolders = new ArrayList<>();
                    for (DesktopFolderAppTable app : folderAppDAO.getAll()) {
                        // firstBlankCell is asked again for every row because each placed app
                        // fills a cell; rows of other folders, and any row that found no cell, are
                        // kept.
                        int blank = firstBlankCell();
                        if (cell.name.equals(app.folderName) && blank >= 0) {
                            desktopApps.set(blank, new Attributes(app.appName, app.isApp, app.pkg, app.infoName, app.isHidden));
                        } else {
                            otherFolders.add(app);
                        }
                    }
                    // The folder table is rewritten with only the kept rows, which drops the apps
                    // just placed on the desktop.
                    folderAppDAO.deleteAll();
                    folderAppDAO.bulkInsert(otherFolders);
                }
                saveAndRefreshDesktop();
                return true;
            }
        });
        popup.show();
    }

    /**
     * Whether the folder's apps fit in the blank cells and the cell the folder frees.
     */
    private boolean folderFits(String folderName) {
        // Starts at 1 for the folder's own cell, adds each blank and subtracts each app in the
        // folder; 2 blanks and 3 apps give 1+2-3 = 0, which fits, while 4 apps give -1.
        int room = 1;
        for (Attributes cell : desktopApps) {
            if (cell.name.isEmpty()) {
                room++;
            }
        }
        for (DesktopFolderAppTable app : folderAppDAO.getAll()) {
            if (folderName.equals(app.folderName)) {
                room--;
            }
        }
        return room >= 0;
    }

    /**
     * The menu of a blank desktop cell: Add app, New folder, Wallpaper, Add widget (while widgets
     * are shown), Settings.
     */
    public void backgroundShowPopup(View view, final int position) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(0, 0, 0, "Add app");
        popup.getMenu().add(0, 1, 1, "New folder");
        popup.getMenu().add(0, 2, 2, "Wallpaper");
        // Add widget appears only while widgets are shown, so the switch's id 3 comes only from
        // it.
        if (preferences.getBoolean("isShowWidgets", false)) {
            popup.getMenu().add(0, 3, 3, "Add widget");
        }
        popup.getMenu().add(0, 4, 4, "Settings");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        // The cell's position and the DESKTOP section travel with the request and
                        // come back in the result, so onAppChosen fills this same cell.
                        startActivityForResult(new Intent(MainActivity.this, AppsListActivity.class)
                                .putExtra("position", position).putExtra("section", DESKTOP), REQUEST_CHOOSE_APP);
                        break;
                    case 1:
                        newFolderDialog(position);
                        break;
                    case 2:
                        startActivity(new Intent(MainActivity.this, WallpaperActivity.class));
                        break;
                    case 3:
                        // The id is allocated before picking; the pick screen binds a widget to
                        // it, and onActivityResult frees it again when the pick is cancelled.
                        int widgetId = appWidgetHost.allocateAppWidgetId();
                        startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId), REQUEST_PICK_WIDGET);
                        break;
                    default:
                        startActivity(new Intent(MainActivity.this, LauncherSettingsActivity.class));
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    private void newFolderDialog(final int position) {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle("New folder").setView(input)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        for (Attributes cell : desktopApps) {
                            // Names are compared without case against every cell; an empty name
                            // equals any blank cell's name, which is what brings up the
                            // enter-a-name message.
                            if (cell.name.equalsIgnoreCase(name)) {
                                Toast.makeText(MainActivity.this, name.isEmpty() ? "Enter a folder name"
                                        : name + " already exists", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The folder takes the touched cell and is saved with the grid at once.
                        desktopApps.set(position, withIcon(new Attributes(name, false, 0, "", false)));
                        saveAndRefreshDesktop();
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * A tap on a blank cell: closes the start menu and ends drag mode.
     */
    public void setFlags() {
        startMenu.setVisibility(View.GONE);
        // Drag mode is a flag on the adapter; a redraw is only needed when it was on.
        if (desktopAdapter.isDragEnabled) {
            desktopAdapter.isDragEnabled = false;
            desktopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The widget id is read before the result is checked, so a cancelled widget pick or
        // configure can release its id.
        int widgetId = data == null ? -1 : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (resultCode != RESULT_OK || data == null) {
            if (widgetId != -1) {
                appWidgetHost.deleteAppWidgetId(widgetId);
            }
        } else if (requestCode == REQUEST_CHOOSE_APP) {
            onAppChosen(data);
        } else if (requestCode == REQUEST_PICK_WIDGET) {
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
            // A provider with a configure activity gets it first, with the same id; its result
            // returns as REQUEST_CONFIGURE_WIDGET and only then adds the widget.
            if (info != null && info.configure != null) {
                startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId), REQUEST_CONFIGURE_WIDGET);
            } else {
                addWidget(widgetId);
            }
        } else if (requestCode == REQUEST_CONFIGURE_WIDGET) {
            addWidget(widgetId);
        }
    }

    /**
     * The app picked in AppsListActivity takes the desktop cell, the section entry (by position),
     * the taskbar slot or the start-menu tile (by name) it was picked for.
     */
    private void onAppChosen(Intent data) {
        String name = data.getStringExtra("name");
        String pkg = data.getStringExtra("pkg");
        String info = data.getStringExtra("activity_info");
        int position = data.getIntExtra("position", -1);
        String section = data.getStringExtra("section");
        // Position -1 means the request came from changeAppPopup, which names a taskbar slot or a
        // start-menu tile; a real position comes from a desktop cell or a section entry, told
        // apart by section.
        if (position == -1 && data.getBooleanExtra("isTaskBar", false)) {
            // Deleting and then saving keeps one row per name, so choosing twice replaces the app
            // instead of adding another.
            taskBarAppDAO.deleteItem(name);
            taskBarAppDAO.save(name, pkg, info);
            loadTaskbar();
        } else if (position == -1) {
            startMenuAppDAO.deleteItem(name);
            startMenuAppDAO.save(name, pkg, info);
            loadStartMenu();
        } else if (DESKTOP.equals(section)) {
            // The cell is overwritten whatever it held and is stored as a launchable app.
            desktopApps.set(position, new Attributes(name, true, pkg, info, false));
            saveAndRefreshDesktop();
        } else {
            replaceSectionApp(section, position, name, pkg, info);
            loadStartMenu();
        }
    }

    /**
     * Replaces one entry of the Apps or the Play and explore section, keeping the order.
     */
    private void replaceSectionApp(String section, int position, String name, String pkg, String info) {
        ActiveAndroid.beginTransaction();
        try {
            // Any section other than the Apps string is taken to be Play and explore.
            if (getString(R.string.apps).equals(section)) {
                List<StartMenuAppsSectionTable> apps = appsSectionDAO.getAll();
                StartMenuAppsSectionTable app = new StartMenuAppsSectionTable();
                app.setStartMenuAppsSectionTable(name, pkg, info);
                // The entry keeps its index, so the section's order survives the rewrite; a
                // position past the list's end makes set throw, and the transaction then ends
                // without success, keeping the old rows.
                apps.set(position, app);
                appsSectionDAO.deleteAll();
                appsSectionDAO.bulkInsert(apps);
            } else {
                List<StartMenuPlaySectionTable> apps = playSectionDAO.getAll();
                StartMenuPlaySectionTable app = new StartMenuPlaySectionTable();
                app.setStartMenuPlaySectionTable(name, pkg, info);
                apps.set(position, app);
                playSectionDAO.deleteAll();
                playSectionDAO.bulkInsert(apps);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Widgets
    // ---------------------------------------------------------------------------------------

    private void loadWidgets() {
        widgetArea.removeAllViews();
        // The area is cleared first so a reload never doubles the views; each stored id gets a
        // fresh host view.
        for (WidgetIdsTable widget : widgetIdsDAO.getAll()) {
            addWidgetView(widget.id);
        }
    }

    private void addWidget(int widgetId) {
        // Stored before drawing, so the widget is tried again on the next load even when its view
        // cannot be made now.
        widgetIdsDAO.save(widgetId);
        addWidgetView(widgetId);
    }

    private void addWidgetView(final int widgetId) {
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
        // An id whose provider is gone has no info and is skipped, while its stored row stays.
        if (info == null) {
            return;
        }
        // The view is made with the application context, not the activity.
        final AppWidgetHostView view = appWidgetHost.createView(getApplicationContext(), widgetId, info);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press removes the widget entirely: its host id, its stored row and its
                // view.
                appWidgetHost.deleteAppWidgetId(widgetId);
                widgetIdsDAO.deleteItem(widgetId);
                widgetArea.removeView(view);
                return true;
            }
        });
        widgetArea.addView(view);
    }

    // ---------------------------------------------------------------------------------------
    // Settings written by the settings screens
    // ---------------------------------------------------------------------------------------

    private void applySettings() {
        // color_pos indexes this array; -1 means no palette colour was chosen.
        String[] colors = getResources().getStringArray(R.array.colors2);
        int colorPos = preferences.getInt("color_pos", -1);
        String taskbarColor = preferences.getString("taskbar_color", null);
        String startMenuColor = preferences.getString("startmenu_color", null);
        // Taskbar precedence: the transparent flag, then the palette colour, then taskbar_color,
        // then the built-in default; color_pos 2 without transparency, for example, paints both
        // bars with colors2[2]. A malformed stored string makes Color.parseColor throw.
        int taskbarBackground = preferences.getBoolean("isTransparentTaskBar", false) ? Color.TRANSPARENT
                : colorPos != -1 ? Color.parseColor(colors[colorPos])
                : taskbarColor != null && !taskbarColor.isEmpty() ? Color.parseColor(taskbarColor)
                : Color.parseColor("#000206");
        // The start menu follows the same order without the transparent flag, so a transparent
        // taskbar leaves the start menu coloured.
        int startMenuBackground = colorPos != -1 ? Color.parseColor(colors[colorPos])
                : startMenuColor != null && !startMenuColor.isEmpty() ? Color.parseColor(startMenuColor)
                : Color.parseColor("#DD171717");
        taskbar.setBackgroundColor(taskbarBackground);
        startMenu.setBackgroundColor(startMenuBackground);
        taskbarApps.setVisibility(preferences.getBoolean("isTaskbarIconsHidden", false) ? View.GONE : View.VISIBLE);
        widgetArea.setVisibility(preferences.getBoolean("isShowWidgets", false) ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------------------------------
    // Start menu
    // ---------------------------------------------------------------------------------------

    private void loadStartMenu() {
        // Sections are rebuilt from scratch in a fixed order: the life-at-glance tiles, then the
        // apps section, then the play section.
        sectionAdapter.removeAllSections();
        sectionAdapter.addSection(new AppSectionedGrid(this, getString(R.string.life_at_glance), lifeAtGlanceTiles()));
        ArrayList<StartMenuApp> apps = new ArrayList<>();
        List<StartMenuAppsSectionTable> appRows = appsSectionDAO.getAll();
        // An empty section is seeded with the first SECTION_APPS launchable apps by label and then
        // read back, so removing every entry brings the seed back on the next load; both sections
        // get the same seed.
        if (appRows.isEmpty()) {
            for (AppDetail app : seedApps()) {
                appsSectionDAO.save(app.label, app.pkg, app.info.name);
            }
            appRows = appsSectionDAO.getAll();
        }
        for (StartMenuAppsSectionTable row : appRows) {
            // Entries pass image -1, the value the tiles use for drawing an app's own icon, and
            // carry their section's name.
            apps.add(new StartMenuApp(row.name, row.pkg, row.infoName, -1, "#1565C0", getString(R.string.apps)));
        }
        sectionAdapter.addSection(new AppSectionedGrid(this, getString(R.string.apps), apps));
        ArrayList<StartMenuApp> play = new ArrayList<>();
        List<StartMenuPlaySectionTable> playRows = playSectionDAO.getAll();
        if (playRows.isEmpty()) {
            for (AppDetail app : seedApps()) {
                playSectionDAO.save(app.label, app.pkg, app.info.name);
            }
            playRows = playSectionDAO.getAll();
        }
        for (StartMenuPlaySectionTable row : playRows) {
            play.add(new StartMenuApp(row.name, row.pkg, row.infoName, -1, "#2E7D32", getString(R.string.play_and_explore)));
        }
        sectionAdapter.addSection(new AppSectionedGrid(this, getString(R.string.play_and_explore), play));
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Calendar and weather (positions 0 and 1, fixed), photos, camera and three app slots; a
     * StartMenuAppDAO row gives a slot another app, drawn with that app's icon (image -1).
     */
    private ArrayList<StartMenuApp> lifeAtGlanceTiles() {
        ArrayList<StartMenuApp> tiles = new ArrayList<>();
        tiles.add(new StartMenuApp("calendar", "com.android.calendar", "", R.drawable.transparent, "#0078D7", LIFE_AT_GLANCE));
        tiles.add(new StartMenuApp("weather", "com.forcast.weatherapplication", "", R.drawable.transparent, "#0078D7", LIFE_AT_GLANCE));
        tiles.add(new StartMenuApp("photos", "com.google.android.apps.photos", "", R.drawable.tile_photos, "#AD1457", LIFE_AT_GLANCE));
        // "camera" is not a package: lifeAtGlanceAppClickListener matches it and opens the
        // still-image camera instead.
        tiles.add(new StartMenuApp("camera", "camera", "", R.drawable.tile_camera, "#37474F", LIFE_AT_GLANCE));
        tiles.add(new StartMenuApp("WhatsApp", "com.whatsapp", "", R.drawable.whatsapps, "#1B5E20", LIFE_AT_GLANCE));
        tiles.add(new StartMenuApp("YouTube", "com.google.android.youtube", "", R.drawable.youtube_icon, "#B71C1C", LIFE_AT_GLANCE));
        tiles.add(new StartMenuApp("Google", "com.google.android.googlequicksearchbox", "", R.drawable.google_icon, "#0D47A1", LIFE_AT_GLANCE));
        // A stored row replaces the tile whose name matches; a row matching no tile name is
        // ignored, and several rows for one name leave the last one returned.
        for (StartMenuAppPackageTable row : startMenuAppDAO.getAll()) {
            for (StartMenuApp tile : tiles) {
                if (tile.name.equals(row.name)) {
                    tile.pkg = row.pkg;
                    tile.infoName = row.infoName;
                    tile.image = -1;
                }
            }
        }
        return tiles;
    }

    private List<AppDetail> seedApps() {
        List<AppDetail> apps = launchableApps();
        // Never more than six, fewer when fewer apps are installed; the result is a view onto the
        // sorted list.
        return apps.subList(0, Math.min(SECTION_APPS, apps.size()));
    }

    /**
     * The installed launcher activities, sorted by label.
     */
    private List<AppDetail> launchableApps() {
        PackageManager manager = getPackageManager();
        List<AppDetail> apps = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // One entry per launcher activity, so a package with two launcher activities appears
        // twice.
        for (ResolveInfo resolveInfo : manager.queryIntentActivities(intent, 0)) {
            AppDetail app = new AppDetail();
            app.label = resolveInfo.loadLabel(manager).toString();
            app.pkg = resolveInfo.activityInfo.packageName;
            app.info = resolveInfo.activityInfo;
            apps.add(app);
        }
        Collections.sort(apps, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail a, AppDetail b) {
                // Case is ignored, so "apple" sorts before "Banana".
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        return apps;
    }

    /**
     * All apps under letter headers; hidden apps only while isShowHiddenApp.
     */
    private void loadAllApps() {
        // Hidden packages go into a set so each app is looked up once.
        Set<String> hidden = new HashSet<>();
        for (HiddenAppPackageTable app : hiddenAppDAO.getAll()) {
            hidden.add(app.pkg);
        }
        boolean showHidden = preferences.getBoolean("isShowHiddenApp", false);
        allApps.clear();
        // The letter of the last header; it is 0 before the first app, so the first kept app
        // always opens a header.
        char letter = 0;
        for (AppDetail app : launchableApps()) {
            // isHidden is set on every app so the long-press handler knows which way to toggle.
            app.isHidden = hidden.contains(app.pkg);
            if (app.isHidden && !showHidden) {
                continue;
            }
            // Headers use the uppercased first character, so in the sorted list each letter gets
            // one header: "apple" and "Avocado" share "A", a label starting with "7" gets "7", and
            // an empty label gets "#". Skipped hidden apps open no header.
            char first = app.label.isEmpty() ? '#' : Character.toUpperCase(app.label.charAt(0));
            if (first != letter) {
                allApps.add(new SectionItem(first));
                letter = first;
            }
            allApps.add(app);
        }
        allAppsAdapter.notifyDataSetChanged();
    }

    private void addToRecentApps(Attributes attributes) {
        if (!preferences.getBoolean("isRecentAppsEnabled", true)) {
            return;
        }
        // Removing the package's old row first moves a reopened app to the front instead of
        // listing it twice.
        recentAppDAO.deleteItemByPkg(attributes.pkg);
        List<RecentAppPackageTable> recent = recentAppDAO.getAll();
        // The new row's position is one more than that of the first row returned; rows at 7, 6 and
        // 5, for example, give 8.
        recentAppDAO.save(attributes.name, attributes.pkg, attributes.infoName, attributes.isApp,
                recent.isEmpty() ? 0 : recent.get(0).position + 1);
        // Old rows from index RECENT_APPS-1 onward are deleted, which together with the new row
        // leaves RECENT_APPS; six old rows lose indexes 4 and 5, keeping four plus the new one.
        for (int i = RECENT_APPS - 1; i < recent.size(); i++) {
            recentAppDAO.deleteItem(recent.get(i).position);
        }
        loadRecentApps();
    }

    private void loadRecentApps() {
        // Recents default to on; when off, the list is emptied and both the title and the grid are
        // hidden.
        boolean enabled = preferences.getBoolean("isRecentAppsEnabled", true);
        recentApps.clear();
        if (enabled) {
            List<RecentAppPackageTable> recent = recentAppDAO.getAll();
            // At most RECENT_APPS rows, in the order getAll returns them.
            recentApps.addAll(recent.subList(0, Math.min(RECENT_APPS, recent.size())));
        }
        recentTitle.setVisibility(enabled ? View.VISIBLE : View.GONE);
        recentAppsGrid.setVisibility(enabled ? View.VISIBLE : View.GONE);
        ((BaseAdapter) recentAppsGrid.getAdapter()).notifyDataSetChanged();
    }

    /**
     * A start-menu tile: the camera tile opens the camera, an installed app starts, an app that is
     * not installed offers its store page.
     */
    public void lifeAtGlanceAppClickListener(String pkg, String name, String infoName, int imageRes) {
        if ("camera".equals(pkg)) {
            try {
                startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Camera not found", Toast.LENGTH_SHORT).show();
            }
        } else if (Common.isAppInstalled(this, pkg) && launchApp(pkg, infoName)) {
            // The recent entry takes the app's own label, not the tile's name.
            addToRecentApps(new Attributes(appLabel(pkg, infoName), true, pkg, infoName, false));
        } else {
            AlertDialogbox(pkg, imageRes, name);
        }
    }

    /**
     * Offers the store page of an app that is not installed.
     */
    public void AlertDialogbox(final String pkg, int iconRes, String name) {
        // A missing name falls back to a generic title.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(name == null || name.isEmpty() ? "App not installed" : name)
                .setMessage("This app is not installed. Open its store page?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage(pkg);
                    }
                })
                .setNegativeButton(R.string.no, null);
        // Only a positive resource id sets an icon, so callers pass -1 or 0 for none.
        if (iconRes > 0) {
            builder.setIcon(iconRes);
        }
        builder.show();
    }

    /**
     * "Change app" for a start-menu tile or (isTaskBar) a taskbar slot, named by name.
     */
    public void changeAppPopup(View view, final String name, String pkg, String infoName, final boolean isTaskBar, int imageRes) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add("Change app");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // No position is sent, so onAppChosen handles the result by name: a taskbar slot
                // when isTaskBar is set, a life-at-glance tile otherwise.
                startActivityForResult(new Intent(MainActivity.this, AppsListActivity.class)
                        .putExtra("name", name).putExtra("isTaskBar", isTaskBar), REQUEST_CHOOSE_APP);
                return true;
            }
        });
        popup.show();
    }

    /**
     * "Change app" (keeps the entry's place) and "Remove" for an entry of the Apps or the Play and
     * explore section.
     */
    public void appsAndPlaySectionPopup(View view, final StartMenuApp app, final int position, final String section) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(0, 0, 0, "Change app");
        popup.getMenu().add(0, 1, 1, "Remove");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    // Position and section come back in the result, so replaceSectionApp puts the
                    // new app in this entry's place.
                    startActivityForResult(new Intent(MainActivity.this, AppsListActivity.class)
                            .putExtra("position", position).putExtra("section", section), REQUEST_CHOOSE_APP);
                } else {
                    if (getString(R.string.apps).equals(section)) {
                        // Rows are removed by the entry's infoName, not by its position.
                        appsSectionDAO.deleteItem(app.infoName);
                    } else {
                        playSectionDAO.deleteItem(app.infoName);
                    }
                    loadStartMenu();
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The photos tile shows the pictures of the camera folder.
     */
    private void loadCameraImages() {
        ArrayList<String> pictures = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = new File(Util.getDcimFolder(), "Camera").listFiles();
        if (files != null) {
            for (File file : files) {
                if (Util.isPicture(file)) {
                    pictures.add(file.getAbsolutePath());
                }
            }
        }
        // The list is shared through SharedData, and the section adapter is notified so the photos
        // tile redraws from it.
        SharedData.getInstance().setCameraImagesList(pictures);
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * When online, fetches the weather of the device's time-zone city for the weather tile.
     */
    private void fetchWeather() {
        // Offline, nothing is requested and the weather tile keeps whatever Util last saved.
        if (!Common.isOnline(this)) {
            return;
        }
        String zone = TimeZone.getDefault().getID();
        // The place is the time-zone id after its last slash, with underscores as spaces:
        // "America/New_York" gives "New York". An id without a slash, such as "UTC", is used whole
        // because lastIndexOf returns -1.
        String place = zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' ');
        // The queue is made once and reused on later resumes.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // The URL is the string stored under "api_weather" in SecureEnvironment followed by the
        // URL-encoded place; no request body is sent.
        requestQueue.add(new JsonObjectRequest(Request.Method.GET,
                SecureEnvironment.getString("api_weather") + Uri.encode(place), (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Util stores the response and the tile redraws from it; a failure is only
                        // logged.
                        Util.saveWeatherInfo(MainActivity.this, response);
                        sectionAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Weather", "Error: " + error.getMessage());
                    }
                }));
    }

    // ---------------------------------------------------------------------------------------
    // Taskbar
    // ---------------------------------------------------------------------------------------

    private void loadTaskbar() {
        taskbarApps.removeAllViews();
        List<TaskBarAppPackageTable> chosen = taskBarAppDAO.getAll();
        // Each taskbar icon is a 40dp square, converted to pixels for this screen.
        int size = (int) Util.convertDpToPixel(40, this);
        for (String[] slot : TASKBAR_SLOTS) {
            final String name = slot[0];
            String pkg = slot[1], info = "";
            // A stored row with a matching name overrides the slot's default package; without one
            // the default stays and info stays empty, so launchApp falls back to the launch
            // intent.
            for (TaskBarAppPackageTable row : chosen) {
                if (name.equals(row.name)) {
                    pkg = row.pkg;
                    info = row.infoName;
                }
            }
            // Final copies for the listeners, fixed at load time; loadTaskbar runs again after
            // every change.
            final String slotPkg = pkg, slotInfo = info;
            ImageView icon = new ImageView(this);
            icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            icon.setContentDescription(name);
            icon.setImageDrawable(Util.drawableToBitmap(this, appIcon(pkg, info), false));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (launchApp(slotPkg, slotInfo)) {
                        addToRecentApps(new Attributes(appLabel(slotPkg, slotInfo), true, slotPkg, slotInfo, false));
                    } else {
                        AlertDialogbox(slotPkg, R.drawable.filetype_apk, name);
                    }
                }
            });
            icon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press offers another app for this slot, and isTaskBar routes the
                    // result back to it by name.
                    changeAppPopup(v, name, slotPkg, slotInfo, true, -1);
                    return true;
                }
            });
            taskbarApps.addView(icon);
        }
    }

    /**
     * The started app's own label: its activity's, else its application's.
     */
    private String appLabel(String pkg, String infoName) {
        // Util's activity lookup is tried first; if it finds nothing the application label is
        // used, and an unknown package gives pkg itself.
        ActivityInfo activityInfo = Util.getActivityInfo(this, pkg, infoName);
        try {
            return (activityInfo != null ? activityInfo : getPackageManager().getApplicationInfo(pkg, 0))
                    .loadLabel(getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    private Drawable appIcon(String pkg, String infoName) {
        ActivityInfo activityInfo = Util.getActivityInfo(this, pkg, infoName);
        if (activityInfo != null) {
            return activityInfo.loadIcon(getPackageManager());
        }
        try {
            // Falls back to the application icon, then to the generic apk icon when the package is
            // not installed.
            return getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return getResources().getDrawable(R.drawable.filetype_apk);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Theme and notification badges
    // ---------------------------------------------------------------------------------------

    /**
     * Reads the theme package's icon list (xml "theme_icons": <item package=… drawable=…/>) and
     * its background drawable ("icon_background") into ThemeInfoDAO, replacing the old theme.
     */
    private void loadTheme(String pkg) {
        // The old theme is deleted first, so a package without the list, or a read that fails,
        // leaves no theme.
        themeInfoDAO.deleteAll();
        try {
            Resources resources = getPackageManager().getResourcesForApplication(pkg);
            int listId = resources.getIdentifier("theme_icons", "xml", pkg);
            // getIdentifier returns 0 when the package has no such resource.
            if (listId == 0) {
                return;
            }
            List<XMLParserObj> items = new ArrayList<>();
            XmlPullParser parser = resources.getXml(listId);
            // Walks the whole document and takes only <item> start tags, with their package and
            // drawable attributes.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    items.add(new XMLParserObj(parser.getAttributeValue(null, "package"),
                            parser.getAttributeValue(null, "drawable")));
                }
            }
            // 0 when the theme has no icon_background; it is saved with every entry either way.
            int background = resources.getIdentifier("icon_background", "drawable", pkg);
            for (XMLParserObj item : items) {
                int drawable = resources.getIdentifier(item.iconName, "drawable", pkg);
                // Entries without a package attribute, or whose drawable name the theme lacks, are
                // skipped.
                if (item.pkgName != null && drawable != 0) {
                    themeInfoDAO.save(drawable, item.pkgName, background, item.iconName);
                }
            }
        } catch (Exception e) {
            // Any failure, such as the package not being found, is only printed; entries saved
            // before it stay.
            e.printStackTrace();
        }
    }

    /**
     * Gives each desktop app the number of its posted notifications.
     */
    private void applyNotificationCounts() {
        for (Attributes cell : desktopApps) {
            // Only app cells are updated; folders, built-ins and blanks keep their stored counts.
            if (cell.isApp) {
                cell.noti_count = NotificationService.getCount(cell.pkg);
            }
        }
    }

    /**
     * NotificationService reports a posted or removed notification.
     */
    public static void onNotificationsChanged() {
        MainActivity activity = running.get();
        // Does nothing while no activity is alive; loadDesktop reads the counts again.
        if (activity != null) {
            activity.applyNotificationCounts();
            activity.desktopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The start menu's list of all apps: letter headers and app rows with their icons.
     */
    private class AllAppsAdapter extends BaseAdapter {
        /**
         * Icons load through Picasso with AppIconRequestHandler, which is given the same allApps
         * list.
         */
        private final Picasso picasso = new Picasso.Builder(MainActivity.this)
                .addRequestHandler(new AppIconRequestHandler(MainActivity.this, allApps)).build();

        @Override
        public int getCount() {
            return allApps.size();
        }

        @Override
        public Object getItem(int position) {
            return allApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two row kinds, header as type 0 and app as type 1, so a recycled view only ever
            // comes back for a row of its own kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return allApps.get(position).isSection() ? 0 : 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Item item = allApps.get(position);
            if (item.isSection()) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.sectioned_recyclerview_header, parent, false);
                }
                ((TextView) view.findViewById(R.id.tvTitle)).setText(String.valueOf(((SectionItem) item).getAlphabet()));
                return view;
            }
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.list_item, parent, false);
            }
            AppDetail app = (AppDetail) item;
            ((TextView) view.findViewById(R.id.item_app_label)).setText(app.label);
            // Each icon is requested by a URI built from label plus package through
            // AppIconRequestHandler.getUri.
            picasso.load(AppIconRequestHandler.getUri(app.label + app.pkg))
                    .into((ImageView) view.findViewById(R.id.item_app_icon));
            return view;
        }
    }
}
