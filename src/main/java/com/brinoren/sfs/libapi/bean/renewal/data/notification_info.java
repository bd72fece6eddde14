/*
 * Carries one notification as a serializable bean: a feed type, an article number, a display
 * order, a notification type, and icon and nickname strings, each stored and returned without
 * checks.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class notification_info implements Serializable {
	/**
	 * An explicit serial version keeps the stream identity stable across compatible edits to this
	 * class.
	 */
	private static final long serialVersionUID = -7339210545052962395L;

	/**
	 * The four int fields start at 0 on a new instance, so a notification with no type set reads
	 * as type 0.
	 */
	private int feed_type;
	private int article_no;
	private int disp_order;
	private int notification_type;
	private String icon;
	private String nickname;

	public notification_info() {
		super();
	}

	public int getArticle_no() {
		return article_no;
	}

	public void setArticle_no(int article_no) {
		this.article_no = article_no;
	}

	public int getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(int feed_type) {
		this.feed_type = feed_type;
	}

	public int getDisp_order() {
		return disp_order;
	}

	public void setDisp_order(int disp_order) {
		this.disp_order = disp_order;
	}

	public int getNotification_type() {
		return notification_type;
	}

	public void setNotification_type(int notification_type) {
		this.notification_type = notification_type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
