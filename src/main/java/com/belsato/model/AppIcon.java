/*
 * Plain record of one icon entry: id, name, package, icon and time.
 */
package com.belsato.model;

public class AppIcon {
	public int id;
	public String name;
	public String pkg;
	public String icon;
	public String time;
}
