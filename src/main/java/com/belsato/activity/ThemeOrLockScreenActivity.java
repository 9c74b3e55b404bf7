/*
 * Screen with a collapsing header and a two-column grid, used for two sections chosen by the
 * "activity_name" extra: themes or launcher apps. onCreate builds the adapter over appThems, reads
 * cached response rows from ResponsesDAO, and only goes on to addAppsAndGamesSection when
 * Common.isOnline reports a connection. That method reloads the rows, checks whether one exists
 * for the chosen section, and passes its names to displayData. displayData then checks a date
 * string stored in preferences under the section's key. The progress dialog is prepared up front
 * and dismissed whenever the screen pauses.
 */
package com.belsato.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.belsato.DB.ResponsesDAO;
import com.belsato.DB.ResponsesTable;
import com.belsato.R;
import com.belsato.adapters.RecyclerViewAdapter;
import com.belsato.comman.Common;
import com.belsato.model.AppThemeOrLockScreen;
import com.belsato.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ThemeOrLockScreenActivity extends AppCompatActivity {
    CollapsingToolbarLayout collapsingToolbar;
    private RecyclerViewAdapter adapter;
    /**
     * List given to the grid adapter when the adapter is created.
     */
    private ArrayList<AppThemeOrLockScreen> appThems = new ArrayList<>();
    private ProgressDialog pd_progressDialog;
    private ResponsesDAO responsesInfoDao;
    private List<ResponsesTable> responsesInfo;
    public SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);

        // Non-cancelable spinner using the custom dialog style. onPause dismisses it if showing,
        // since a dialog left showing when the screen goes away would leak its window.
        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");

        responsesInfoDao = new ResponsesDAO();
        // These rows are cleared and fetched again when the section loads.
        responsesInfo = responsesInfoDao.getAll();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();

        // Selects the section. It must be non-null, because it is later used as a String switch
        // key, which throws on null.
        String activityName = getIntent().getStringExtra("activity_name");
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // scrollRange is cached from the first callback. The title shows the app name only at full
        // collapse, and isShow limits the reset to one call. Example: with range 300, an offset of
        // -300 gives 0 and the name shows; a later offset of -120 gives 180, so the title is
        // blanked once.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.app_name));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Each grid item gets spacing from the large_margin dimension.
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.large_margin);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RecyclerViewAdapter(this, appThems, activityName);
        recyclerView.setAdapter(adapter);

        // When offline, only a toast is shown and the grid keeps whatever appThems holds.
        if (Common.isOnline(this)) {
            addAppsAndGamesSection(activityName);
        } else {
            Toast.makeText(this, "Internet is unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.dismiss();
        }
    }

    private void addAppsAndGamesSection(String activityName) {
        // Drops the rows read in onCreate and fetches a current set.
        responsesInfo.clear();
        responsesInfo = responsesInfoDao.getAll();

        boolean isAppThemeDBEmpty = false;
        boolean isCSAppsDBEmpty = false;

        // Despite their names, each flag becomes true when a stored row carries that section's
        // name, meaning a cached response exists.
        for (int i = 0; i < responsesInfo.size(); i++) {
            if (responsesInfo.get(i).name.equals("appThems")) {
                isAppThemeDBEmpty = true;
            } else if (responsesInfo.get(i).name.equals("AppsCSApps")) {
                isCSAppsDBEmpty = true;
            }
        }
        int activityVal = -1;

        // Unknown names leave activityVal at -1, so neither section is displayed.
        switch (activityName) {
            case "theme_activity":
                activityVal = 0;
                break;
            case "computer.launcher_apps_activity":
                activityVal = 1;
                break;
        }
        if (activityVal == 0) {
            displayData(isAppThemeDBEmpty, activityName, " ", "appThems", "theme_date");
        } else if (activityVal == 1) {
            displayData(isCSAppsDBEmpty, activityName, " ", "AppsCSApps", "cs_apps_date");
        }
    }

    public void displayData(boolean dbEmpty, String activityName, String name, String appThems, String dateHead) {
        // The checks nest: first a non-empty date stored under dateHead, then a cached row, then a
        // value above 30 from Util.calculateTimeDifference on that date.
        if (!sharedPreferences.getString(dateHead, "").equals("")) {
            if (dbEmpty) {
                if (Util.calculateTimeDifference(sharedPreferences.getString(dateHead, "")) > 30) {

                }
            }
        }
    }

    private void parseAppThemesResponse(String response, final String appThems, final String dateHead) {
    }
}
