/*
 * Builds a text summary of one FileListEntry and shows it in an alert dialog with a single OK
 * button.
 */
package com.belsato.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.format.Formatter;

import com.belsato.model.FileListEntry;

/**
 * Dialogs about one file of the explorer.
 */
public class FileActionsHelper {

    public static void showProperties(FileListEntry entry, Activity activity) {
        // Size is the entry's stored value, 0 unless set, and the date uses Date's default text
        // form.
        String message = "Name: " + entry.getName()
                + "\nPath: " + entry.getPath().getAbsolutePath()
                + "\nSize: " + Formatter.formatFileSize(activity, entry.getSize())
                + "\nModified: " + entry.getLastModified();
        new AlertDialog.Builder(activity)
                .setTitle("Properties")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
