/*
 * Fetches an app list with a Volley GET to a URL built from a stored base string, a name and
 * Common.APP_ID. It caches the raw response in preferences under exit_json or splash_json and
 * copies two links into Common's statics. It then parses the data array into AppData objects and
 * passes them to the calling context, which must implement AppListListener. The failure paths
 * shown report null to that listener.
 */
package com.belsato.comman;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belsato.modelData.AppData;
import com.u.securekeys.SecureEnvironment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {

    /**
     * isExit is passed back unchanged so the receiver can tell a splash list from an exit list.
     */
    public interface AppListListener {
        public void OnAppListReceived (
                ArrayList<AppData> _objAppLists,
                boolean isExit);
    }
    private AppListListener objAppListListener;
    private PreferencesUtils pref;


    /**
     * Reads application_name, application_link and icon_link from each element. A single missing
     * key or non-object element makes the whole result null, not partial: for three elements where
     * the second lacks icon_link, the method returns null.
     */
    public ArrayList<AppData> SetAppListPropertiesFromJSONArray (JSONArray JSONProductsArray)
    {
        ArrayList<AppData> lstAppList = new ArrayList<AppData>();
        try
        {
            for (int productCounter = 0; productCounter < JSONProductsArray.length(); productCounter ++)
            {
                AppData currentAppData = new AppData();
                currentAppData.setAppName(JSONProductsArray.getJSONObject(productCounter).getString("application_name"));
                currentAppData.setAppUrl(JSONProductsArray.getJSONObject(productCounter).getString("application_link"));
                currentAppData.setAppImage(JSONProductsArray.getJSONObject(productCounter).getString("icon_link"));
                lstAppList.add(currentAppData);
            }
        }
        catch (Exception e)
        {
            lstAppList = null;
        }
        return lstAppList;
    }

    public void SelectAllApps(final Context context, String name, final boolean isExit) {
        pref = PreferencesUtils.getInstance(context);
        try {
            // A new queue is created on each call, and both callbacks stop it once the single
            // request has finished.
            RequestQueue queue = Volley.newRequestQueue(context);
            // For example, a name of splash gives the base string followed by splash/137.
            String url = SecureEnvironment.getString("api_splash") + name + "/" + Common.APP_ID;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url,
                    new JSONObject(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    queue.stop();

                    try {
                        // The raw response is cached before any key is read, so it is stored even
                        // when later parsing fails.
                        if (isExit) {
                            pref.setPrefString("exit_json", response.toString());
                        } else {
                            pref.setPrefString("splash_json", response.toString());
                        }
                        if (response != null) {
                            // getString throws when privacy_link or ac_link is absent, which sends
                            // control to the catch and reports a null list.
                            Common.privacyPolicy = response.getString("privacy_link");
                            Common.accountLink = response.getString("ac_link");
                            JSONArray jsonArray = response.getJSONArray("data");
                            if (jsonArray != null) {
                                objAppListListener = (AppListListener) context;
                                // The list passed on can itself be null if one element is
                                // malformed.
                                objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(jsonArray), isExit);
                            }
                        } else {
                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(null, isExit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        objAppListListener = (AppListListener) context;
                        objAppListListener.OnAppListReceived(null, isExit);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    Log.e("Error", "Error: " + error.getMessage());
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null, isExit);

                }
            });

            // Adding request to volley request queue
            queue.add(jsObjRequest);
        } catch (Exception e) {
            // Covers failures while building the queue, URL or request, reporting null to the
            // listener.
            e.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit);
        }
    }
}
