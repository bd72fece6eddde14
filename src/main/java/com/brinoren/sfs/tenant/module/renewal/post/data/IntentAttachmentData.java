/*
 * Serializable holder for one existing attachment; by default it has no type, thumbnail id -1, no
 * image URL and collection id 0.
 */
package com.brinoren.sfs.tenant.module.renewal.post.data;

import java.io.Serializable;

/**
 * 投稿画面へIntentで渡す添付データ(編集時の既存添付)。type は PostAttachmentData.ATTACHMENT_* 。
 */
public class IntentAttachmentData implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type = PostAttachmentData.ATTACHMENT_NONE;
    public int thumnailId = -1;
    public String image_url = null;
    public int collection_id = 0;
}
