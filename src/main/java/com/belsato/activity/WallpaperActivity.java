/*
 * Lets the user pick one of six bundled wallpapers and publishes the choice through the static
 * MainActivity.scaledImage bitmap. onCreate inflates the layout, and bindView makes this activity
 * the click listener for every view, so all taps arrive in onClick. A frame tap first hides every
 * marker through handleVisibility, then shows the matching marker and decodes the matching
 * drawable straight into MainActivity.scaledImage. Done returns RESULT_OK and back finishes
 * without a result. Neither button undoes a bitmap already written by a frame tap.
 */
package com.belsato.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belsato.R;

public class WallpaperActivity extends Activity implements View.OnClickListener {
    /**
     * Markers and frames pair up by number: a tap on frame N shows marker N and loads drawable
     * wallN.
     */
    ImageView backButton, doneButton, marker1, marker2, marker3, marker4, marker5, marker6;
    FrameLayout wall1Frame, wall2Frame, wall3Frame, wall4Frame, wall5Frame, wall6Frame;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_dialog);

        bindView();
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated layout. An id
     * missing from that layout leaves its field null, and the setOnClickListener call on it below
     * would throw.
     */
    private void bindView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        doneButton = (ImageView) findViewById(R.id.iv_done);
        wall1Frame = (FrameLayout) findViewById(R.id.wall1);
        wall2Frame = (FrameLayout) findViewById(R.id.wall2);
        wall3Frame = (FrameLayout) findViewById(R.id.wall3);
        wall4Frame = (FrameLayout) findViewById(R.id.wall4);
        wall5Frame = (FrameLayout) findViewById(R.id.wall5);
        wall6Frame = (FrameLayout) findViewById(R.id.wall6);

        marker1 = (ImageView) findViewById(R.id.marker1);
        marker2 = (ImageView) findViewById(R.id.marker2);
        marker3 = (ImageView) findViewById(R.id.marker3);
        marker4 = (ImageView) findViewById(R.id.marker4);
        marker5 = (ImageView) findViewById(R.id.marker5);
        marker6 = (ImageView) findViewById(R.id.marker6);

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        wall1Frame.setOnClickListener(this);
        wall2Frame.setOnClickListener(this);
        wall3Frame.setOnClickListener(this);
        wall4Frame.setOnClickListener(this);
        wall5Frame.setOnClickListener(this);
        wall6Frame.setOnClickListener(this);

        // Markers also get this listener, but their ids match no case in onClick, so tapping a
        // marker changes nothing.
        marker1.setOnClickListener(this);
        marker2.setOnClickListener(this);
        marker3.setOnClickListener(this);
        marker4.setOnClickListener(this);
        marker5.setOnClickListener(this);
        marker6.setOnClickListener(this);
    }

    /**
     * Clearing all six markers before showing one keeps at most one marker visible after any frame
     * tap.
     */
    private void handleVisibility() {
        marker1.setVisibility(View.GONE);
        marker2.setVisibility(View.GONE);
        marker3.setVisibility(View.GONE);
        marker4.setVisibility(View.GONE);
        marker5.setVisibility(View.GONE);
        marker6.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Finishes without calling setResult, so the caller gets the Activity default of
                // RESULT_CANCELED. A bitmap picked before this still stays in
                // MainActivity.scaledImage.
                finish();
                break;
            case R.id.iv_done:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.wall1:
                handleVisibility();
                marker1.setVisibility(View.VISIBLE);
                // The choice is stored at once, as a full decode of the resource, and replaces the
                // previous bitmap. A later frame tap overwrites it again, and pressing done only
                // reports RESULT_OK.
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(), R.drawable.wall1);
                break;
            case R.id.wall2:
                handleVisibility();
                marker2.setVisibility(View.VISIBLE);
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(), R.drawable.wall2);
                break;
            case R.id.wall3:
                handleVisibility();
                marker3.setVisibility(View.VISIBLE);
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(), R.drawable.wall3);
                break;
            case R.id.wall4:
                handleVisibility();
                marker4.setVisibility(View.VISIBLE);
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(), R.drawable.wall4);
                break;
            case R.id.wall5:
                handleVisibility();
                marker5.setVisibility(View.VISIBLE);
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(), R.drawable.wall5);
                break;
            case R.id.wall6:
                handleVisibility();
                marker6.setVisibility(View.VISIBLE);
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(), R.drawable.wall6);
                break;
        }
    }
}
