/*
 * Describes one photo item with identifiers, three image URL sizes, a title, a product name and
 * kind, a publishing window, ordering and a count, each behind a getter and setter with no checks.
 * Unlike movie and music, it has no price fields.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class photo {
	
	private int contents_id;
	private int products_cd;
	private String image_big_url;
	private String image_mid_url;
	private String image_small_url;
	/**
	 * The title field here is bseries_title, so its accessors are getBseries_title and
	 * setBseries_title; code that reads series_title, as on movie, must use these names for photo.
	 */
	private String bseries_title;
	private String products_nm;
	private int products_kind;
	/**
	 * condition and products_kind take any int without checking, and both read 0 until set.
	 */
	private int condition;
	/**
	 * Publish dates are held as text only, and nothing here parses or compares them.
	 */
	private String publish_start_date;
	private String publish_end_date;
	/**
	 * unlimited_viewing_flg is an int, so values other than 0 and 1 are stored as given.
	 */
	private int unlimited_viewing_flg;
	/**
	 * composed_info is free text stored unchanged.
	 */
	private String composed_info;
	private int display_order;
	/**
	 * iine_count and display_order both default to 0 on a new instance.
	 */
	private int iine_count;

	public photo() {
		super();
	}

	public int getContents_id() {
		return contents_id;
	}

	public void setContents_id(int contents_id) {
		this.contents_id = contents_id;
	}

	public int getProducts_cd() {
		return products_cd;
	}

	public void setProducts_cd(int products_cd) {
		this.products_cd = products_cd;
	}

	public String getImage_big_url() {
		return image_big_url;
	}

	public void setImage_big_url(String image_big_url) {
		this.image_big_url = image_big_url;
	}

	public String getImage_mid_url() {
		return image_mid_url;
	}

	public void setImage_mid_url(String image_mid_url) {
		this.image_mid_url = image_mid_url;
	}

	public String getImage_small_url() {
		return image_small_url;
	}

	public void setImage_small_url(String image_small_url) {
		this.image_small_url = image_small_url;
	}

	public String getBseries_title() {
		return bseries_title;
	}

	public void setBseries_title(String bseries_title) {
		this.bseries_title = bseries_title;
	}

	public String getProducts_nm() {
		return products_nm;
	}

	public void setProducts_nm(String products_nm) {
		this.products_nm = products_nm;
	}

	public int getProducts_kind() {
		return products_kind;
	}

	public void setProducts_kind(int products_kind) {
		this.products_kind = products_kind;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public String getPublish_start_date() {
		return publish_start_date;
	}

	public void setPublish_start_date(String publish_start_date) {
		this.publish_start_date = publish_start_date;
	}

	public String getPublish_end_date() {
		return publish_end_date;
	}

	public void setPublish_end_date(String publish_end_date) {
		this.publish_end_date = publish_end_date;
	}

	public int getUnlimited_viewing_flg() {
		return unlimited_viewing_flg;
	}

	public void setUnlimited_viewing_flg(int unlimited_viewing_flg) {
		this.unlimited_viewing_flg = unlimited_viewing_flg;
	}

	public String getComposed_info() {
		return composed_info;
	}

	public void setComposed_info(String composed_info) {
		this.composed_info = composed_info;
	}

	public int getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}

	public int getIine_count() {
		return iine_count;
	}

	public void setIine_count(int iine_count) {
		this.iine_count = iine_count;
	}
}
