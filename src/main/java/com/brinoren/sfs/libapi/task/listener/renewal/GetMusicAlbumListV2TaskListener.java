/*
 * Receives the outcome of a GetMusicAlbumListV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetMusicAlbumListV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetMusicAlbumListV2ResponseBean.
 */
public interface GetMusicAlbumListV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetMusicAlbumListV2OnResponse(GetMusicAlbumListV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetMusicAlbumListV2OnMaintenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetMusicAlbumListV2OnException(Exception exception);

}
