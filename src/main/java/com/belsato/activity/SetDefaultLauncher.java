/*
 * Decides which activity answers the HOME intent and acts on the result.
 * launchHomeOrClearDefaultsDialog resolves the best HOME match, classifies it as the launcher
 * named by the two constants, another listed home activity, or no default. In the first and last
 * cases it starts HOME directly. For another launcher it shows a dialog leading to home settings
 * or to that launcher's app details page. If starting that screen throws, setDefLauncher briefly
 * toggles FakeLauncher around a HOME launch. All steps use the activity passed to the constructor.
 */
package com.belsato.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.belsato.R;

import java.util.List;

public class SetDefaultLauncher {
    Activity activity;

    /**
     * Classifies who answers HOME: the launcher named by LAUNCHER_PACKAGE and LAUNCHER_CLASS,
     * another installed home activity, or no single default.
     */
    enum HomeState {
        GEL_IS_DEFAULT,
        OTHER_LAUNCHER_IS_DEFAULT,
        NO_DEFAULT
    }

    public static final String LAUNCHER_PACKAGE = "com.android.launcher";
    public static final String LAUNCHER_CLASS = "com.android.launcher.launcher3.Launcher";

    SetDefaultLauncher(Activity activity) {
        this.activity = activity;
    }

    public boolean launchHomeOrClearDefaultsDialog() {
        boolean result = false;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With flags 0 this returns the single best match. When no default is chosen it usually
        // resolves to the system chooser, which is not among the home activities from
        // queryIntentActivities, so the state becomes NO_DEFAULT.
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);

        final HomeState homeState;
        // Both the package and the class must equal the constants. A null resolveInfo or
        // activityInfo skips ahead to NO_DEFAULT.
        if (resolveInfo != null && resolveInfo.activityInfo != null
                && LAUNCHER_PACKAGE.equals(resolveInfo.activityInfo.applicationInfo.packageName)
                && LAUNCHER_CLASS.equals(resolveInfo.activityInfo.name)) {
            homeState = HomeState.GEL_IS_DEFAULT;
        } else if (resolveInfo != null && resolveInfo.activityInfo != null
                && inResolveInfoList(resolveInfo, activity.getPackageManager().queryIntentActivities(intent, 0))) {
            homeState = HomeState.OTHER_LAUNCHER_IS_DEFAULT;
        } else {
            homeState = HomeState.NO_DEFAULT;
        }
        switch (homeState) {
            // The named-launcher and no-default cases share one path: a fresh HOME intent with
            // FLAG_ACTIVITY_NEW_TASK. With no default set, the system chooser appears on its own.
            case GEL_IS_DEFAULT:
            case NO_DEFAULT:
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                // true only on this path. The dialog path returns false whatever the user then
                // picks.
                result = true;
                break;
            case OTHER_LAUNCHER_IS_DEFAULT:
                showClearDefaultsDialog(resolveInfo);
                break;
        }
        return result;
    }

    @SuppressLint("NewApi")
    private void showClearDefaultsDialog(final ResolveInfo resolveInfo) {
        final Intent intent;
        // Home settings are used from Lollipop on, and only when some activity handles them.
        // Otherwise the app details page for the current default's package opens, where its
        // defaults can be cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && activity.getPackageManager().resolveActivity(new Intent(Settings.ACTION_HOME_SETTINGS), 0) != null) {
            intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", resolveInfo.activityInfo.packageName, null));
        }
        new AlertDialog.Builder(activity)
                .setTitle("Launcher Settings")
                .setMessage("Do you want to change the default launcher?")
                .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(
                        activity.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // CLEAR_TASK only takes effect together with NEW_TASK.
                                    // EXCLUDE_FROM_RECENTS keeps the opened settings screen out of
                                    // the recents list.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    );
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    // Any exception from starting the settings screen falls back
                                    // to toggling FakeLauncher.
                                    setDefLauncher(activity);
                                }
                            }
                        }
                ).create().show();
    }

    /**
     * A match needs both the class name and the package to be equal. The loop stops at the first
     * hit, and an empty list gives false.
     */
    private boolean inResolveInfoList(ResolveInfo resolveInfo, List<ResolveInfo> resolveInfoList) {
        boolean result = false;
        for (ResolveInfo res : resolveInfoList) {
            if (res.activityInfo.name.equals(resolveInfo.activityInfo.name)
                    && res.activityInfo.packageName.equals(resolveInfo.activityInfo.packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Enables FakeLauncher, sends HOME, then disables it again right after startActivity returns.
     * DONT_KILL_APP keeps this process running through both component changes.
     */
    private void setDefLauncher(Context context) {
        PackageManager p1 = context.getPackageManager();
        ComponentName cN1 = new ComponentName(context, FakeLauncher.class);
        p1.setComponentEnabledSetting(cN1, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(selector);

        p1.setComponentEnabledSetting(cN1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
