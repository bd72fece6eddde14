/*
 * Holds one titled section of items: a GenreListResponseBean.key_info value, a section name, an
 * array of live entries and a total count, each set and read through plain accessors with no
 * checks.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import com.brinoren.sfs.libapi.bean.response.GenreListResponseBean;

public class live_info {
	
	private GenreListResponseBean.key_info key_info;
	private String section_name;
	private live[] live_list;
	/**
	 * Integer rather than int, so a count that was never set stays null and can be told apart from
	 * a real count of 0.
	 */
	private Integer total_count;

	public live_info() {
		super();
	}

	public GenreListResponseBean.key_info getKey_info() {
		return key_info;
	}

	public void setKey_info(GenreListResponseBean.key_info key_info) {
		this.key_info = key_info;
	}

	public String getSection_name() {
		return section_name;
	}

	public void setSection_name(String section_name) {
		this.section_name = section_name;
	}

	public live[] getLive_list() {
		return live_list;
	}

	public void setLive_list(live[] live_list) {
		this.live_list = live_list;
	}

	public Integer getTotal_count() {
		return total_count;
	}

	public void setTotal_count(Integer total_count) {
		this.total_count = total_count;
	}
}
