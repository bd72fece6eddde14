/*
 * Groups one titled list of movie entries with an item_seq, a hash tag name, a key id, a
 * GenreListResponseBean.key_info value and a total count; it matches music_info field for field
 * except for the element type of the list.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import com.brinoren.sfs.libapi.bean.response.GenreListResponseBean;

public class movie_info {

	private int item_seq;
	private String hash_tag_nm;
	/**
	 * getMovie_list hands back this same array, so writing into the returned array changes this
	 * object's list.
	 */
	private movie[] movie_list;
	/**
	 * Integer rather than int, so an absent key id stays null instead of reading as 0.
	 */
	private Integer key_id;
	private String section_name;
	private GenreListResponseBean.key_info key_info;
	private Integer total_count;

	public movie_info() {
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

	public movie[] getMovie_list() {
		return movie_list;
	}

	public void setMovie_list(movie[] movie_list) {
		this.movie_list = movie_list;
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
