/*
 * Receives the outcome of getNPFSubttlListProcess on the UI thread: a map holding just the
 * requested language and its lines, or an exception.
 */
package com.brinoren.sfs.tenant.module.vod.helper.task.listener;

import com.brinoren.sfs.tenant.module.vod.helper.response.NPFCaptionResponseBean;

import java.util.List;
import java.util.Map;

public interface NPFGetSubttlListTaskListener {
    void getNPFSubttlListTaskOnResponse(Map<String, List<NPFCaptionResponseBean.TextlineAttr>> subttlMap);

    void getNPFSubttlListTaskOnException(Exception exception);
}
