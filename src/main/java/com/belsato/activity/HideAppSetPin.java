/*
 * Sets or changes a PIN kept as a string under "hideAppPin" in the default shared preferences. The
 * isSetPin extra chooses the mode. First setup needs only a matching new PIN and confirmation. A
 * change also reveals an old PIN field, which must equal the stored value. When the checks pass,
 * setOrUpdatePin saves the PIN, shows a toast and closes the screen. When they fail,
 * checkPinValidation marks an empty field and explains the failure with a toast.
 */
package com.belsato.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belsato.R;

public class HideAppSetPin extends Activity {

    private boolean isSetPin;
    private SharedPreferences sharedPreferences;
    private EditText et_enter_pin, et_confirm_pin, et_enter_old_pin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_app_set_pin_layout);

        // The default is true, so only an explicit false reveals the old PIN label and field
        // below.
        isSetPin = getIntent().getBooleanExtra("isSetPin", true);

        et_enter_pin = (EditText) findViewById(R.id.et_enter_pin);
        et_confirm_pin = (EditText) findViewById(R.id.et_confirm_pin);
        et_enter_old_pin = (EditText) findViewById(R.id.et_enter_old_pin);

        TextView tv_old_pin = (TextView) findViewById(R.id.tv_old_pin);

        if (!isSetPin) {
            tv_old_pin.setVisibility(View.VISIBLE);
            et_enter_old_pin.setVisibility(View.VISIBLE);
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isSetPin) {
                    // All three conditions must hold: for example, "1234" and "1243" are both
                    // non-empty but unequal, so the input goes to validation.
                    if (!et_enter_pin.getText().toString().isEmpty() && !et_confirm_pin.getText().toString().isEmpty() && et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                        setOrUpdatePin();
                    } else {
                        checkPinValidation();
                    }
                } else {
                    // In change mode the old PIN must be non-empty and equal the stored value, and
                    // the new pair must also match. Any failure falls through to
                    // checkPinValidation.
                    if (!et_enter_old_pin.getText().toString().isEmpty() && !et_enter_pin.getText().toString().isEmpty() && !et_confirm_pin.getText().toString().isEmpty() && et_enter_old_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin", ""))
                            && et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                        setOrUpdatePin();
                    } else {
                        checkPinValidation();
                    }
                }


            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });


    }

    private void setOrUpdatePin() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This overwrites any earlier PIN; apply writes to disk asynchronously, so finish can run
        // straight away.
        editor.putString("hideAppPin", et_enter_pin.getText().toString());
        editor.apply();

        if (isSetPin) {
            Toast.makeText(HideAppSetPin.this, "Hide app pin setup successful", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(HideAppSetPin.this, "Hide app pin updated successfully", Toast.LENGTH_SHORT).show();
        }
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    private void checkPinValidation() {
        // The old pin field is only shown when changing an existing pin
        if (!isSetPin && et_enter_old_pin.getText().toString().isEmpty()) {
            // Because this is an else-if chain, only the first empty field gets an error, checked
            // in the order old, new, confirm.
            et_enter_old_pin.setError("Empty");
        } else if (et_enter_pin.getText().toString().isEmpty()) {
            et_enter_pin.setError("Empty");
        } else if (et_confirm_pin.getText().toString().isEmpty()) {
            et_confirm_pin.setError("Empty");
        }

        // The toast is chosen separately from the field errors above, so in set mode it always
        // says the PIN doesn't match, even when a field was empty.
        if (isSetPin) {
            Toast.makeText(HideAppSetPin.this, "Pin doesn't match", Toast.LENGTH_SHORT).show();
        } else {
            // In change mode a correct old PIN means the new pair caused the failure; otherwise
            // the old PIN is reported as wrong.
            if (et_enter_old_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin", ""))) {
                Toast.makeText(HideAppSetPin.this, "New Pin doesn't match", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HideAppSetPin.this, "Incorrect old Pin", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key uses the same slide transition as the back icon.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}
