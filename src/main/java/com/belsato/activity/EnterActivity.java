/*
 * Entry screen whose list and exit dialog show the shared lists Common.splashAppLists and
 * Common.exitAppLists. replaceList fills them in place, so the adapters holding them see new data.
 * setNetworkdetail runs at creation and can run again later. When online it asks AppListJSONParser
 * for both lists, whose answers come back through OnAppListReceived; when offline it parses the
 * responses saved in preferences. The connectivity receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.belsato.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belsato.R;
import com.belsato.adapter.AppListAdapter;
import com.belsato.comman.AppListJSONParser;
import com.belsato.comman.Common;
import com.belsato.comman.NetworkChangeReceiver;
import com.belsato.comman.PreferencesUtils;
import com.belsato.modelData.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's entry screen: network status, the publisher's app list (from its server when online,
 * the cached response when offline), the privacy and account links, a button to the desktop, and
 * the exit list on back.
 */
public class EnterActivity extends Activity implements AppListJSONParser.AppListListener {
    private TextView networkStatus;
    private TextView listMessage;
    private TextView privacyLink;
    private TextView accountLink;
    private AppListAdapter appListAdapter;
    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_activity);
        networkStatus = (TextView) findViewById(R.id.tv_network_status);
        listMessage = (TextView) findViewById(R.id.tv_list_message);
        privacyLink = (TextView) findViewById(R.id.tv_privacy);
        accountLink = (TextView) findViewById(R.id.tv_account);
        RecyclerView appList = (RecyclerView) findViewById(R.id.rv_apps);
        appList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the shared list itself, which is why lists are replaced by clearing
        // and refilling rather than by assigning new ones.
        appListAdapter = new AppListAdapter(this, Common.splashAppLists);
        appList.setAdapter(appListAdapter);

        // One listener serves three views: anything other than the desktop button opens a link,
        // the privacy link for tv_privacy and the account link otherwise.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_desktop) {
                    startActivity(new Intent(EnterActivity.this, MainActivity.class));
                } else {
                    String link = v.getId() == R.id.tv_privacy ? Common.privacyPolicy : Common.accountLink;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        };
        findViewById(R.id.btn_desktop).setOnClickListener(clickListener);
        privacyLink.setOnClickListener(clickListener);
        accountLink.setOnClickListener(clickListener);

        networkChangeReceiver = new NetworkChangeReceiver(this);
        // Registered here and unregistered in onDestroy; the receiver is given this activity.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        setNetworkdetail();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    /** Shows whether the device is online; asks the server for both lists, or shows the cached ones. */
    public void setNetworkdetail() {
        // Clears an earlier failure or cache message before the new state is shown.
        listMessage.setText("");
        if (Common.isOnline(this)) {
            networkStatus.setText(R.string.enter_online);
            // Two independent requests, one per list; the last argument is true only for the exit
            // list.
            new AppListJSONParser().SelectAllApps(this, "splash", false);
            new AppListJSONParser().SelectAllApps(this, "exit", true);
        } else {
            networkStatus.setText(R.string.enter_offline);
            showCachedList();
        }
        showLinks();
    }

    private void showCachedList() {
        ArrayList<AppData> cached;
        try {
            // Text that is not a JSON object, or that lacks a "data" array, throws JSONException
            // and counts as no cached list.
            JSONObject json = new JSONObject(PreferencesUtils.getInstance(this).getPrefString("splash_json"));
            cached = new AppListJSONParser().SetAppListPropertiesFromJSONArray(json.getJSONArray("data"));
            // The saved links are used only together with a parsed list; optString keeps the
            // current link when a key is missing.
            if (cached != null) {
                Common.privacyPolicy = json.optString("privacy_link", Common.privacyPolicy);
                Common.accountLink = json.optString("ac_link", Common.accountLink);
            }
        } catch (JSONException e) {
            cached = null;
        }
        if (cached == null) {
            listMessage.setText(R.string.enter_no_cached_list);
        } else {
            listMessage.setText(R.string.enter_cached_list);
            replaceList(Common.splashAppLists, cached);
        }
        // The exit list is read separately, so a broken splash cache doesn't stop it.
        try {
            ArrayList<AppData> exit = new AppListJSONParser().SetAppListPropertiesFromJSONArray(new JSONObject(
                    PreferencesUtils.getInstance(this).getPrefString("exit_json")).getJSONArray("data"));
            if (exit != null) {
                replaceList(Common.exitAppLists, exit);
            }
        } catch (JSONException e) {
            // No exit list saved yet: the exit dialog keeps the list it has.
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppData> _objAppLists, boolean isExit) {
        // Null means the request failed; the list shown stays as it was.
        if (_objAppLists == null) {
            listMessage.setText(R.string.enter_list_failed);
        } else {
            replaceList(isExit ? Common.exitAppLists : Common.splashAppLists, _objAppLists);
        }
        // Links are re-checked after each answer, since an empty link hides its view.
        showLinks();
    }

    private void replaceList(ArrayList<AppData> target, ArrayList<AppData> list) {
        // Refilling in place keeps the adapters' references valid; notifyDataSetChanged redraws
        // the main list, also after an exit-list change.
        target.clear();
        target.addAll(list);
        appListAdapter.notifyDataSetChanged();
    }

    private void showLinks() {
        privacyLink.setVisibility(TextUtils.isEmpty(Common.privacyPolicy) ? View.GONE : View.VISIBLE);
        accountLink.setVisibility(TextUtils.isEmpty(Common.accountLink) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // A new list view is built for each press, over the exit list as it is now. Only the
        // positive button finishes; cancel just dismisses.
        RecyclerView exitList = new RecyclerView(this);
        exitList.setLayoutManager(new LinearLayoutManager(this));
        exitList.setAdapter(new AppListAdapter(this, Common.exitAppLists));
        new AlertDialog.Builder(this)
                .setTitle(R.string.enter_exit_title)
                .setView(exitList)
                .setPositiveButton(R.string.enter_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.enter_cancel, null)
                .show();
    }
}
