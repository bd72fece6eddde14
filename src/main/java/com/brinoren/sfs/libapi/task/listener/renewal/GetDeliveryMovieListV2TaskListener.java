/*
 * Receives the outcome of a GetDeliveryMovieListV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetDeliveryMovieListV2ResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so GetDeliveryMovieListV2ResponseBean
 * fields are not reachable through that parameter.
 */
public interface GetDeliveryMovieListV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetDeliveryMovieListV2OnResponse(GetDeliveryMovieListV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetDeliveryMovieListV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetDeliveryMovieListV2OnException(Exception exception);
}
