/*
 * Wrapper whose one field holds a list of AppThemeOrLockScreen entries.
 */
package com.belsato.model;

import java.util.ArrayList;

public class AppLockScreenObj {
    public ArrayList<AppThemeOrLockScreen> AppLockScreens;
}
