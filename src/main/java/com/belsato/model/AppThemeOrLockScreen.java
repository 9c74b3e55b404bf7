/*
 * Record of id, name, image and package; the constructor sets only name.
 */
package com.belsato.model;

public class AppThemeOrLockScreen {
	public int id;
	public String name;
	public String image;
	public String pkg;
	
	public AppThemeOrLockScreen(String name)
	{
		this.name = name;
	}
}
