package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

/**
 * Serializable badge entry with a numeric id, an image URL and caption text. No value is checked.
 */
public class badge_info implements Serializable{

	private static final long serialVersionUID = 1223298466111682298L;

	/*バッジID*/
	private int badge_id;
	/*バッジ画像URL*/
	private String badge_url;
	/*バッジ説明*/
	private String caption;

	public int getBadge_id() {
		return badge_id;
	}
	public void setBadge_id(int badge_id) {
		this.badge_id = badge_id;
	}
	public String getBadge_url() {
		return badge_url;
	}
	public void setBadge_url(String badge_url) {
		this.badge_url = badge_url;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
}
