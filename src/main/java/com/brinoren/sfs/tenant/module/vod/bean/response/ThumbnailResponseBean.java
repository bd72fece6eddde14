/*
 * Immutable pair of the request number and the path a fetched thumbnail sheet was saved to;
 * BaseBean makes it Serializable.
 */
package com.brinoren.sfs.tenant.module.vod.bean.response;

import com.brinoren.sfs.tenant.module.vod.bean.BaseBean;

/**
 * サムネイル取得結果。index はリクエスト番号、path は保存先。
 */
public class ThumbnailResponseBean implements BaseBean {

    private static final long serialVersionUID = -2169741003546521160L;

    private int index;
    private String path;

    public ThumbnailResponseBean(int index, String path) {
        this.index = index;
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }
}
