/*
 * Groups one titled list of music entries with an item_seq, a hash tag name, a key id, a
 * GenreListResponseBean.key_info value and a total count, and every field is read and written
 * through plain accessors with no checks.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import com.brinoren.sfs.libapi.bean.response.GenreListResponseBean;

public class music_info {

	private int item_seq;
	private String hash_tag_nm;
	/**
	 * The getter returns this exact array, and the setter keeps the caller's array, so edits made
	 * on either side are shared.
	 */
	private music[] music_list;
	private Integer key_id;
	private String section_name;
	private GenreListResponseBean.key_info key_info;
	/**
	 * Integer, so an unset total stays null rather than 0; unboxing it into an int while it is
	 * null throws NullPointerException.
	 */
	private Integer total_count;

	public music_info() {
		super();
	}

	public int getItem_seq() {
		return item_seq;
	}

	public void setItem_seq(int item_seq) {
		this.item_seq = item_seq;
	}

	public String getHash_tag_nm() {
		return hash_tag_nm;
	}

	public void setHash_tag_nm(String hash_tag_nm) {
		this.hash_tag_nm = hash_tag_nm;
	}

	public music[] getMusic_list() {
		return music_list;
	}

	public void setMusic_list(music[] music_list) {
		this.music_list = music_list;
	}

	public Integer getKey_id() {
		return key_id;
	}

	public void setKey_id(Integer key_id) {
		this.key_id = key_id;
	}

	public String getSection_name() {
		return section_name;
	}

	public void setSection_name(String section_name) {
		this.section_name = section_name;
	}

	public GenreListResponseBean.key_info getKey_info() {
		return key_info;
	}

	public void setKey_info(GenreListResponseBean.key_info key_info) {
		this.key_info = key_info;
	}

	public Integer getTotal_count() {
		return total_count;
	}

	public void setTotal_count(Integer total_count) {
		this.total_count = total_count;
	}
}
