/*
 * Bean for one book product entry: content and product identifiers, three image URLs, series and
 * product titles, kind and condition codes, publishing start and end dates as Strings, an
 * unlimited-viewing-after-purchase flag, composition info, display order, like count, a free flag
 * and a minimum-price label. It only holds values: no method checks or converts them, and it does
 * not implement Serializable.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class book {

	/*コンテンツID*/
	private int contents_id;
	/*商品コード*/
	private int products_cd;
	/*コンテンツ画像促大URL*/
	private String image_big_url;
	/*コンテンツ画像中URL*/
	private String image_mid_url;
	/*コンテンツ画像小URL*/
	private String image_small_url;
	/*本シリーズタイトル*/
	private String bseries_title;
	/*商品名*/
	private String products_nm;
	/*商品種別*/
	private int products_kind;
	/*状態*/
	private int condition;
	/*配信開始日*/
	private String publish_start_date;
	/*配信終了日*/
	private String publish_end_date;
	/*購入後無制限フラグ*/
	private int unlimited_viewing_flg;
	/*コンテンツ構成情報*/
	private String composed_info;
	/*表示順*/
	private int display_order;
	/*いいね数*/
	private int iine_count;

	/**
	 * free_flg is an int flag, so an entry never given a value reads as 0.
	 */
	private int free_flg;

	/**
	 * The minimum price is kept as display text, not a number, so this bean offers no price
	 * arithmetic or comparison.
	 */
	private String min_price_label;

	public int getFree_flg() {
		return free_flg;
	}

	public void setFree_flg(int free_flg) {
		this.free_flg = free_flg;
	}

	public String getMin_price_label() {
		return min_price_label;
	}

	public void setMin_price_label(String min_price_label) {
		this.min_price_label = min_price_label;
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

	/**
	 * Dates stay strings; nothing here parses or orders them, so a start later than the end is
	 * stored as given.
	 */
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

	/**
	 * Like free_flg, this flag is a plain int with no range enforced; the setter stores any value.
	 */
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

	/**
	 * Accepts any int, negatives included; nothing here counts or increments it.
	 */
	public int getIine_count() {
		return iine_count;
	}

	public void setIine_count(int iine_count) {
		this.iine_count = iine_count;
	}

}
