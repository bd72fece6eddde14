/*
 * Turns one feed detail response into a FanfeedDetailModel, using zero for missing numbers and
 * falling back to the given article number and nickname. Movie playback info is built only for
 * official or user movie posts that have a positive contents id. Thumbnail conversion is also used
 * by the list mapper.
 */
package com.brinoren.sfs.tenant.module.fanfeed.mapper;

import com.brinoren.sfs.libapi.bean.response.CommonThumbnailsInfoBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.DateHelper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.HashTagInfoModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.ItemSeqInfoModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.MoviePlayInfoModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.ThumbnailsInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * フィード詳細APIのレスポンスを FanfeedDetailModel に変換する
 */
public class FanfeedDetailModelMapper {

    public static FanfeedDetailModel transform(int articleNo, String defaultNickname, FCTFeedDetailResponseBean.DataAttr data) {
        List<String> tagNames = new ArrayList<>();
        List<Integer> itemSeqs = new ArrayList<>();
        // The detail response carries at most one tag, so the tag and item-seq lists each hold one
        // entry or none, and index 0 of one matches index 0 of the other.
        if (data.getHash_tag_nm() != null && !data.getHash_tag_nm().isEmpty()) {
            tagNames.add(data.getHash_tag_nm());
            itemSeqs.add(toInt(data.getItem_seq()));
        }
        int contentsId = toInt(data.getContents_id());
        // 動画コンテンツ付きの公式・ユーザー動画投稿は、シーンの開始位置を再生情報に持つ
        FeedType feedType = FeedType.fromInteger(data.getFeed_type());
        MoviePlayInfoModel moviePlayInfo = null;
        // For example, an OFFICIAL post with contents_id missing or 0 gets no movie info, and
        // hasMovieInfo below becomes 0.
        if (contentsId > 0 && (feedType == FeedType.OFFICIAL || feedType == FeedType.USER_MOVIE)) {
            // Only a free flag of exactly 1 counts as free; null or any other value gives false.
            moviePlayInfo = new MoviePlayInfoModel(data.getMovie_id(), data.getSeries_name(), data.getEpisode_title(),
                    toInt(data.getScene_time()), toInt(data.getDuration()), toInt(data.getFree_flg()) == 1);
        }
        String nickname = data.getNickname();
        // The response's article number wins over the articleNo argument, and an empty or null
        // nickname becomes defaultNickname. The flag, link, sns and playlist fields are always set
        // to fixed values here.
        return FanfeedDetailModel.builder()
                .articleNo(data.getArticle_no() != null ? data.getArticle_no() : articleNo)
                .owner(toInt(data.getOwner()))
                .feedType(feedType)
                .thumbnail(data.getThumbnail())
                .thumbnailsInfo(transformThumbnails(data.getThumbnails()))
                .moviePlayInfo(moviePlayInfo)
                .articleTitle(data.getArticle_title())
                .nickname(nickname == null || nickname.isEmpty() ? defaultNickname : nickname)
                .icon(data.getIcon())
                .membershipId(toInt(data.getMembership_id()))
                .articleDate(DateHelper.parseDate(data.getArticle_date()))
                .bodyText(data.getBody_text())
                .hashTagInfoModel(new HashTagInfoModel(tagNames))
                .itemSeqInfoModel(new ItemSeqInfoModel(itemSeqs))
                .iineCount(toInt(data.getIine_count()))
                .commentCount(toInt(data.getComment_count()))
                .contentsId(contentsId)
                .albumContentsId(toInt(data.getComposed_contents_id()))
                .iineFlag(toInt(data.getIine_flg()) == 1)
                .publishEndFlg(false)
                .hasMovieInfo(moviePlayInfo != null ? 1 : 0)
                .internalLinkArticleNo(0)
                .internalLinkMembersOnlyFlg(0)
                .sns(0)
                .playlist_id(0)
                .build();
    }

    /**
     * A null array gives an empty list rather than null.
     */
    public static List<ThumbnailsInfoModel> transformThumbnails(CommonThumbnailsInfoBean[] thumbnails) {
        List<ThumbnailsInfoModel> list = new ArrayList<>();
        if (thumbnails != null) {
            for (CommonThumbnailsInfoBean bean : thumbnails) {
                list.add(new ThumbnailsInfoModel(bean.getThumbnail(), bean.getThumbnail_kind()));
            }
        }
        return list;
    }

    /**
     * Maps null to 0, so absent counts, ids and flags read as zero.
     */
    private static int toInt(Integer value) {
        return value == null ? 0 : value;
    }
}
