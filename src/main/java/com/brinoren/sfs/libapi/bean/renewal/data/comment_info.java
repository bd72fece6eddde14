/*
 * Serializable comment on a post: a kind code, a sequence number, the posting user, a date, text,
 * a stamp image URL, an attachment_contents_info, a delete flag and an array of reply comments of
 * this same class, so replies nest as deep as the data supplies. Getters return the stored
 * references directly, so callers share the reply array and attachment with this object.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class comment_info implements Serializable {

    private static final long serialVersionUID = -7225963496617725294L;

    /**
     * Kind codes for comment_kind; the free-comment value 0 is also the int default, so a comment
     * whose kind was never set reads as a free comment.
     */
    public static final int COMMENT_KIND_FREE_COMMENT = 0;
    public static final int COMMENT_KIND_FORMAL_COMMENT = 1;
    public static final int COMMENT_KIND_STAMP = 2;
    public static final int COMMENT_KIND_TEXT_USER_PHOTO = 3;
    public static final int COMMENT_KIND_TEXT_COLLECTION = 4;

    private int comment_kind;
    private int comment_seq;
    /**
     * The field shares its name with its type user_info; Java resolves the type name in
     * declarations, so the getter and setter compile with user_info as both type and name.
     */
    private user_info user_info;
    private String actual_date;
    private String comment;
    private String stamp_url;
    private attachment_contents_info contents;
    private comment_info[] reply_comment_list;
    /**
     * An int flag starting at 0; nothing in this class hides or removes a comment when it changes.
     */
    private int delete_flag;

    public int getComment_seq() {
        return comment_seq;
    }

    public void setComment_seq(int comment_seq) {
        this.comment_seq = comment_seq;
    }

    public int getComment_kind() {
        return comment_kind;
    }

    public void setComment_kind(int comment_kind) {
        this.comment_kind = comment_kind;
    }

    public user_info getUser_info() {
        return user_info;
    }

    public void setUser_info(user_info user_info) {
        this.user_info = user_info;
    }

    public String getActual_date() {
        return actual_date;
    }

    public void setActual_date(String actual_date) {
        this.actual_date = actual_date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStamp_url() {
        return stamp_url;
    }

    public void setStamp_url(String stamp_url) {
        this.stamp_url = stamp_url;
    }

    public attachment_contents_info getContents() {
        return contents;
    }

    public void setContents(attachment_contents_info contents) {
        this.contents = contents;
    }

    public comment_info[] getReply_comment_list() {
        return reply_comment_list;
    }

    public void setReply_comment_list(comment_info[] reply_comment_list) {
        this.reply_comment_list = reply_comment_list;
    }

    public int getDelete_flag() {
        return delete_flag;
    }

    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

}
