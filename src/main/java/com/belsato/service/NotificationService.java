/*
 * Receives every posted and removed notification and mirrors it in one static list guarded by the
 * list's own monitor. After each change it tells MainActivity to refresh. getCount sums entries
 * per package for the badges, and clear drops a package's entries. The list lives only as long as
 * the process, so counts start empty until new notifications arrive.
 */
package com.belsato.service;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.belsato.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the posted notifications; their count per package is the badge of the desktop's apps.
 */
public class NotificationService extends NotificationListenerService {

    /**
     * Static so getCount and clear work without a service instance; every access holds this list's
     * monitor.
     */
    private static final List<com.belsato.model.Notification> notifications = new ArrayList<>();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        synchronized (notifications) {
            // Removing by key first makes an update of the same notification replace its entry
            // rather than add a second one.
            remove(sbn.getKey());
            notifications.add(new com.belsato.model.Notification(sbn.getKey(), null,
                    extras == null ? null : String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE)),
                    extras == null ? null : String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT)),
                    1, sbn.getPackageName(), sbn.getPostTime(), notification.contentIntent));
        }
        // Called after the lock is released, so the refresh never runs while holding it.
        MainActivity.onNotificationsChanged();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        synchronized (notifications) {
            remove(sbn.getKey());
        }
        MainActivity.onNotificationsChanged();
    }

    private static void remove(String id) {
        for (Iterator<com.belsato.model.Notification> it = notifications.iterator(); it.hasNext(); ) {
            // Removes every entry with this key, not just the first.
            if (it.next().id.equals(id)) {
                it.remove();
            }
        }
    }

    /**
     * A package with no entries gives 0.
     */
    public static int getCount(String pkg) {
        int count = 0;
        synchronized (notifications) {
            for (com.belsato.model.Notification notification : notifications) {
                if (notification.pack.equals(pkg)) {
                    count += notification.count;
                }
            }
        }
        return count;
    }

    /**
     * Opening the app clears its badge.
     */
    public static void clear(String pkg) {
        synchronized (notifications) {
            for (Iterator<com.belsato.model.Notification> it = notifications.iterator(); it.hasNext(); ) {
                // Entries leave only the local list; the system keeps its notifications, so a
                // later update of one posts it here again.
                if (it.next().pack.equals(pkg)) {
                    it.remove();
                }
            }
        }
    }
}
