/*
 * Declares three outcome callbacks for this call: a ConfirmDeliveryMusicTrackResponseBean
 * response, a maintenance case typed as BaseResponseBean, and an Exception; the methods use the
 * prefix confirmDeliveredMusicTrack, which differs from the interface name.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ConfirmDeliveryMusicTrackResponseBean;

public interface ConfirmDeliveryMusicTrackTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void confirmDeliveredMusicTrackOnResponse(ConfirmDeliveryMusicTrackResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void confirmDeliveredMusicTrackOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void confirmDeliveredMusicTrackOnException(Exception exception);

}
