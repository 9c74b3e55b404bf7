package com.belsato.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.belsato.R;

import com.belsato.NetworkDiscovery.ActivityNet;
import com.belsato.model.Attributes;
import com.belsato.model.StartMenuApp;

public class MainActivity extends ActivityNet {
    public static Bitmap scaledImage;

    static void receiveBroadCast(Context context, Intent intent) {
    }

    static int getBrightnessMode(MainActivity activity) {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onNetworkChanged() {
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
        getFragmentManager().beginTransaction().replace(R.id.fl_explorer, fragment).commitAllowingStateLoss();
        findViewById(R.id.fl_explorer).setVisibility(View.VISIBLE);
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
        refreshDesktop();
    }

    /**
     * Redraws the desktop, e.g. after the Recycle Bin filled or emptied.
     */
    public void refreshDesktop() {
    }

    public void onItemClickListener(Attributes attributes, String time) {
    }

    public void openAppFolderDialog(String folderName) {
    }

    public boolean saveFolderApp(String folderName, Attributes attributes) {
        return false;
    }

    public void removeFolderAppPopup(View view, Attributes attributes, AlertDialog alert) {
    }

    public void saveDesktopAppsListToDataBase() {
    }

    public void gridLongClickShowPopup(View view, int position) {
    }

    public void backgroundShowPopup(View view, int position) {
    }

    public void setFlags() {
    }

    public void lifeAtGlanceAppClickListener(String pkg, String name, String infoName, int imageRes) {
    }

    public void AlertDialogbox(String pkg, int iconRes, String name) {
    }

    public void changeAppPopup(View view, String name, String pkg, String infoName, boolean isTaskBar, int imageRes) {
    }

    public void appsAndPlaySectionPopup(View view, StartMenuApp app, int position, String section) {
    }
}
