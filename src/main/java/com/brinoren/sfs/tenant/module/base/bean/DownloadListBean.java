/*
 * Mutable holder for one photo download request. It carries the photo's IDs, URLs, display text
 * and price together with its album's image, title, price, free flag, start date and condition. It
 * has only getters and setters. equals is not overridden, so two beans for the same pair are
 * distinct objects and are matched through getKey.
 */
package com.brinoren.sfs.tenant.module.base.bean;

/**
 * 写真ダウンロード待ち行列の1件
 * アルバムのコンテンツIDと写真のコンテンツIDの組 (getKey) で識別します。
 */
public class DownloadListBean {

	/** アルバムのコンテンツID */
	private int albumContentsId;
	/** 写真のコンテンツID */
	private int contentsId;
	/** サムネイル画像のURL */
	private String downloadThumbUrl;
	/** 画像のURL */
	private String dwonloadUrl;
	/** 保存するファイル名 (未設定は null) */
	private String fileName;
	/** タイトル */
	private String name;
	/** キャプション */
	private String caption;
	/** スライド番号 */
	private int slide_no;
	/** 価格 (0 は無料) */
	private int price;
	/** アルバム画像のURL */
	private String albumImageUrl;
	/** アルバムのタイトル */
	private String albumTitle;
	/** アルバムの価格 */
	private int albumPrice;
	/** アルバムが無料か */
	private boolean albumIsFree;
	/** アルバムの公開開始日 */
	private String albumStartDate;
	/** アルバムの状態 */
	private int albumCondition;

	/**
	 * 識別キー (FileManager.getKeyStr と同じ形式)
	 */
	public String getKey() {
		// Album 12 and photo 34 give "12_34", the same text FileManager.getKeyStr builds from
		// those two IDs.
		return String.valueOf(albumContentsId) + "_" + String.valueOf(contentsId);
	}

	/**
	 * Like every int field here it stays 0 until set, so a fresh bean's key is "0_0".
	 */
	public int getAlbumContentsId() {
		return albumContentsId;
	}

	public void setAlbumContentsId(int albumContentsId) {
		this.albumContentsId = albumContentsId;
	}

	public int getContentsId() {
		return contentsId;
	}

	public void setContentsId(int contentsId) {
		this.contentsId = contentsId;
	}

	public String getDownloadThumbUrl() {
		return downloadThumbUrl;
	}

	public void setDownloadThumbUrl(String downloadThumbUrl) {
		this.downloadThumbUrl = downloadThumbUrl;
	}

	public String getDwonloadUrl() {
		return dwonloadUrl;
	}

	public void setDwonloadUrl(String dwonloadUrl) {
		this.dwonloadUrl = dwonloadUrl;
	}

	/**
	 * Null until setFileName is called, as with every String field here.
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getSlide_no() {
		return slide_no;
	}

	public void setSlide_no(int slide_no) {
		this.slide_no = slide_no;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getAlbumImageUrl() {
		return albumImageUrl;
	}

	public void setAlbumImageUrl(String albumImageUrl) {
		this.albumImageUrl = albumImageUrl;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}

	public int getAlbumPrice() {
		return albumPrice;
	}

	public void setAlbumPrice(int albumPrice) {
		this.albumPrice = albumPrice;
	}

	public boolean getAlbumIsFree() {
		return albumIsFree;
	}

	public void setAlbumIsFree(boolean albumIsFree) {
		this.albumIsFree = albumIsFree;
	}

	public String getAlbumStartDate() {
		return albumStartDate;
	}

	public void setAlbumStartDate(String albumStartDate) {
		this.albumStartDate = albumStartDate;
	}

	public int getAlbumCondition() {
		return albumCondition;
	}

	public void setAlbumCondition(int albumCondition) {
		this.albumCondition = albumCondition;
	}

}
