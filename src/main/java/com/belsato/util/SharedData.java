/*
 * A process-wide singleton, created eagerly, holding one list of picture paths that one screen
 * sets and another reads. The getter returns the list itself, so changes made through it are seen
 * everywhere.
 */
package com.belsato.util;

import java.util.ArrayList;

/**
 * Data shared between screens: the pictures of the camera folder, which the photos tile shows.
 */
public class SharedData {
    private static final SharedData instance = new SharedData();
    private ArrayList<String> cameraImagesList = new ArrayList<>();

    private SharedData() {
    }

    public static SharedData getInstance() {
        return instance;
    }

    public ArrayList<String> getCameraImagesList() {
        return cameraImagesList;
    }

    public void setCameraImagesList(ArrayList<String> cameraImagesList) {
        // Replaces the reference; readers that already fetched the old list keep it.
        this.cameraImagesList = cameraImagesList;
    }
}
