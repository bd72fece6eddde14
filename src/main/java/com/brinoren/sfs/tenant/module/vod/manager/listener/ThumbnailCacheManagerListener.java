/*
 * Callbacks for one thumbnail fetch: a response bean, an exception, or a not-found result without
 * arguments.
 */
package com.brinoren.sfs.tenant.module.vod.manager.listener;

import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;

public interface ThumbnailCacheManagerListener {
    void thumbnailOnResponse(ThumbnailResponseBean result);

    void thumbnailOnException(Exception ex);

    void thumbnailOn404();
}
