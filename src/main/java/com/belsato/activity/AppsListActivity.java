/*
 * Lists every launchable activity on the device, lets the user narrow it by typing a label prefix,
 * and returns the tapped entry to the caller through setResult. The full list lives in apps, while
 * applications is the visible subset that backs the adapter. The search watcher and
 * getFilteredList refill applications from apps. The caller's extras pick which result shape is
 * sent back: a slot position with a section, or the caller's name with a taskbar flag.
 */
package com.belsato.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belsato.R;
import com.belsato.adapters.CustomChangeAppListAdapter;
import com.belsato.model.AppDetail;

import java.util.ArrayList;
import java.util.List;

public class AppsListActivity extends Activity {

    /**
     * Only ever changed in place with clear and addAll, so the adapter keeps this same list object
     * and notifyDataSetChanged shows the new contents.
     */
    private ArrayList<AppDetail> applications = new ArrayList<AppDetail>();
    private ListView list;
    private List<AppDetail> apps;
    String appName, section;
    int position;
    CustomChangeAppListAdapter adapter;
    boolean showInTaskBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applist_activity);

        appName = getIntent().getStringExtra("name");
        section = getIntent().getStringExtra("section");
        showInTaskBar = getIntent().getBooleanExtra("isTaskBar", true);
        // -1 is the default when the extra is absent, and it selects the name and taskbar result
        // shape in onItemClick.
        position = getIntent().getIntExtra("position", -1);

        // The order matters: loadListView copies apps into the adapter's list, and
        // addClickListener uses the list view that loadListView finds.
        loadApps();
        loadListView();
        addClickListener();
    }


    private void loadApps() {
        try {
            PackageManager manager = getPackageManager();
            // Clearing a reused list stops repeated calls from adding duplicate entries.
            if (apps == null)
                apps = new ArrayList<AppDetail>();
            else
                apps.clear();

            // MAIN plus LAUNCHER matches app-drawer entries, so an app with two launcher
            // activities shows up twice with the same pkg.
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
            for (ResolveInfo ri : availableActivities) {
                AppDetail app = new AppDetail();
                app.label = ri.loadLabel(manager).toString();
                app.pkg = ri.activityInfo.packageName;
                app.info = ri.activityInfo;


                apps.add(app);

            }

        } catch (Exception e) {
            // A failure part way through leaves apps holding only the entries added before it.
            e.printStackTrace();
        }
    }

    private void getFilteredList(String name) {
        List<AppDetail> filter = new ArrayList<>();


        for (int i = 0; i < apps.size(); i++) {
            // The match is a case-insensitive prefix test on the label, so "ch" matches "Chrome"
            // but not "Google Chrome".
            if (apps.get(i).label.toLowerCase().startsWith(name.toLowerCase()))
                filter.add(apps.get(i));
        }

        applications.clear();
        applications.addAll(filter);
        adapter.notifyDataSetChanged();
    }

    private void loadListView() {

        EditText editText = (EditText) findViewById(R.id.search_field);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list instead of running the filter.
                if (s.toString().equals("")) {
                    applications.clear();
                    applications.addAll(apps);
                    adapter.notifyDataSetChanged();
                } else {
                    getFilteredList(s.toString());
                }
            }
        });

        list = (ListView) findViewById(R.id.apps_list);
        applications.clear();
        applications.addAll(apps);
        adapter = new CustomChangeAppListAdapter(this, applications);
        list.setAdapter(adapter);
    }

    private void addClickListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {

                Intent intent = new Intent();

                // position1 indexes the filtered applications list, so after a search it points to
                // the tapped row and not to a place in apps.
                if (position != -1) {
                    intent.putExtra("position", position);
                    intent.putExtra("name", applications.get(position1).label);
                    intent.putExtra("section", section);
                    intent.putExtra("pkg", applications.get(position1).pkg);
                    // activityInfo.name is the class name of the chosen activity, returned
                    // together with its package.
                    intent.putExtra("activity_info", applications.get(position1).info.name);
                } else {
                    intent.putExtra("name", appName);
                    intent.putExtra("pkg", applications.get(position1).pkg);
                    intent.putExtra("activity_info", applications.get(position1).info.name);
                    intent.putExtra("isTaskBar", showInTaskBar);
                }

                setResult(RESULT_OK, intent);
                finish();


            }
        });
    }
}
