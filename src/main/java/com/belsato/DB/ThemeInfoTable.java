/*
 * Maps a theme row to the drawableID, pkgName, bg_id and iconName columns. The column names match
 * the field names, and ThemeInfoDAO's deleteItem filters by pkgName.
 */
package com.belsato.DB;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;

@Table(name = "ThemeInfoTable")
public class ThemeInfoTable extends Model {

    @Column(name = "drawableID")
    public int drawableID;

    @Column(name = "pkgName")
    public String pkgName;

    @Column(name = "bg_id")
    public int bg_id;

    @Column(name = "iconName")
    public String iconName;

    /**
     * Sets the fields only; save stores them.
     */
    public void setThemeInfo(int drawableID, String pkgName, int bg_id , String iconName) {

        this.drawableID = drawableID;
        this.pkgName= pkgName;
        this.bg_id = bg_id;
        this.iconName = iconName;
    }


}
