/*
 * Base activity that listens for Wi-Fi and connectivity broadcasts and turns them into three
 * display strings: Wi-Fi state, IP details and link mode. The receiver is built in the constructor
 * but relies on the connectivity manager and NetInfo made in onCreate. It is registered in
 * onResume and unregistered in onPause, so it only fires after onCreate and while the activity is
 * in the foreground. After each broadcast the subclass's onNetworkChanged is called to refresh its
 * view.
 */
package com.belsato.NetworkDiscovery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.belsato.R;

public abstract class ActivityNet extends Activity {
    private final String TAG = "NetState";

    private ConnectivityManager connMgr;
    private ActivityNet activityNet;

    private BroadcastReceiver receiver;
    protected String wifiStatus = "", ipStatus = "", modeStatus = "";
    protected NetInfo netInfo = null;
    protected Context context;
    protected SharedPreferences preferences = null;

    public ActivityNet() {

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // IP and mode are cleared on every broadcast and refilled only when Wi-Fi is
                // connected. wifiStatus keeps its previous text unless a branch below sets it.
                ipStatus = "";
                modeStatus = "";

                String action = intent.getAction();

                if (action != null) {

                    // check Wi-Fi state change
                    if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                        // A missing extra defaults to -1 and, like any state not listed here,
                        // shows the unknown label.
                        switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)) {
                            case WifiManager.WIFI_STATE_ENABLING:
                                wifiStatus = getString(R.string.wifi_enabling);
                                break;
                            case WifiManager.WIFI_STATE_ENABLED:
                                wifiStatus = getString(R.string.wifi_enabled);
                                break;
                            case WifiManager.WIFI_STATE_DISABLING:
                                wifiStatus = getString(R.string.wifi_disabling);
                                break;
                            case WifiManager.WIFI_STATE_DISABLED:
                                wifiStatus = getString(R.string.wifi_disabled);
                                break;
                            default:
                                wifiStatus = getString(R.string.wifi_unknown);
                                break;
                        }

                    }

                    // check supplicant state change
                    if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                        // Supplicant details are shown only when NetInfo could read the current
                        // Wi-Fi info; other supplicant states leave the label unchanged.
                        if (netInfo.getWifiInfo()) {
                            SupplicantState supState;
                            supState = netInfo.getSupplicantState();
                            if (supState == SupplicantState.SCANNING) {
                                wifiStatus = getString(R.string.wifi_scanning);
                            } else if (supState == SupplicantState.ASSOCIATING) {
                                // The associating label names the network by SSID, falling back to
                                // BSSID and then to the MAC address when the earlier ones are
                                // null.
                                wifiStatus = getString(R.string.wifi_associating,
                                        netInfo.ssid != null ? netInfo.ssid
                                                : (netInfo.bssid != null ? netInfo.bssid
                                                : netInfo.macAddress));
                            } else if (supState == SupplicantState.COMPLETED) {
                                wifiStatus = getString(R.string.wifi_dhcp, netInfo.ssid);
                            }
                        }
                    }
                }

                NetworkInfo net = connMgr.getActiveNetworkInfo();

                // This check runs for every action, so any of the three broadcasts can produce the
                // connected labels, which then overwrite the Wi-Fi state text.
                if (net != null
                        && net.getDetailedState() == NetworkInfo.DetailedState.CONNECTED
                        && net.getType() == ConnectivityManager.TYPE_WIFI) {

                    // Called to refresh netInfo's fields; the boolean result is not needed because
                    // the SSID check follows.
                    netInfo.getWifiInfo();
                    if (netInfo.ssid != null) {

                        netInfo.getIp();

                        ipStatus = getString(R.string.net_ip, netInfo.ip, netInfo.cidr, netInfo.intf);
                        wifiStatus = getString(R.string.net_ssid, netInfo.ssid);
                        activityNet = ActivityNet.this;
                        // Speed is put into the Wi-Fi mode label with a Mbps unit.
                        modeStatus = activityNet.getString(R.string.net_mode, activityNet.getString(R.string.net_mode_wifi, netInfo.speed, "Mbps"));
                    }
                }


                // Runs after every broadcast, whether or not any label changed.
                onNetworkChanged();

            }
        };

    }

    protected abstract void onNetworkChanged();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context, not the activity, backs the preferences and NetInfo.
        context = this.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        netInfo = new NetInfo(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // register receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(receiver, filter);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught and logged so pausing does not fail on it.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

    }

}
