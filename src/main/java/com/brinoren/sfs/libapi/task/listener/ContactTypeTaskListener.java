/*
 * Declares the three outcome callbacks for a contact-type call: a ContactTypeResponseBean on
 * success, a maintenance case typed only as BaseResponseBean, and an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ContactTypeResponseBean;

public interface ContactTypeTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void contactTypeOnResponse(ContactTypeResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void contactTypeOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void contactTypeOnException(Exception exception);
}
