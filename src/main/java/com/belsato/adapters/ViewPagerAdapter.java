/*
 * Feeds a ViewPager with one ImageView per file path. The pager creates a page when it needs it
 * and removes it when it lets the page go. The page's view is itself the key object returned to
 * the pager, which is why isViewFromObject compares identity.
 */
package com.belsato.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * One page per picture path, each an image loaded with Glide.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Activity context;
    private ArrayList<String> imagePaths;

    public ViewPagerAdapter(Activity context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide decodes the file off the main thread and ties the request to the activity's
        // lifecycle.
        Glide.with(context).load(new File(imagePaths.get(position))).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes instantiateItem, so only the pages the pager keeps near the current one stay
        // attached.
        container.removeView((View) object);
    }
}
