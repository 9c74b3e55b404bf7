/*
 * A device admin receiver with no overrides, so every callback keeps its default behaviour.
 */
package com.belsato.activity;

import android.app.admin.DeviceAdminReceiver;

public class DeviceAdminSample extends DeviceAdminReceiver {
}
