/*
 * Loads app icons for Picasso from "app-icon" URIs. The URI's scheme-specific part is matched
 * against label plus package of each AppDetail in a plain list, which holds no section headers.
 * The found activity's icon is converted to a bitmap.
 */
package com.belsato.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belsato.model.AppDetail;
import com.belsato.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.List;

public class ChangeAppIconRequestHandler extends RequestHandler {

    private static final String SCHEME_APP_ICON = "app-icon";

    private Activity context;
    private PackageManager mPackageManager;

    /**
     * Held by reference and read on every load.
     */
    private List<AppDetail> apps;

    public ChangeAppIconRequestHandler(Activity context, List<AppDetail> apps) {
        this.context = context;
        mPackageManager = context.getPackageManager();
        this.apps = apps;
    }

    /**
     * Callers must pass label plus package, the key load compares; for example "Mail" and
     * "com.x.mail" give "Mailcom.x.mail".
     */
    public static Uri getUri(String packageName) {
        return Uri.fromParts(SCHEME_APP_ICON, packageName, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Accepts any URI with this scheme; a missing key fails only inside load.
        return (SCHEME_APP_ICON.equals(data.uri.getScheme()));
    }

    @Override
    public Result load(Request data, int arg1) throws IOException {

        String packageName = data.uri.getSchemeSpecificPart();

        //find corresponding app info
        int pos = -1;
        for(int i = 0; i < apps.size(); i++) {
            if( (apps.get(i).label + apps.get(i).pkg)
                    .equals(packageName)) {
                pos = i;
                break;
            }
        }
        // No entry matches the key (the app was removed or relabelled): the load fails.
        if (pos == -1) return null;
        // A null ActivityInfo skips icon loading.
        ActivityInfo info = Util.getActivityInfo(context, apps.get(pos).pkg, apps.get(pos).info.name);

        Bitmap bitmap = null;
        if(info != null) {
            bitmap = Util.drawableToBmp(context, info.loadIcon(mPackageManager), false);
        }

        // A failed conversion yields null instead of a Result.
        return bitmap == null ? null : new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
