/*
 * Serializable value for one membership card, whose three values are fixed in the constructor and
 * exposed only through getters, with no setters.
 */
package com.brinoren.sfs.tenant.module.mypage.data;

import java.io.Serializable;

/**
 * 会員証1枚分の表示データ
 */
public class MemberCertData implements Serializable {

	/**
	 * Fixed serial version so serialized forms stay readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 会員番号 */
	private Integer membershipId;

	/** ニックネーム */
	private String nickName;

	/** 入会日 */
	private String admissionDate;

	public MemberCertData(Integer membershipId, String nickName, String admissionDate) {
		this.membershipId = membershipId;
		this.nickName = nickName;
		this.admissionDate = admissionDate;
	}

	public Integer getMembershipId() {
		return membershipId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAdmissionDate() {
		return admissionDate;
	}
}
