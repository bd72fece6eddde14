/*
 * Holds one entry of an activity history as a serializable bean: an int history kind, a date kept
 * as a String, and references to a history_feed_info and a history_contents_info object. Getters
 * and setters only store and return these fields, with no checks or conversion, and the int kind
 * reads 0 until set.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class activity_history_info implements Serializable {

    /**
     * Fixed stream identifier; changing it makes previously serialized instances of this class
     * fail to deserialize.
     */
    private static final long serialVersionUID = -4884611078788375903L;

    /* 履歴タイプ */
    private int history_kind;
    /* 履歴日付 */
    private String history_date;
    /* フィード情報 */
    private history_feed_info history_feed;
    /* もとづくコメント詳細・画像・シーン */
    private history_contents_info history_contents;

    public int getHistory_kind() {
        return history_kind;
    }

    public void setHistory_kind(int history_kind) {
        this.history_kind = history_kind;
    }

    public String getHistory_date() {
        return history_date;
    }

    public void setHistory_date(String history_date) {
        this.history_date = history_date;
    }

    public history_feed_info getHistory_feed() {
        return history_feed;
    }

    public void setHistory_feed(history_feed_info history_feed) {
        this.history_feed = history_feed;
    }

    public history_contents_info getHistory_contents() {
        return history_contents;
    }

    public void setHistory_contents(history_contents_info history_contents) {
        this.history_contents = history_contents;
    }

}
