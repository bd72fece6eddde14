/*
 * Receives ThumbnailTask results on the UI thread from onPostExecute: a response bean, the caught
 * exception, or an HTTP 404.
 */
package com.brinoren.sfs.tenant.module.vod.task.listener;

import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;

public interface ThumbnailTaskListener {
    void thumbnailOnResponse(ThumbnailResponseBean result);

    void thumbnailOnException(Exception ex);

    void thumbnailOn404();
}
