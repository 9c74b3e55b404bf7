package com.belsato.activity;

import android.app.Activity;
import android.app.Fragment;

import com.belsato.NetworkDiscovery.HostBean;

import java.io.File;

public class FileListFragment extends Fragment {
    public Activity mcontext;

    public void listContents(File dir) {
    }

    public void addHost(HostBean host) {
    }

    public void stopDiscovering() {
    }

    public void makeToast(int resId) {
    }

    void showInterstitial() {
    }
}
