/*
 * One launchable activity with its label, package and ActivityInfo.
 */
package com.belsato.model;

import android.content.pm.ActivityInfo;

import com.belsato.interfaces.Item;

import java.io.Serializable;

public class AppDetail implements Item, Serializable {
    public String label;
    public ActivityInfo info;
    public String pkg;
    public int images;
    public boolean isHidden;
    public boolean isSorted;

    /**
     * Always false, so code may cast any non-section Item to AppDetail.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
