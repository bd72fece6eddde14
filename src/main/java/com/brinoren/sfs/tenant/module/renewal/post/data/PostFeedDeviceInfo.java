/*
 * Serializable record of one device media item; setDevice matches on fieldIndex to remove it, and
 * mediaType decides whether it counts as a video.
 */
package com.brinoren.sfs.tenant.module.renewal.post.data;

import java.io.Serializable;

/**
 * 端末内の写真・動画1件(MediaStore)
 */
public class PostFeedDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** MediaStore のID */
    public long fieldIndex;
    /** MediaStore.Files.FileColumns.MEDIA_TYPE_* */
    public int mediaType;
    /** 動画の長さ表示 */
    public String timeText;
    /** 動画の長さ(ミリ秒)。写真は -1 */
    public long movieTime;
    public String filePath;
}
