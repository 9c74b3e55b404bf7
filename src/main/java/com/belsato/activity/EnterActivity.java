package com.belsato.activity;

import android.app.Activity;

import com.belsato.comman.AppListJSONParser;
import com.belsato.modelData.AppData;

import java.util.ArrayList;

public class EnterActivity extends Activity implements AppListJSONParser.AppListListener {

    public void setNetworkdetail() {
    }

    @Override
    public void OnAppListReceived(ArrayList<AppData> _objAppLists, boolean isExit) {
    }
}
