/*
 * Plain holder of a host's display name and icon, both public and set at construction.
 */
package com.belsato.model;

import android.graphics.drawable.Drawable;

/**
 * A host of the Network view: the name shown for it and its icon.
 */
public class NetworkDetail {
    public String name;
    public Drawable icon;

    public NetworkDetail(String name, Drawable icon)
    {
        this.name = name;
        this.icon = icon;
    }
}
