/*
 * Converts the three feed list responses (official, favorite and my feed) into
 * FanfeedListInfoModel lists. Each overload reads the same getters from its own bean type and
 * passes the values to one shared create method, which fills a model through setters. Missing
 * numbers become 0, flags count as set only when equal to 1, and thumbnail conversion is shared
 * with the detail mapper.
 */
package com.brinoren.sfs.tenant.module.fanfeed.mapper;

import com.brinoren.sfs.libapi.bean.response.CommonThumbnailsInfoBean;
import com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFavoriteFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTMyFeedListResponseBean;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.DateHelper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedListInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * フィード一覧APIのレスポンスを FanfeedListInfoModel に変換する
 */
public class FanfeedListInfoModelMapper {

    // 公式・タグ・ユーザーフィード一覧（FCTTag/FCTUserFeedListResponseBean は公式の Fanfeed_list_info を使う）
    public static List<FanfeedListInfoModel> transformList(String defaultNickname, FCTOfficialFeedListResponseBean.Fanfeed_list_info[] infos) {
        // infos must not be null; an empty array gives an empty list, and the output keeps the
        // response order.
        List<FanfeedListInfoModel> list = new ArrayList<>();
        for (FCTOfficialFeedListResponseBean.Fanfeed_list_info info : infos) {
            list.add(create(defaultNickname, info.getArticle_no(), info.getFeed_type(), info.getDisp_order(),
                    info.getThumbnail(), info.getThumbnails(), info.getImage_width(), info.getImage_height(),
                    info.getArticle_title(), info.getBody_text(), info.getHash_tag_nm(), info.getIcon(),
                    info.getNickname(), info.getMembership_id(), info.getIine_count(), info.getComment_count(),
                    info.getOwner(), info.getArticle_date(), info.getItem_seq(), info.getMembers_only_flg()));
        }
        return list;
    }

    /**
     * The favorite list passes null for the members-only flag, so every model from this list
     * reports members-only as false.
     */
    public static List<FanfeedListInfoModel> transformList(String defaultNickname, FCTFavoriteFeedListResponseBean.Fanfeed_list_info[] infos) {
        List<FanfeedListInfoModel> list = new ArrayList<>();
        for (FCTFavoriteFeedListResponseBean.Fanfeed_list_info info : infos) {
            list.add(create(defaultNickname, info.getArticle_no(), info.getFeed_type(), info.getDisp_order(),
                    info.getThumbnail(), info.getThumbnails(), info.getImage_width(), info.getImage_height(),
                    info.getArticle_title(), info.getBody_text(), info.getHash_tag_nm(), info.getIcon(),
                    info.getNickname(), info.getMembership_id(), info.getIine_count(), info.getComment_count(),
                    info.getOwner(), info.getArticle_date(), info.getItem_seq(), null));
        }
        return list;
    }

    /**
     * Like the favorite list, the my-feed list passes null for the members-only flag, so these
     * models are never marked members-only.
     */
    public static List<FanfeedListInfoModel> transformList(String defaultNickname, FCTMyFeedListResponseBean.Fanfeed_list_info[] infos) {
        List<FanfeedListInfoModel> list = new ArrayList<>();
        for (FCTMyFeedListResponseBean.Fanfeed_list_info info : infos) {
            list.add(create(defaultNickname, info.getArticle_no(), info.getFeed_type(), info.getDisp_order(),
                    info.getThumbnail(), info.getThumbnails(), info.getImage_width(), info.getImage_height(),
                    info.getArticle_title(), info.getBody_text(), info.getHash_tag_nm(), info.getIcon(),
                    info.getNickname(), info.getMembership_id(), info.getIine_count(), info.getComment_count(),
                    info.getOwner(), info.getArticle_date(), info.getItem_seq(), null));
        }
        return list;
    }

    /**
     * Every value arrives as a nullable wrapper or string; numbers are narrowed to int here, so a
     * missing field and a zero look the same afterwards.
     */
    private static FanfeedListInfoModel create(String defaultNickname, Integer articleNo, Integer feedType, Integer dispOrder,
                                               String thumbnail, CommonThumbnailsInfoBean[] thumbnails,
                                               Integer imageWidth, Integer imageHeight, String articleTitle,
                                               String bodyText, String hashTagNm, String icon, String nickname,
                                               Integer membershipId, Integer iineCount, Integer commentCount,
                                               Integer owner, String articleDate, Integer itemSeq, Integer membersOnlyFlg) {
        FanfeedListInfoModel model = new FanfeedListInfoModel();
        model.setArticleNo(toInt(articleNo));
        model.setFeedType(FeedType.fromInteger(feedType));
        model.setDispOrder(toInt(dispOrder));
        model.setThumbnail(thumbnail);
        // A null thumbnails array becomes an empty list, as in the detail mapper.
        model.setThumbnailsInfo(FanfeedDetailModelMapper.transformThumbnails(thumbnails));
        // A missing width or height becomes 0.
        model.setImageWidth(toInt(imageWidth));
        model.setImageHeight(toInt(imageHeight));
        model.setArticleTitle(articleTitle);
        model.setBodyText(bodyText);
        model.setHashTagNm(hashTagNm);
        model.setIcon(icon);
        // ニックネームが無い投稿(運営)は既定のニックネームで表示する
        model.setNickname(nickname == null || nickname.isEmpty() ? defaultNickname : nickname);
        model.setMembershipId(toInt(membershipId));
        model.setIineCount(toInt(iineCount));
        model.setCommentCount(toInt(commentCount));
        model.setOwner(toInt(owner));
        // Date parsing is left to DateHelper, the same helper the detail mapper uses.
        model.setArticleDate(DateHelper.parseDate(articleDate));
        model.setItemSeq(toInt(itemSeq));
        // For example, a flag of 1 gives true, while 0 or null (the value the favorite and my-feed
        // overloads pass) gives false.
        model.setMembersOnly(toInt(membersOnlyFlg) == 1);
        return model;
    }

    private static int toInt(Integer value) {
        return value == null ? 0 : value;
    }
}
