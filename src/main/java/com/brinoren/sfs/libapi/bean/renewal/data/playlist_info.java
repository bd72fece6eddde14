package com.brinoren.sfs.libapi.bean.renewal.data;

/**
 * Holder with no checks. Int fields read as 0 when never set, so a 0 cannot be told apart from a
 * missing value.
 */
public class playlist_info {

	/** プレイリストID */
	private int playlist_id;
	/** 画像URL_LARGE */
	private String image_big_url;
	/** 画像URL_MID */
	private String image_mid_url;
	/** 画像URL_SMALL */
	private String image_small_url;
	/** プレイリストタイトル */
	private String title;
	/** 0/一般プレイリスト/1/BNプレイリスト、オフィシャルプレイリスト */
	private int owner;
	/** 1/資格を持つユーザー */
	private int official_flag;
	/** アイコンURL */
	private String icon;
	/** ユーザーニックネーム */
	private String nickname;
	/** BONYユーザーネーム */
	private int owner_membership_number;
	/** プレイリストキャプション */
	private String caption;
	/** プレイリスト再生数 */
	private int playlist_count;
	/** お気に入り数 */
	private int favorite;

	public int getPlaylist_id() {
		return playlist_id;
	}

	public void setPlaylist_id(int playlist_id) {
		this.playlist_id = playlist_id;
	}

	/**
	 * Gets 画像URL_LARGE.
	 *
	 * @return the 画像URL_LARGE
	 */
	public String getImage_big_url() {
		// This is one of three image sizes kept side by side, and none falls back to another when
		// it is null.
		return image_big_url;
	}

	/**
	 * Sets 画像URL_LARGE.
	 *
	 * @param image_big_url the 画像URL_LARGE
	 */
	public void setImage_big_url(String image_big_url) {
		this.image_big_url = image_big_url;
	}

	/**
	 * Gets 画像URL_MID.
	 *
	 * @return the 画像URL_MID
	 */
	public String getImage_mid_url() {
		return image_mid_url;
	}

	/**
	 * Sets 画像URL_MID.
	 *
	 * @param image_mid_url the 画像URL_MID
	 */
	public void setImage_mid_url(String image_mid_url) {
		this.image_mid_url = image_mid_url;
	}

	/**
	 * Gets 画像URL_SMALL.
	 *
	 * @return the 画像URL_SMALL
	 */
	public String getImage_small_url() {
		return image_small_url;
	}

	/**
	 * Sets 画像URL_SMALL.
	 *
	 * @param image_small_url the 画像URL_SMALL
	 */
	public void setImage_small_url(String image_small_url) {
		this.image_small_url = image_small_url;
	}

	/**
	 * Gets プレイリストタイトル.
	 *
	 * @return the プレイリストタイトル
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets プレイリストタイトル.
	 *
	 * @param title the プレイリストタイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets 0/一般プレイリスト/1/BNプレイリスト、オフィシャルプレイリスト.
	 *
	 * @return the 0/一般プレイリスト/1/BNプレイリスト、オフィシャルプレイリスト
	 */
	public int getOwner() {
		// 0 is also the default, so an unset owner reads as a general playlist.
		return owner;
	}

	/**
	 * Sets 0/一般プレイリスト/1/BNプレイリスト、オフィシャルプレイリスト.
	 *
	 * @param owner the 0/一般プレイリスト/1/BNプレイリスト、オフィシャルプレイリスト
	 */
	public void setOwner(int owner) {
		this.owner = owner;
	}

	/**
	 * Gets 1/資格を持つユーザー.
	 *
	 * @return the 1/資格を持つユーザー
	 */
	public int getOfficial_flag() {
		// Only 1 has a stated meaning here. Any other value, including the default 0, gets no
		// special handling in this class.
		return official_flag;
	}

	/**
	 * Sets 1/資格を持つユーザー.
	 *
	 * @param official_flag the 1/資格を持つユーザー
	 */
	public void setOfficial_flag(int official_flag) {
		this.official_flag = official_flag;
	}

	/**
	 * Gets アイコンURL.
	 *
	 * @return the アイコンURL
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * Sets アイコンURL.
	 *
	 * @param icon the アイコンURL
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Gets ユーザーニックネーム.
	 *
	 * @return the ユーザーニックネーム
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * Sets ユーザーニックネーム.
	 *
	 * @param nickname the ユーザーニックネーム
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Gets BONYユーザーネーム.
	 *
	 * @return the BONYユーザーネーム
	 */
	public int getOwner_membership_number() {
		// Whatever the comment calls it, this holds an int, not text.
		return owner_membership_number;
	}

	/**
	 * Sets BONYユーザーネーム.
	 *
	 * @param owner_membership_number the BONYユーザーネーム
	 */
	public void setOwner_membership_number(int owner_membership_number) {
		this.owner_membership_number = owner_membership_number;
	}

	/**
	 * Gets プレイリストキャプション.
	 *
	 * @return the プレイリストキャプション
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * Sets プレイリストキャプション.
	 *
	 * @param caption the プレイリストキャプション
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Gets プレイリスト再生数.
	 *
	 * @return the プレイリスト再生数
	 */
	public int getPlaylist_count() {
		return playlist_count;
	}

	/**
	 * Sets プレイリスト再生数.
	 *
	 * @param playlist_count the プレイリスト再生数
	 */
	public void setPlaylist_count(int playlist_count) {
		this.playlist_count = playlist_count;
	}

	/**
	 * Gets お気に入り数.
	 *
	 * @return the お気に入り数
	 */
	public int getFavorite() {
		return favorite;
	}

	/**
	 * Sets お気に入り数.
	 *
	 * @param favorite the お気に入り数
	 */
	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

}
