/*
 * Wrapper whose one field holds a list of AppIcon entries.
 */
package com.belsato.model;

import java.util.ArrayList;

public class AppIconObj {
	public ArrayList<AppIcon> AppIcons;

}
