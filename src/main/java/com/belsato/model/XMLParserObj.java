/*
 * A package name with an optional icon name.
 */
package com.belsato.model;

public class XMLParserObj {
    public String pkgName;
    public String iconName;

    public XMLParserObj(String pkgName, String iconName)
    {
        this.pkgName = pkgName;
        this.iconName = iconName;
    }

    /**
     * iconName stays null in this form.
     */
    public XMLParserObj(String pkgName)
    {
        this.pkgName = pkgName;
    }
}
