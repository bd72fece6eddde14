/*
 * Callback contract for the external ID SP login request: the ExternalIdSPLoginResponseBean
 * arrives on a normal reply, a BaseResponseBean through externalIdSPLoginOnMentenance during
 * maintenance, and any raised Exception through externalIdSPLoginOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ExternalIdSPLoginResponseBean;

public interface ExternalIdSPLoginTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void externalIdSPLoginOnResponse(ExternalIdSPLoginResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void externalIdSPLoginOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void externalIdSPLoginOnException(Exception exception);
}
