/*
 * Wrapper whose one field holds a list of AppThemeOrLockScreen entries.
 */
package com.belsato.model;

import java.util.ArrayList;

public class NewGamesObj {
    public ArrayList<AppThemeOrLockScreen> NewGames;
}
