/*
 * Three outcomes of a thumbnail fetch: a response, an exception, or a 404; the two failure
 * callbacks also carry an rid string.
 */
package com.brinoren.sfs.tenant.module.vod.task.listener;

import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;

public interface SceneThumbnailTaskListener {
    void thumbnailOnResponse(ThumbnailResponseBean result);

    void thumbnailOnException(String rid, Exception ex);

    void thumbnailOn404(String rid);
}
