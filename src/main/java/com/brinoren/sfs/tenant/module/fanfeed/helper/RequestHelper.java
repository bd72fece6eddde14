/*
 * Static entry points for the fan-feed API calls. Each method copies its arguments into a fresh
 * request bean, creates a new task object, attaches the caller's listener and calls execute with
 * the bean. All methods are void, so any outcome reaches the caller only through that listener,
 * and nothing is kept between calls. Optional arguments are either passed through as given,
 * possibly null, or left off the bean when null or equal to a sentinel value. Some fields are set
 * to fixed constants that callers cannot change.
 */
package com.brinoren.sfs.tenant.module.fanfeed.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.DeleteFCTFeedCommentRequestBean;
import com.brinoren.sfs.libapi.bean.request.DeleteFCTFeedRequestBean;
import com.brinoren.sfs.libapi.bean.request.FCTFavoriteFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.request.FCTFeedCommentListRequestBean;
import com.brinoren.sfs.libapi.bean.request.FCTFeedDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.FCTMyFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.request.FCTOfficialFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.request.FCTTabListRequestBean;
import com.brinoren.sfs.libapi.bean.request.FCTTagFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.request.FCTTagListRequestBean;
import com.brinoren.sfs.libapi.bean.request.FCTUserFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.request.FlexHtmlUrlRequestBean;
import com.brinoren.sfs.libapi.bean.request.PostFCTFeedCommentRequestBean;
import com.brinoren.sfs.libapi.bean.request.PostFCTFeedRequestBean;
import com.brinoren.sfs.libapi.bean.request.PostFCTReportRequestBean;
import com.brinoren.sfs.libapi.task.DeleteFCTFeedCommentTask;
import com.brinoren.sfs.libapi.task.DeleteFCTFeedTask;
import com.brinoren.sfs.libapi.task.FCTFavoriteFeedListTask;
import com.brinoren.sfs.libapi.task.FCTFeedCommentListTask;
import com.brinoren.sfs.libapi.task.FCTFeedDetailTask;
import com.brinoren.sfs.libapi.task.FCTMyFeedListTask;
import com.brinoren.sfs.libapi.task.FCTOfficialFeedListTask;
import com.brinoren.sfs.libapi.task.FCTTabListTask;
import com.brinoren.sfs.libapi.task.FCTTagFeedListTask;
import com.brinoren.sfs.libapi.task.FCTTagListTask;
import com.brinoren.sfs.libapi.task.FCTUserFeedListTask;
import com.brinoren.sfs.libapi.task.FlexHtmlUrlTask;
import com.brinoren.sfs.libapi.task.PostFCTFeedCommentTask;
import com.brinoren.sfs.libapi.task.PostFCTFeedTask;
import com.brinoren.sfs.libapi.task.PostFCTReportTask;
import com.brinoren.sfs.libapi.task.listener.DeleteFCTFeedCommentTaskListener;
import com.brinoren.sfs.libapi.task.listener.DeleteFCTFeedTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTFavoriteFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTFeedCommentListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTMyFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTOfficialFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTTabListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTTagFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTTagListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTUserFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.libapi.task.listener.PostFCTFeedCommentTaskListener;
import com.brinoren.sfs.libapi.task.listener.PostFCTFeedTaskListener;
import com.brinoren.sfs.libapi.task.listener.PostFCTReportTaskListener;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;

import timber.log.Timber;

public class RequestHelper {
    /**
     * タグ情報一覧取得
     *
     * @param start_no
     * @param count
     * @param all
     * @param listener
     */
    public static void requestFCTTagList(@Nullable Integer start_no, @Nullable Integer count, boolean all,
                                         FCTTagListTaskListener listener) {
        // start_no and count are passed through even when null. The boolean all is sent as 1 for
        // true and 0 for false.
        FCTTagListRequestBean requestBean = new FCTTagListRequestBean();
        requestBean.setStart_no(start_no);
        requestBean.setCount(count);
        requestBean.setAll(all ? 1 : 0);
        // Every method here follows the same order: create a new task, set the listener, then call
        // execute with the filled bean. No task is reused.
        FCTTagListTask task = new FCTTagListTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * タグに対する記事情報一覧取得
     *
     * @param start_no
     * @param count
     * @param item_seq
     * @param listener
     */
    public static void requestFCTTagFeedList(@Nullable Integer start_no, @Nullable Integer count, @NonNull Integer item_seq,
                                             FCTTagFeedListTaskListener listener) {
        // item_seq selects the tag and is marked non-null. join_member_only_and_user is always
        // sent as 1, so callers cannot turn it off.
        FCTTagFeedListRequestBean requestBean = new FCTTagFeedListRequestBean();
        requestBean.setItem_seq(item_seq);
        requestBean.setStart_no(start_no);
        requestBean.setCount(count);
        requestBean.setJoin_member_only_and_user(1);
        FCTTagFeedListTask task = new FCTTagFeedListTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * 公式記事情報一覧取得
     *
     * @param start_no
     * @param count
     * @param categoryId
     * @param listener
     */
    public static void requestFCTOfficialFeedList(@Nullable Integer start_no, @Nullable Integer count, @Nullable Integer categoryId,
                                                  FCTOfficialFeedListTaskListener listener) {
        FCTOfficialFeedListRequestBean requestBean = new FCTOfficialFeedListRequestBean();
        requestBean.setStart_no(start_no);
        requestBean.setCount(count);
        // category_id stays unset when categoryId is null or -1. For example, null or -1 requests
        // the list with no category, while 5 sends category_id 5.
        if (categoryId != null && categoryId.intValue() != -1) {
            requestBean.setCategory_id(categoryId);
        }
        FCTOfficialFeedListTask task = new FCTOfficialFeedListTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * ユーザ記事情報一覧取得
     *
     * @param start_no
     * @param count
     * @param listener
     */
    public static void requestFCTUserFeedList(@Nullable Integer start_no, @Nullable Integer count,
                                              FCTUserFeedListTaskListener listener) {
        FCTUserFeedListRequestBean requestBean = new FCTUserFeedListRequestBean();
        requestBean.setStart_no(start_no);
        requestBean.setCount(count);
        // join_official is fixed at 1 on every user feed list request. The paging values above
        // pass through unchanged, including null.
        requestBean.setJoin_official(1);
        FCTUserFeedListTask task = new FCTUserFeedListTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * 自身の記事一覧取得
     *
     * @param start_no
     * @param count
     * @param membershipId
     * @param listener
     */
    public static void requestFCTMyFeedList(@Nullable Integer start_no, @Nullable Integer count, @Nullable Integer membershipId,
                                            FCTMyFeedListTaskListener listener) {
        FCTMyFeedListRequestBean requestBean = new FCTMyFeedListRequestBean();
        requestBean.setStart_no(start_no);
        requestBean.setCount(count);
        // membership_id is sent only for a non-null, non-zero id. The null check runs first, so
        // the comparison with 0 only unboxes a non-null value.
        if (membershipId != null && membershipId != 0) {
            requestBean.setMembership_id(membershipId);
        }
        FCTMyFeedListTask task = new FCTMyFeedListTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * アプリ内お気に入り記事情報一覧取得
     *
     * @param start_no
     * @param count
     * @param listener
     */
    public static void requestFCTFavoriteFeedList(@Nullable Integer start_no, @Nullable Integer count,
                                                  FCTFavoriteFeedListTaskListener listener) {
        // Only the paging values are sent, both possibly null. No filter field is set.
        FCTFavoriteFeedListRequestBean requestBean = new FCTFavoriteFeedListRequestBean();
        requestBean.setStart_no(start_no);
        requestBean.setCount(count);
        FCTFavoriteFeedListTask task = new FCTFavoriteFeedListTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * 記事詳細取得
     *
     * @param articleNo
     * @param listener
     */
    public static void requestFCTFeedDetail(@NonNull int articleNo, @NonNull FeedType feedType, FCTFeedDetailTaskListener listener) {
        FCTFeedDetailRequestBean requestBean = new FCTFeedDetailRequestBean();
        requestBean.setArticle_no(articleNo);
        // feed_type is the enum ordinal, so the number sent depends on the declaration order of
        // FeedType's constants. Reordering them changes what the request carries.
        requestBean.setFeed_type(feedType.ordinal());
        FCTFeedDetailTask task = new FCTFeedDetailTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * 自身の記事削除
     *
     * @param articleNo
     * @param listener
     */
    public static void requestDeleteFCTFeedRequestBean(int articleNo, DeleteFCTFeedTaskListener listener) {
        // The request carries only the article number.
        DeleteFCTFeedRequestBean requestBean = new DeleteFCTFeedRequestBean();
        requestBean.setArticle_no(articleNo);
        DeleteFCTFeedTask task = new DeleteFCTFeedTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * ユーザー投稿記事投稿
     *
     * @param albumContentsId
     * @param bodyText
     * @param itemSeq
     * @param imageByte
     * @param imageWidth
     * @param imageHeight
     * @param sceneTime
     * @param listener
     */
    public static void requestPostUserPhotoFCTFeed(
            @Nullable Integer albumContentsId,
            @Nullable String bodyText,
            @Nullable Integer[] itemSeq,
            @NonNull BaseMultipartRequestBean.MultipartByte[] imageByte,
            @NonNull Integer[] imageWidth,
            @NonNull Integer[] imageHeight,
            @Nullable Integer sceneTime,
            PostFCTFeedTaskListener listener) {
        // The feed type is fixed to USER_FREE_PHOTO. Its ordinal goes into both feed_type and
        // album_contents_id, while the albumContentsId argument is stored as contents_id.
        final FeedType feedType = FeedType.USER_FREE_PHOTO;
        PostFCTFeedRequestBean requestBean = new PostFCTFeedRequestBean();
        requestBean.setAlbum_contents_id(FeedType.USER_FREE_PHOTO.ordinal());
        requestBean.setContents_id(albumContentsId);
        requestBean.setFeed_type(feedType.ordinal());
        requestBean.setBody_text(bodyText);
        // item_seq is set only for a non-null array. The image, width, height and scene time
        // values below go onto the bean as given, with scene time possibly null.
        if (itemSeq != null) requestBean.setItem_seq(itemSeq);
        requestBean.setImage(imageByte);
        requestBean.setImage_width(imageWidth);
        requestBean.setImage_height(imageHeight);
        requestBean.setScene_time(sceneTime);
        final PostFCTFeedTask task = new PostFCTFeedTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * 指定Flex HTMLのURLを取得する
     *
     * @param flexHtmlModuleId Flex HTMLモジュールID
     * @param listener         Flex HTML URL取得タスクリスナー
     */
    public static void loadFlexHtmlUrl(@NonNull FlexHtmlModuleId flexHtmlModuleId, FlexHtmlUrlTaskListener listener) {

        FlexHtmlUrlRequestBean requestBean = new FlexHtmlUrlRequestBean();
        // The module id is sent as String.valueOf(flexHtmlModuleId), which is the object's
        // toString() result. The same text is logged at debug level first.
        Timber.d("requestGetFlexHtmlUrl: module_id=%s", String.valueOf(flexHtmlModuleId));
        requestBean.setModule_id(String.valueOf(flexHtmlModuleId));

        FlexHtmlUrlTask task = new FlexHtmlUrlTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * 記事に対するコメントを取得する
     *
     * @param articleNo
     * @param startNo
     * @param count
     * @param feedTypeInt
     * @param listener
     */
    public static void loadFCTFeedComments(
            final Integer articleNo,
            final Integer startNo,
            final Integer count,
            final Integer feedTypeInt,
            FCTFeedCommentListTaskListener listener) {

        // All four values pass through as boxed Integers, possibly null. Unlike
        // requestFCTFeedDetail, the feed type arrives here as a plain number rather than a
        // FeedType, so the caller decides its encoding.
        FCTFeedCommentListRequestBean requestBean = new FCTFeedCommentListRequestBean();
        requestBean.setArticle_no(articleNo);
        requestBean.setStart_no(startNo);
        requestBean.setCount(count);
        requestBean.setFeed_type(feedTypeInt);

        FCTFeedCommentListTask task = new FCTFeedCommentListTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * 自身のコメント削除
     *
     * @param articleNo
     * @param commentId
     * @param listener
     */
    public static void requestDeleteFCTFeedComment(int articleNo, int commentId, DeleteFCTFeedCommentTaskListener listener) {
        // The comment is identified by both the article number and its comment id.
        DeleteFCTFeedCommentRequestBean requestBean = new DeleteFCTFeedCommentRequestBean();
        requestBean.setArticle_no(articleNo);
        requestBean.setComment_id(commentId);
        DeleteFCTFeedCommentTask task = new DeleteFCTFeedCommentTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * コメント投稿
     *
     * @param articleNo       記事No
     * @param parentCommentId 親コメントID（親への紐付けの場合）
     * @param comment         コメント
     * @param feedType        投稿種別
     * @param listener
     */
    public static void requestPostFCTFeedComment(int articleNo, Integer parentCommentId, String comment,
                                                 int feedType, PostFCTFeedCommentTaskListener listener) {

        // parentCommentId is set even when null, so a null reaches the bean as is. feedType is a
        // raw int supplied by the caller, not an ordinal computed here.
        PostFCTFeedCommentRequestBean requestBean = new PostFCTFeedCommentRequestBean();
        requestBean.setArticle_no(articleNo);
        requestBean.setParent_comment_id(parentCommentId);
        requestBean.setComment(comment);
        requestBean.setFeed_type(feedType);
        PostFCTFeedCommentTask task = new PostFCTFeedCommentTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * タブ情報一覧取得
     *
     * @param listener
     */
    public static void requestTabList(FCTTabListTaskListener listener) {
        // The tab list request takes no parameters, so an empty bean is sent.
        FCTTabListRequestBean requestBean = new FCTTabListRequestBean();
        FCTTabListTask task = new FCTTabListTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

    /**
     * コメント報告
     *
     * @param articleNo 記事No
     * @param commentId コメントId
     * @param feedType  種別
     * @param reason    理由
     * @param listener
     */
    public static void requestPostFCTReport(int articleNo, Integer commentId,
                                            int feedType, String reason, PostFCTReportTaskListener listener) {
        PostFCTReportRequestBean requestBean = new PostFCTReportRequestBean();
        requestBean.setArticle_no(articleNo);
        // comment_id is set only for a non-null commentId. A null leaves the report with just the
        // article number, feed type and reason.
        if (commentId != null) {
            requestBean.setComment_id(commentId);
        }
        requestBean.setFeed_type(feedType);
        requestBean.setReason(reason);
        PostFCTReportTask task = new PostFCTReportTask();
        task.setListener(listener);
        task.execute(requestBean);
    }

}
