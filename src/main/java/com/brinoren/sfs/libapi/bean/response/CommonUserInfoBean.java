/*
 * A shared user entry with two numeric identifiers, a nickname and an icon string; other response
 * types, such as the blocked-member entry, extend it to reuse these fields.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * ユーザー一覧で共通のユーザー情報
 */
public class CommonUserInfoBean implements Serializable {
	private static final long serialVersionUID = -310330455224812607L;

	/**
	 * membership_id and membership_number are separate Integer fields, and nothing here relates
	 * one to the other.
	 */
	private Integer membership_id;
	private Integer membership_number;
	private String nickname;
	private String icon;

	public Integer getMembership_id() {
		return membership_id;
	}
	public void setMembership_id(Integer membership_id) {
		this.membership_id = membership_id;
	}

	public Integer getMembership_number() {
		return membership_number;
	}
	public void setMembership_number(Integer membership_number) {
		this.membership_number = membership_number;
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
