/*
 * Opens the picture named by the image_path extra in a swipeable pager. The pager holds every
 * picture in that picture's folder and starts on the opened one. imagePaths is built once in
 * onCreate. The share and details buttons both read it at pager.getCurrentItem(), so they act on
 * whichever page is showing.
 */
package com.belsato.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belsato.R;
import com.belsato.adapters.ViewPagerAdapter;
import com.belsato.model.FileListEntry;
import com.belsato.util.FileActionsHelper;
import com.belsato.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImageViewerActivity extends Activity {

    ViewPager pager;
    PagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_activity);

        int position = 0;

        // image_path must be present and have a parent folder. If the folder cannot be listed,
        // only the opened picture is shown.
        final String imagePath = getIntent().getStringExtra("image_path");

        File imgFile = new File(imagePath);
        File parent = imgFile.getParentFile();

        File[] list = parent.listFiles();
        // The fallback entry still passes the isPicture filter below, so a path that is not a
        // picture leaves the pager empty.
        if (list == null) list = new File[]{imgFile};

        final ArrayList<String> imagePaths = new ArrayList<>();

        for (int i = 0; i < list.length; i++) {
            // Pages follow the order returned by listFiles, which is unspecified and need not be
            // alphabetical.
            if (Util.isPicture(list[i])) {
                imagePaths.add(list[i].getAbsolutePath());
            }
        }

        for (int i = 0; i < imagePaths.size(); i++) {
            // The extra is compared with absolute paths, so a relative image_path matches nothing
            // and the pager opens at page 0.
            if (imagePaths.get(i).equals(imagePath)) {
                position = i;
            }
        }


        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ViewPagerAdapter(this, imagePaths);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(position);
        // This keeps one page on each side of the current page in memory.
        pager.setOffscreenPageLimit(1);

        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);

                Uri uri = Uri.fromFile(new File(imagePaths.get(pager.getCurrentItem())));

                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share image using"));
            }
        });

        findViewById(R.id.iv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileListEntry entry = new FileListEntry(imagePaths.get(pager.getCurrentItem()));
                // The size is File.length in bytes, which is 0 for a file that no longer exists.
                entry.setSize(entry.getPath().length());
                entry.setLastModified(new Date(entry.getPath().lastModified()));
                FileActionsHelper.showProperties(entry, ImageViewerActivity.this);
            }
        });


    }
}
