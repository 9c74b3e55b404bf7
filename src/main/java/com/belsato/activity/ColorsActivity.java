/*
 * Offers colour choices for the taskbar and start menu. A grid shows the entries of the colors
 * string array through CustomColorAdapter. A default option writes fixed colours to the default
 * shared preferences and returns RESULT_OK. The back icon and the back key both close the screen
 * with the same slide-out animation.
 */
package com.belsato.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;

import com.belsato.R;
import com.belsato.adapters.CustomColorAdapter;

public class ColorsActivity  extends Activity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colors_activity_layout);

        // One editor is created here and reused by the default-colour click handler.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ColorsActivity.this).edit();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // This is called right after finish so the slide animation replaces the default
                // exit transition.
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        findViewById(R.id.tv_default_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks that no grid entry is chosen. The drawable id is cleared, and the
                // colours are stored as colour strings, with "#DD171717" carrying an alpha byte of
                // DD.
                editor.putInt("color_pos", -1);
                editor.putString("taskbar_drawable_id", null);
                editor.putString("taskbar_color", "#000206");
                editor.putString("startmenu_color", "#DD171717");

                editor.apply();

                // Success is reported only after apply has queued the preference writes.
                setResult(RESULT_OK);
                finish();
            }
        });


        GridView gridView = (GridView) findViewById(R.id.gv_colors);

        gridView.setAdapter(new CustomColorAdapter(this, getResources().getStringArray(R.array.colors)));


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}
