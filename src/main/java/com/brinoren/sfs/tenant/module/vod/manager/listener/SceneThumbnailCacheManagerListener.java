/*
 * Callbacks for a scene thumbnail: a response bean, or a failure or 404 identified by the
 * request's rid.
 */
package com.brinoren.sfs.tenant.module.vod.manager.listener;

import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;

public interface SceneThumbnailCacheManagerListener {
    void thumbnailOnResponse(ThumbnailResponseBean result);

    void thumbnailOnException(String rid, Exception ex);

    void thumbnailOn404(String rid);
}
