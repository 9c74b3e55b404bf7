/*
 * Start menu entry in one of two forms, both setting name, pkg and sectionName. One form keeps an
 * image URL string; the other keeps an int image, a color and infoName.
 */
package com.belsato.model;

public class StartMenuApp {
    public String name;
    public String imageUrl;
    public String pkg;
    public String sectionName;
    public int image;
    public String color;
    public String infoName;

    /**
     * Parameter order is pkg before imageUrl; image stays 0, and color and infoName stay null.
     */
    public StartMenuApp(String name, String pkg, String imageUrl, String sectionName) {
        this.name = name;
        this.pkg = pkg;
        this.imageUrl = imageUrl;
        this.sectionName = sectionName;
    }

    /**
     * imageUrl stays null in this form.
     */
    public StartMenuApp(String name, String pkg, String infoName, int image, String color, String sectionName) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
        this.image = image;
        this.color = color;
        this.sectionName = sectionName;
    }
}
