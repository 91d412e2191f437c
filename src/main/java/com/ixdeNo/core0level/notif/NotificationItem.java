/*
 * Serializable holder for one notification from the server list. Notification fills all six fields
 * from the JSON keys through the setters, and NotificationAdapter reads title, content, time and
 * date to fill each row.
 */
package com.ixdeNo.core0level.notif;

import java.io.Serializable;

public class NotificationItem implements Serializable {
	private String id;
	private String title;
	private String content;
	private String image;
	/**
	 * Time and date are kept as the raw strings from "not_time" and "not_date", with no parsing.
	 */
	private String time;
	private String date;
	
	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setImage(String image) {
		this.image = image;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
