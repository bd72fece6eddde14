/*
 * Describes one movie item with identifiers, image URLs, titles, pricing, a publishing window,
 * ordering and several int settings, each held in a private field behind a getter and setter pair.
 * No accessor validates or links fields, so every value reads back exactly as it was last set. A
 * new instance holds 0 in each int field and null in each String field.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class movie {
	
	/**
	 * contents_id and products_cd are separate ints; setting one leaves the other unchanged.
	 */
	private int contents_id;
	private int products_cd;
	/**
	 * The three sized image URLs are independent, so none falls back to another when it is null.
	 */
	private String image_big_url;
	private String image_mid_url;
	private String image_small_url;
	private String series_title;
	private String products_nm;
	/**
	 * price is a plain int with no currency or tax handling, and min_price_label is a separate
	 * string that is not derived from it.
	 */
	private int price;
	private int products_kind;
	private int label_type;
	private String min_price_label;
	/**
	 * condition, products_kind and label_type are unchecked ints, so any value, including a
	 * negative one, is stored as given.
	 */
	private int condition;
	/**
	 * Publish dates stay Strings, and this class neither parses them nor compares them as a
	 * window.
	 */
	private String publish_start_date;
	private String publish_end_date;
	/**
	 * The *_flg fields are ints rather than booleans, so values other than 0 and 1 are accepted,
	 * and an unset one reads as 0.
	 */
	private int hd_resolution_flg;
	private int unlimited_viewing_flg;
	private int recommend_flg;
	private String composed_info;
	/**
	 * display_order defaults to 0, so items that were never given an order all tie at 0.
	 */
	private int display_order;
	private int post_count;
	private String key_image_url;
	private int free_flg;

	public movie() {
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

	public String getSeries_title() {
		return series_title;
	}

	public void setSeries_title(String series_title) {
		this.series_title = series_title;
	}

	public String getProducts_nm() {
		return products_nm;
	}

	public void setProducts_nm(String products_nm) {
		this.products_nm = products_nm;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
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

	public int getLabel_type() {
		return label_type;
	}

	public void setLabel_type(int label_type) {
		this.label_type = label_type;
	}

	public int getHd_resolution_flg() {
		return hd_resolution_flg;
	}

	public void setHd_resolution_flg(int hd_resolution_flg) {
		this.hd_resolution_flg = hd_resolution_flg;
	}
	
	public int getRecommend_flg() {
		return recommend_flg;
	}

	public void setRecommend_flg(int recommend_flg) {
		this.recommend_flg = recommend_flg;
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

	public int getPost_count() {
		return post_count;
	}

	public void setPost_count(int post_count) {
		this.post_count = post_count;
	}

	public String getKey_image_url() {
		return key_image_url;
	}

	public void setKey_image_url(String key_image_url) {
		this.key_image_url = key_image_url;
	}

	public String getMin_price_label() {
		return min_price_label;
	}

	public void setMin_price_label(String min_price_label) {
		this.min_price_label = min_price_label;
	}

	public int getFree_flg() {
		return free_flg;
	}

	public void setFree_flg(int free_flg) {
		this.free_flg = free_flg;
	}
}
