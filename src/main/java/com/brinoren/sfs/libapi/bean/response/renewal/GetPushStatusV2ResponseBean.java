/*
 * Carries the push notification settings reply: DataAttr holds six on/off flags, one per
 * notification kind, each read and written through its own getter and setter.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * プッシュ通知設定取得(V2)のレスポンス（各フラグ 1:ON / 0:OFF）
 */
public class GetPushStatusV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -259984561141482322L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Each flag is a boxed Integer, so a flag missing from the reply reads as null, which is
	 * neither 1 (ON) nor 0 (OFF); callers must treat null as its own case or pick a default before
	 * unboxing.
	 */
	public static class DataAttr {
		/**
		 * Comparing any of these flags directly with an int unboxes it and throws on null.
		 */
		private Integer officialnews_push_flg;
		private Integer messagecard_push_flg;
		private Integer notification_push_flg;
		private Integer information_push_flg;
		private Integer osusumeactivity_push_flg;
		private Integer badge_push_flg;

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

		public Integer getOsusumeactivity_push_flg() {
			return osusumeactivity_push_flg;
		}

		public void setOsusumeactivity_push_flg(Integer osusumeactivity_push_flg) {
			this.osusumeactivity_push_flg = osusumeactivity_push_flg;
		}

		public Integer getBadge_push_flg() {
			return badge_push_flg;
		}

		public void setBadge_push_flg(Integer badge_push_flg) {
			this.badge_push_flg = badge_push_flg;
		}
	}
}
