/*
 * Holds one comment's fields as read-only values built by CommentModelMapper. The reply array is
 * kept in its raw response form.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean;

import java.io.Serializable;

/**
 * コメント
 */
public class CommentModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Integer id;
    /**
     * Nullable; the mapper passes it through unchanged.
     */
    private final Integer parent_comment_id;
    /** 投稿者区分(1:自分) */
    private final int owner;
    private final String nickname;
    private final String actualDate;
    private final String comment;
    private final String icon;
    /**
     * Receives 0 from the mapper when the response has no membership id.
     */
    private final int membershipId;
    /** 返信コメント */
    private final FCTFeedCommentListResponseBean.Comment_list_info[] comment_list_info;

    /**
     * The reply array reference is stored as passed, not copied.
     */
    public CommentModel(Integer id, Integer parent_comment_id, int owner, String nickname, String actualDate,
                        String comment, String icon, int membershipId,
                        FCTFeedCommentListResponseBean.Comment_list_info[] comment_list_info) {
        this.id = id;
        this.parent_comment_id = parent_comment_id;
        this.owner = owner;
        this.nickname = nickname;
        this.actualDate = actualDate;
        this.comment = comment;
        this.icon = icon;
        this.membershipId = membershipId;
        this.comment_list_info = comment_list_info;
    }

    public Integer getId() {
        return id;
    }

    public Integer getParent_comment_id() {
        return parent_comment_id;
    }

    public int getOwner() {
        return owner;
    }

    public String getNickname() {
        return nickname;
    }

    public String getActualDate() {
        return actualDate;
    }

    public String getComment() {
        return comment;
    }

    public String getIcon() {
        return icon;
    }

    public int getMembershipId() {
        return membershipId;
    }

    public FCTFeedCommentListResponseBean.Comment_list_info[] getComment_list_info() {
        // A null reply array is replaced by a new empty array on each call, so callers can loop
        // over the result without a null check.
        return comment_list_info == null ? new FCTFeedCommentListResponseBean.Comment_list_info[0] : comment_list_info;
    }
}
