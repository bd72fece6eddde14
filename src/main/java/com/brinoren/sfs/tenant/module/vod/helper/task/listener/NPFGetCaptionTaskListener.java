/*
 * Receives the outcome of getCaptionProcess on the UI thread: the parsed caption bean, or the
 * fetch or parse exception.
 */
package com.brinoren.sfs.tenant.module.vod.helper.task.listener;

import com.brinoren.sfs.tenant.module.vod.helper.response.NPFCaptionResponseBean;

public interface NPFGetCaptionTaskListener {
    void getNPFCaptionTaskOnResponse(NPFCaptionResponseBean npfCaptionResponseBean);

    void getNPFCaptionTaskOnException(Exception exception);
}
