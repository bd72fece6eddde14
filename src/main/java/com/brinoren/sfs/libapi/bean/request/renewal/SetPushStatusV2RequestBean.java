/*
 * Carries a device's push settings for one update call: the OS type and token, followed by six
 * separate flag fields, one for each category named in the fields. Unlike the search beans, it is
 * sent by POST, to a path ending in v2/setPushStatus.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * プッシュ通知設定(v2)のリクエストデータ
 */
public class SetPushStatusV2RequestBean extends BaseRequestBean {
	/**
	 * Serialization stamp, kept fixed across edits.
	 */
	private static final long serialVersionUID = 3728662249031129503L;

	/**
	 * The OS type is a numeric code; this bean does not define which value stands for which OS.
	 */
	private Integer os_type;
	/**
	 * The token string is stored as given; no format check is made here.
	 */
	private String token;
	/**
	 * Each flag is a boxed Integer, so a category can be left null and kept apart from an explicit
	 * 0; this bean does not check the allowed values.
	 */
	private Integer officialnews_push_flg;
	private Integer messagecard_push_flg;
	private Integer notification_push_flg;
	private Integer information_push_flg;
	private Integer badge_push_flg;
	private Integer osusumeactivity_push_flg;

	public Integer getOs_type() {
		return os_type;
	}
	public void setOs_type(Integer os_type) {
		this.os_type = os_type;
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	public Integer getOfficialnews_push_flg() {
		return officialnews_push_flg;
	}
	public void setOfficialnews_push_flg(Integer officialnews_push_flg) {
		this.officialnews_push_flg = officialnews_push_flg;
	}

	public Integer getMessagecard_push_flg() {
		return messagecard_push_flg;
	}
	public void setMessagecard_push_flg(Integer messagecard_push_flg) {
		this.messagecard_push_flg = messagecard_push_flg;
	}

	public Integer getNotification_push_flg() {
		return notification_push_flg;
	}
	public void setNotification_push_flg(Integer notification_push_flg) {
		this.notification_push_flg = notification_push_flg;
	}

	public Integer getInformation_push_flg() {
		return information_push_flg;
	}
	public void setInformation_push_flg(Integer information_push_flg) {
		this.information_push_flg = information_push_flg;
	}

	public Integer getBadge_push_flg() {
		return badge_push_flg;
	}
	public void setBadge_push_flg(Integer badge_push_flg) {
		this.badge_push_flg = badge_push_flg;
	}

	public Integer getOsusumeactivity_push_flg() {
		return osusumeactivity_push_flg;
	}
	public void setOsusumeactivity_push_flg(Integer osusumeactivity_push_flg) {
		this.osusumeactivity_push_flg = osusumeactivity_push_flg;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/v2/setPushStatus"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}
}
