/*
 * Holds one news category as a serializable bean: its id, name and display style, plus an array of
 * feed_info entries with a total count.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class news_info implements Serializable {
	private static final long serialVersionUID = -3338138734269266236L;

	public static final int NEWS_LIST_VIEW_TYPE_LIST = 0;
	public static final int NEWS_LIST_VIEW_TYPE_TILE = 1;

	private int category_id;
	private String category_name;
	/**
	 * view_type is an int that starts at 0, which equals NEWS_LIST_VIEW_TYPE_LIST, so an instance
	 * never given a view type reads as the list style; setView_type accepts any int, not only 0 or
	 * 1.
	 */
	private int view_type;
	private feed_info[] feed_list;
	private Integer total_count;

	public news_info() {
		super();
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public int getView_type() {
		return view_type;
	}

	public void setView_type(int view_type) {
		this.view_type = view_type;
	}

	public feed_info[] getFeed_list() {
		return feed_list;
	}

	public void setFeed_list(feed_info[] feed_list) {
		this.feed_list = feed_list;
	}

	public Integer getTotal_count() {
		return total_count;
	}

	public void setTotal_count(Integer total_count) {
		this.total_count = total_count;
	}
}
