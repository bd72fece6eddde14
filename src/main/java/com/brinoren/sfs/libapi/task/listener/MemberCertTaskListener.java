/*
 * Callback contract for the member cert request: memberCertOnResponse takes the
 * MemberCertResponseBean, memberCertOnMentenance takes a BaseResponseBean during maintenance, and
 * memberCertOnException takes the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;

public interface MemberCertTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void memberCertOnResponse(MemberCertResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void memberCertOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void memberCertOnException(Exception exception);
}
