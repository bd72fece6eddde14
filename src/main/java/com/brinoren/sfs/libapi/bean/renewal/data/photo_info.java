/*
 * Plain data holder for one photo section: a position code, a hashtag name, an array of
 * photo_album_list_info entries, a section key id and name, a GenreListResponseBean.key_info and a
 * total photo count. It only stores and returns values, with no checks. key_id and total_count are
 * Integer and stay null until set, while item_seq defaults to 0.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import com.brinoren.sfs.libapi.bean.response.GenreListResponseBean;

public class photo_info {

	/** 項目順(画面上部/0,画面下部/1,アイキャッチ/2,推薦/3) */
	private int item_seq;
	/** ハッシュタグ名 */
	private String hash_tag_nm;
	/** フォトデータの配列 */
	private photo_album_list_info[] photo_list;
	/** key_id */
	private Integer key_id;
	/** section名 */
	private String section_name;
	/** キーデータ**/
	private GenreListResponseBean.key_info key_info;

	/* フォトデータの総数 */
	private Integer total_count;

	/**
	 * Gets  項目順(画面上部/0,画面下部/1,アイキャッチ/2,推薦/3).
	 *
	 * @return the  項目順(画面上部/0,画面下部/1,アイキャッチ/2,推薦/3)
	 */
	public int getItem_seq() {
		return item_seq;
	}

	/**
	 * Sets  項目順(画面上部/0,画面下部/1,アイキャッチ/2,推薦/3).
	 *
	 * @param item_seq the  項目順(画面上部/0,画面下部/1,アイキャッチ/2,推薦/3)
	 */
	public void setItem_seq(int item_seq) {
		this.item_seq = item_seq;
	}

	/**
	 * ハッシュタグ名を取得
	 * @return ハッシュタグ名
	 */
	public String getHash_tag_nm() {
		return hash_tag_nm;
	}

	/**
	 * ハッシュタグ名を設定
	 * @param hash_tag_nm ハッシュタグ名
	 */
	public void setHash_tag_nm(String hash_tag_nm) {
		this.hash_tag_nm = hash_tag_nm;
	}

	/**
	 * Gets フォトデータの配列.
	 *
	 * @return the フォトデータの配列
	 */
	public photo_album_list_info[] getPhoto_list() {
		// Returns the stored array reference itself, so a caller that changes its elements changes
		// this object's data too.
		return photo_list;
	}

	/**
	 * Sets フォトデータの配列.
	 *
	 * @param photo_list the フォトデータの配列
	 */
	public void setPhoto_list(photo_album_list_info[] photo_list) {
		this.photo_list = photo_list;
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


	/**
	 * Set separately from photo_list, so nothing keeps it equal to the array's length.
	 */
	public Integer getTotal_count() {
		return total_count;
	}

	public void setTotal_count(Integer total_count) {
		this.total_count = total_count;
	}
}
