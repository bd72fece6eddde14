/*
 * Carries one message card's id, title, thumbnail and image URLs and a date string as a
 * serializable bean whose accessors store and return values unchanged.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class messagecard_info implements Serializable {
	/**
	 * A fixed serial version lets instances written by Java serialization read back after
	 * compatible edits; removing or retyping a field still changes the stream form.
	 */
	private static final long serialVersionUID = -7156016241356726395L;
	
	private int message_card_id;
	private String card_thumbnail_url;
	private String card_title;
	private String card_image_url;
	/**
	 * The date is kept as text, and nothing here parses it or checks its format.
	 */
	private String date;

	public messagecard_info() {
		super();
	}

	public int getMessage_card_id() {
		return message_card_id;
	}

	public void setMessage_card_id(int message_card_id) {
		this.message_card_id = message_card_id;
	}

	public String getCard_thumbnail_url() {
		return card_thumbnail_url;
	}

	public void setCard_thumbnail_url(String card_thumbnail_url) {
		this.card_thumbnail_url = card_thumbnail_url;
	}

	public String getCard_title() {
		return card_title;
	}

	public void setCard_title(String card_title) {
		this.card_title = card_title;
	}

	public String getCard_image_url() {
		return card_image_url;
	}

	public void setCard_image_url(String card_image_url) {
		this.card_image_url = card_image_url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
