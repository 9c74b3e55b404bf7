/*
 * Holds one notification's id, icon bitmap, title, text, count, source package, post time and
 * PendingIntent.
 */
package com.belsato.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class Notification {

	public String id;

	public Bitmap icon;
	public String tv_title;
	public String tv_text;
	public int count;
	public String pack;
	public long postTime;

	public PendingIntent pendingIntent;

	/**
	 * Arguments map by position: gotname becomes id, lab the title, gotpack the package.
	 */
	public Notification(String gotname, Bitmap gotpic, String lab, String text, int gotcount,String gotpack, long gotpostTime, PendingIntent pendingIntent) {
		super();
		id = gotname;
		icon = gotpic;
		tv_title = lab;
		tv_text = text;
		count = gotcount;
		pack = gotpack;
		this.postTime = gotpostTime;
		this.pendingIntent = pendingIntent;
	}


}
