/*
 * Settings screen for the launcher. Each toggle is restored from the default SharedPreferences and
 * writes its own boolean key back through one editor created in onCreate. Buttons open other
 * screens, system settings or store pages. Showing hidden apps depends on a stored pin: with no
 * pin the toggle springs back and the pin setup screen opens, and with a pin a prompt must match
 * before the flag is stored. Child screens report back through request codes 14 (pin), 19 (colors)
 * and 20 (theme), and a RESULT_OK from colors or theme also closes this screen. Banner creation
 * and reloading go through getAdView and BannerListener.
 */
package com.belsato.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belsato.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.littleboy.NB;

public class LauncherSettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Its label also holds state: "Set Pin" or "Change Pin" decides which mode the pin screen
     * opens in, and the label is relabelled from stored preferences.
     */
    private Button btn_pin_hide_app;
    /**
     * Kept as a field because the pin dialog callbacks uncheck or reset it from outside onCreate.
     */
    private ToggleButton cb_hide_apps;
    /**
     * Assigned in onCreate and read later by onActivityResult and the pin dialog, so those paths
     * rely on onCreate having run first.
     */
    SharedPreferences preferences;
    /**
     * Null until getAdView first builds the banner, then reused.
     */
    private AdView adView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_settings_layout);
        initViews();

        initFBInterstitial(this);
        loadFBInterstitial();
        btn_pin_hide_app = (Button) findViewById(R.id.btn_pin_hide_app);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor is shared by every toggle listener and by the pin dialog. apply updates the
        // in-memory values at once and writes to disk in the background, so later reads on this
        // screen see the new value immediately.
        final SharedPreferences.Editor editor = preferences.edit();
        ToggleButton cb_widgets = (ToggleButton) findViewById(R.id.cb_widgets);
        // A non-empty stored pin means one exists, so the pin button switches from set mode to
        // change mode.
        if (!preferences.getString("hideAppPin", "").equals("")) {
            btn_pin_hide_app.setText("Change Pin");
        }

        // Each toggle is set from its stored value before its listener is attached, so restoring
        // the state does not write the key back.
        if (preferences.getBoolean("isShowWidgets", false)) {
            cb_widgets.setChecked(true);
        }

        // Read here and applied to the hidden-apps toggle before that toggle gets its listener.
        boolean isShowHiddenApps = preferences.getBoolean("isShowHiddenApp", false);
        cb_widgets.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("isShowWidgets", isChecked);
                editor.apply();
            }
        });

        ToggleButton cb_recent_apps = (ToggleButton) findViewById(R.id.cb_recent_apps);
        // Unlike the other toggles, recent apps counts as on when the key was never written.
        if (preferences.getBoolean("isRecentAppsEnabled", true)) {
            cb_recent_apps.setChecked(true);
        }

        cb_recent_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("isRecentAppsEnabled", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isRecentAppsEnabled", false);
                    editor.apply();
                }
            }
        });

        ToggleButton cb_transparent_taskbar = (ToggleButton) findViewById(R.id.cb_transparent_taskbar);
        if (preferences.getBoolean("isTransparentTaskBar", false)) {
            cb_transparent_taskbar.setChecked(true);
        }
        cb_transparent_taskbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("isTransparentTaskBar", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isTransparentTaskBar", false);
                    editor.apply();
                }
            }
        });

        ToggleButton cb_temp_unit = (ToggleButton) findViewById(R.id.cb_temp_unit);
        if (preferences.getBoolean("isFahrenheitUnit", false)) {
            cb_temp_unit.setChecked(true);
        }

        cb_temp_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("isFahrenheitUnit", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isFahrenheitUnit", false);
                    editor.apply();
                }
            }
        });

        ToggleButton cb_hide_taskbar_icons = (ToggleButton) findViewById(R.id.cb_hide_taskbar_icons);
        if (preferences.getBoolean("isTaskbarIconsHidden", false)) {
            cb_hide_taskbar_icons.setChecked(true);
        }

        cb_hide_taskbar_icons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("isTaskbarIconsHidden", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isTaskbarIconsHidden", false);
                    editor.apply();
                }
            }
        });

        cb_hide_apps = (ToggleButton) findViewById(R.id.cb_hide_apps);
        cb_hide_apps.setChecked(isShowHiddenApps);
        cb_hide_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // There are three cases. Checked with a pin opens the prompt. Checked without a
                // pin unchecks the toggle and opens pin setup. Unchecked stores false. Unchecking
                // on the second path fires this listener again, which lands in the third branch
                // and stores false.
                if (isChecked && !preferences.getString("hideAppPin", "").equals("")) {
                    takePinToShowHiddenApps(editor);
                } else if (isChecked && preferences.getString("hideAppPin", "").equals("")) {
                    cb_hide_apps.setChecked(false);
                    // Request code 14 brings control back to onActivityResult, which relabels the
                    // pin button once a pin exists. The toggle stays off and must be turned on
                    // again.
                    startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class).
                            putExtra("isSetPin", true), 14);
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                } else {
                    editor.putBoolean("isShowHiddenApp", false);
                    editor.apply();
                }
            }
        });
        findViewById(R.id.btn_lock_screen).setOnClickListener(this);
        findViewById(R.id.btn_computer_launcher_apps).setOnClickListener(this);
        findViewById(R.id.btn_select_theme).setOnClickListener(this);
        findViewById(R.id.btn_select_color).setOnClickListener(this);
        findViewById(R.id.btn_background).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_rate_us).setOnClickListener(this);
        findViewById(R.id.btn_default_launcher_settings).setOnClickListener(this);

        // From KitKat on, the notification settings row is hidden. Below KitKat its button opens
        // the notification-listener settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.ll_notification_settings).setVisibility(View.GONE);
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left-slide animation is set after finish so that it applies to this closing
                // transition.
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
        btn_pin_hide_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label picks the mode: "Set Pin" opens HideAppSetPin with isSetPin true, and
                // "Change Pin" opens it with false. Any other label starts nothing, though the
                // transition call below still runs.
                if (btn_pin_hide_app.getText().toString().equals("Set Pin")) {
                    startActivityForResult(new Intent(LauncherSettingsActivity.this,
                            HideAppSetPin.class).putExtra("isSetPin", true), 14);
                } else if (btn_pin_hide_app.getText().toString().equals("Change Pin")) {
                    startActivityForResult(new Intent(LauncherSettingsActivity.this,
                            HideAppSetPin.class).putExtra("isSetPin", false), 14);
                }
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
            }
        });

        findViewById(R.id.btn_notification_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        findViewById(R.id.btn_system_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no activity handles ACTION_SETTINGS, a toast is shown instead of letting
                    // the exception escape.
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(LauncherSettingsActivity.this, "Settings not found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Uses the same left-slide exit as the back icon. It follows the finish done by super so
        // that it affects this transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    void initViews() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches the buttons registered with this activity as their listener. Ids not listed
        // fall to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_computer_launcher_apps:
                // The "activity_name" extra selects which list ThemeOrLockScreenActivity loads.
                // This one is started without asking for a result.
                startActivity(new Intent(this, ThemeOrLockScreenActivity.class).
                        putExtra("activity_name", "computer.launcher_apps_activity"));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_select_theme:
                Intent theme = new Intent(this, ThemeOrLockScreenActivity.class);
                theme.putExtra("activity_name", "theme_activity");
                // Request code 20: a RESULT_OK from the theme screen closes settings as well.
                startActivityForResult(theme, 20);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_lock_screen:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.computerlauncher.lock.screen")));
                } catch (ActivityNotFoundException error) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(" ")));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_background:
                startActivity(new Intent(this, WallpaperActivity.class));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_select_color:
                // Request code 19 is handled the same way as the theme screen.
                startActivityForResult(new Intent(this, ColorsActivity.class), 19);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                showInterstitial();
                break;
            case R.id.btn_default_launcher_settings:
                // Either opens home or offers to clear another launcher's default, as decided
                // inside SetDefaultLauncher.
                new SetDefaultLauncher(this).launchHomeOrClearDefaultsDialog();
                break;
            case R.id.iv_rate_us:
                try {
                    // The market: scheme needs a store app to handle it. Without one, the same
                    // details page is opened as an http link.
                    Intent rateUs = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName()));
                    startActivity(rateUs);
                } catch (ActivityNotFoundException e) {
                    Intent rateUs = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName()));
                    startActivity(rateUs);
                }
                break;
            case R.id.iv_share:
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is the store link built from this app's package name.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                        + this.getApplicationInfo().packageName);
                startActivity(share);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 14:
                // Relabels only when a pin was stored. Returning without saving one leaves both
                // the label and the hidden-apps toggle unchanged.
                if (!preferences.getString("hideAppPin", "").equals("")) {
                    btn_pin_hide_app.setText("Change Pin");
                }
                break;
            // The colors and theme screens both close settings when they return RESULT_OK. Any
            // other result, or an unlisted request code, leaves this screen open.
            case 19:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            case 20:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * Shows a pin prompt. A match stores isShowHiddenApp as true through the shared editor; a
     * wrong pin, Cancel or back unchecks the toggle, whose listener then stores false.
     */
    private void takePinToShowHiddenApps(final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle("Enter Pin");
        builder.setMessage("Please enter your pin to show the hidden apps.");
        builder.setIcon(R.drawable.privacy);
        final EditText input = new EditText(this);
        // Numeric password input, so only digits are offered and the text is masked. The length
        // filter below caps entry at four characters.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setMaxLines(1);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);
        input.setFilters(FilterArray);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Requires an exact string match against the stored pin. This prompt is only
                // reached when that pin is non-empty.
                if (preferences.getString("hideAppPin", "").equals(input.getText().toString())) {
                    editor.putBoolean("isShowHiddenApp", true);
                    editor.apply();
                    // cancel fires the OnCancelListener, which re-reads isShowHiddenApp. Because
                    // apply has already updated memory, it reads true and the toggle stays
                    // checked.
                    dialog.cancel();
                } else {
                    Toast.makeText(LauncherSettingsActivity.this, "Pin is incorrect", Toast.LENGTH_SHORT).show();
                    // Unchecking fires the toggle listener, which stores false. The button then
                    // dismisses the dialog, and a dismiss does not run the cancel listener.
                    cb_hide_apps.setChecked(false);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Order matters here. The toggle listener stores false first, so the cancel
                // listener below reads false and leaves the toggle off.
                cb_hide_apps.setChecked(false);
                dialog.cancel();
            }
        });
        // Back or a tap outside leaves the toggle as stored.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cb_hide_apps.setChecked(preferences.getBoolean("isShowHiddenApp", false));
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The screen's banner (an ad stand-in), made on first use with BannerListener as its listener.
     */
    static AdView getAdView(LauncherSettingsActivity activity) {
        // The banner is cached in the activity's field, so the listener and any later caller get
        // the same view.
        if (activity.adView == null) {
            activity.adView = new AdView(activity);
            activity.adView.setAdListener(new BannerListener(activity));
        }
        return activity.adView;
    }

    public void showInterstitial() {
    }

    private void initFBInterstitial(Context context) {
    }

    private void loadFBInterstitial() {
    }

    public void showFBInterstitial() {
        NB.loadAndShowLoading("start_app", this);
    }

    /**
     * Static nested class, so the only activity it refers to is the one passed to its constructor.
     */
    static class BannerListener extends AdListener {
        final LauncherSettingsActivity activity;

        BannerListener(LauncherSettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdClosed() {
            // After an ad closes, a fresh default AdRequest is loaded into the same cached banner.
            getAdView(activity).loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void onAdFailedToLoad(int i) {
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
        }
    }

    static class ActivityHolder {
        final LauncherSettingsActivity activity;

        ActivityHolder(LauncherSettingsActivity activity) {
            this.activity = activity;
        }
    }
}
