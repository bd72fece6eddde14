/*
 * Converts the comment list response into CommentModel objects, one per entry and in the same
 * order.
 */
package com.brinoren.sfs.tenant.module.fanfeed.mapper;

import com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean;
import com.brinoren.sfs.tenant.module.fanfeed.model.CommentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * コメント一覧APIのレスポンスを CommentModel に変換する
 */
public class CommentModelMapper {

    public static List<CommentModel> transformList(FCTFeedCommentListResponseBean.Comment_list_info[] infos) {
        List<CommentModel> list = new ArrayList<>();
        // infos must not be null; an empty array yields an empty list.
        for (FCTFeedCommentListResponseBean.Comment_list_info info : infos) {
            list.add(transform(info));
        }
        return list;
    }

    public static CommentModel transform(FCTFeedCommentListResponseBean.Comment_list_info info) {
        // Missing owner or membership id become 0, and the nested reply array is passed through
        // without being converted.
        return new CommentModel(info.getId(), info.getParent_comment_id(),
                info.getOwner() == null ? 0 : info.getOwner(), info.getNickname(), info.getInsert_date(),
                info.getComment(), info.getIcon(),
                info.getMembership_id() == null ? 0 : info.getMembership_id(), info.getComment_list_info());
    }
}
