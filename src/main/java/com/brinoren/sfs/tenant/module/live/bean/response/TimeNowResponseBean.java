/*
 * Holds the single server time value, time_now, behind a plain getter and setter.
 */
package com.brinoren.sfs.tenant.module.live.bean.response;

/**
 * サーバーの現在時刻
 */
public class TimeNowResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 2573012254581706914L;

	/** 現在時刻（UNIX 秒） */
	private long time_now;

	public long getTime_now() {
		return time_now;
	}

	public void setTime_now(long time_now) {
		this.time_now = time_now;
	}
}
