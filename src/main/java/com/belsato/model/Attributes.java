/*
 * Plain record for a launcher entry. Each of its six constructors fills a different set of fields,
 * and the rest keep Java defaults of null, 0 or false.
 */
package com.belsato.model;

public class Attributes {
	public String name;
	public boolean isApp;
	public int imageid;
	public String pkg;
	public String infoName;
	public boolean isHidden;
	public int noti_count;
	public String time;
	public String icon;
	

	/**
	 * Takes the icon as an int id; infoName, icon and time stay null and noti_count stays 0.
	 */
	public Attributes(String name,boolean isApp, int imageid, String pkg, boolean isHidden) {
		this.name = name;
		this.isApp = isApp;
		this.imageid = imageid;
		this.pkg = pkg;
		this.isHidden = isHidden;
	}

	public Attributes(String name,boolean isApp, int imageid, String pkg, boolean isHidden, int noti_count) {
		this.name = name;
		this.isApp = isApp;
		this.imageid = imageid;
		this.pkg = pkg;
		this.isHidden = isHidden;
		this.noti_count = noti_count;
	}

	/**
	 * isApp and isHidden stay false, and noti_count stays 0.
	 */
	public Attributes(String name, int imageid, String pkg) {
		this.name = name;
		this.imageid = imageid;
		this.pkg = pkg;
	}
	
	/**
	 * Identifies the entry by package and infoName; imageid stays 0.
	 */
	public Attributes(String name,boolean isApp, String pkg, String infoName, boolean isHidden) {
		this.name = name;
		this.isApp = isApp;
		this.pkg = pkg;
		this.infoName = infoName;
		this.isHidden = isHidden;
	}
	public Attributes(String name,boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count) {
		this.name = name;
		this.isApp = isApp;
		this.pkg = pkg;
		this.infoName = infoName;
		this.isHidden = isHidden;
		this.noti_count = noti_count;
	}
	/**
	 * Only this form sets icon and time; isHidden and noti_count keep their defaults.
	 */
	public Attributes(String name,boolean isApp, String pkg, String icon, String time) {
		this.name = name;
		this.isApp = isApp;
		this.pkg = pkg;
		this.icon = icon;
		this.time = time;
	}

}
