/*
 * Describes one music item: identifiers, three image URL sizes, title and artist text with
 * companion _kn strings, label and rights text, a publishing window, two price ints, ordering and
 * a count, each in a private field with a getter and setter. No accessor validates or derives
 * anything, so a new instance reads 0 for every int and null for every String until it is set.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class music {
	
	/**
	 * contents_id and products_cd are independent ints, and setting one never touches the other.
	 */
	private int contents_id;
	private int products_cd;
	private String image_big_url;
	private String image_mid_url;
	private String image_small_url;
	private String products_nm;
	private int products_kind;
	/**
	 * title and title_kn are stored separately, so setting title never fills title_kn; the same
	 * holds for artist and artist_kn.
	 */
	private String title;
	private String title_kn;
	private String artist;
	private String artist_kn;
	/**
	 * release_year is a String, so a year is kept as text and is never range-checked.
	 */
	private String release_year;
	private String caption;
	private String label_nm;
	private String copyright;
	private String master_license;
	/**
	 * condition and products_kind accept any int without checking it.
	 */
	private int condition;
	/**
	 * Publish dates are Strings that this class neither parses nor orders.
	 */
	private String publish_start_date;
	private String publish_end_date;
	/**
	 * price and price_without_tax are set independently, and nothing keeps them consistent:
	 * setting price to 1100 leaves price_without_tax at whatever it held before, which is 0 on a
	 * new instance.
	 */
	private int price;
	private int price_without_tax;
	/**
	 * min_price_label is separate text and is not computed from either price.
	 */
	private String min_price_label;
	/**
	 * unlimited_viewing_flg and free_flg are ints rather than booleans, so any value is accepted,
	 * and an unset one reads as 0.
	 */
	private int unlimited_viewing_flg;
	private int display_order;
	/**
	 * iine_count is an int counter, and no lower bound is enforced on it.
	 */
	private int iine_count;
	private int free_flg;

	public music() {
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_kn() {
		return title_kn;
	}

	public void setTitle_kn(String title_kn) {
		this.title_kn = title_kn;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtist_kn() {
		return artist_kn;
	}

	public void setArtist_kn(String artist_kn) {
		this.artist_kn = artist_kn;
	}

	public String getRelease_year() {
		return release_year;
	}

	public void setRelease_year(String release_year) {
		this.release_year = release_year;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getLabel_nm() {
		return label_nm;
	}

	public void setLabel_nm(String label_nm) {
		this.label_nm = label_nm;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getMaster_license() {
		return master_license;
	}

	public void setMaster_license(String master_license) {
		this.master_license = master_license;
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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice_without_tax() {
		return price_without_tax;
	}

	public void setPrice_without_tax(int price_without_tax) {
		this.price_without_tax = price_without_tax;
	}

	public int getUnlimited_viewing_flg() {
		return unlimited_viewing_flg;
	}

	public void setUnlimited_viewing_flg(int unlimited_viewing_flg) {
		this.unlimited_viewing_flg = unlimited_viewing_flg;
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
