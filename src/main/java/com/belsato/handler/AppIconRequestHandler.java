/*
 * Loads app icons for Picasso from "app-icon" URIs built by getUri. The URI's scheme-specific part
 * is matched against label plus package of each AppDetail in the shared list, skipping section
 * headers. The matching activity's icon is then turned into a bitmap.
 */
package com.belsato.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belsato.interfaces.Item;
import com.belsato.model.AppDetail;
import com.belsato.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.ArrayList;

public class AppIconRequestHandler extends RequestHandler {

    private static final String SCHEME_APP_ICON = "app-icon";

    private Activity context;
    private PackageManager mPackageManager;

    /**
     * Held by reference and scanned on every load, so later changes by the owner are seen. It
     * mixes section headers with AppDetail rows.
     */
    private ArrayList<Item> apps;

    public AppIconRequestHandler(Activity context, ArrayList<Item> apps) {
        this.context = context;
        mPackageManager = context.getPackageManager();
        this.apps = apps;
    }

    /**
     * load compares against label plus package, so callers must pass that joined key. Example:
     * label "Mail" and package "com.x.mail" give "Mailcom.x.mail".
     */
    public static Uri getUri(String packageName) {
        return Uri.fromParts(SCHEME_APP_ICON, packageName, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Only the scheme is checked; an unknown key fails later in load.
        return (SCHEME_APP_ICON.equals(data.uri.getScheme()));
    }

    /**
     * A linear scan in which the first matching entry wins when keys repeat.
     */
    @Override
    public Result load(Request data, int arg1) throws IOException {

        String packageName = data.uri.getSchemeSpecificPart();

        //find corresponding app info
        int pos = -1;
        for(int i = 0; i < apps.size(); i++) {

            // The cast below relies on every non-section Item being an AppDetail.
            if(!apps.get(i).isSection()) {
                AppDetail app = (AppDetail) apps.get(i);
                if ((app.label + app.pkg).equals(packageName)) {
                    pos = i;
                    break;
                }
            }
        }

        // No entry matches the key (the app was removed or relabelled): the load fails.
        if (pos == -1) return null;
        // Looks up the activity by package and activity name; a null result leaves the bitmap
        // null.
        ActivityInfo info = Util.getActivityInfo(context, ((AppDetail)apps.get(pos)).pkg, ((AppDetail)apps.get(pos)).info.name);

        Bitmap bitmap = null;
        if(info != null) {
            bitmap = Util.drawableToBmp(context, info.loadIcon(mPackageManager), false);
        }

        // Without a bitmap, null is returned.
        return bitmap == null ? null : new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
