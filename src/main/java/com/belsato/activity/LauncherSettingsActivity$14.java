package com.belsato.activity;

/**
 * Holds only a reference to the settings activity and defines no behaviour.
 */
class LauncherSettingsActivity$14 {
    final LauncherSettingsActivity activity;

    LauncherSettingsActivity$14(LauncherSettingsActivity activity) {
        super();
        this.activity = activity;
    }
}
