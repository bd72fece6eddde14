/*
 * Describes one GET for a thumbnail sheet at a caller-given URL, and carries the shared result
 * map, seconds per frame, request number and cache directory for whoever handles the response.
 * Every field is transient, so serializing the bean keeps none of them.
 */
package com.brinoren.sfs.tenant.module.vod.bean.request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * サムネイル画像（5列×10行、1コマ interval 秒のシート）1枚の取得要求
 */
public class ThumbnailRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = 3319032850419317352L;

    /** シート1枚の列数・行数 */
    public static final int COLUMNS = 5;
    /**
     * One sheet holds 5 × 10 = 50 frames, so it spans 50 × interval seconds; at 3 seconds per
     * frame that is 150 seconds.
     */
    public static final int ROWS = 10;

    /** 取得結果の格納先（キー → ファイルパス） */
    private transient ConcurrentHashMap<Integer, String> thumbnails;
    private transient int interval;
    /** リクエスト番号（1始まり） */
    private transient int rn;
    private transient String url;
    private transient String cacheDir;

    /**
     * The map reference is stored as passed, so results written to it are visible to the caller
     * that made it.
     */
    public ThumbnailRequestBean(ConcurrentHashMap<Integer, String> thumbnails, int interval, int rn, String url, String cacheDir) {
        this.thumbnails = thumbnails;
        this.interval = interval;
        this.rn = rn;
        this.url = url;
        this.cacheDir = cacheDir;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_GET;
    }

    @Override
    protected String getRequestPath() {
        return url;
    }

    @Override
    public String getRequestURI() {
        return url;
    }

    public ConcurrentHashMap<Integer, String> getThumbnails() {
        return thumbnails;
    }

    public int getInterval() {
        return interval;
    }

    public int getRn() {
        return rn;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheDir() {
        return cacheDir;
    }
}
