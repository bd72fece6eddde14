/*
 * Receives each putvlProcess outcome on the UI thread: the decoded reply even when rcd signals
 * failure, an exception, or the limit notice.
 */
package com.brinoren.sfs.tenant.module.vod.helper.task.listener;

import com.brinoren.sfs.tenant.module.vod.helper.response.NPFPutvlResponseBean;

public interface NPFPutvlTaskListener {
    void npfPutvlOnResponse(NPFPutvlResponseBean npfPutvlResponse);

    /** API失敗回数超過時 */
    void npfFailureLimitExceeded();

    void npfPutvlOnException(Exception exception);
}
