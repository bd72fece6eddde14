/*
 * Fetches an article's comments through RequestHelper and renders them into a caller-supplied
 * LinearLayout. It asks CommentListAdapter for each row view and adds it directly, rather than
 * being a list view itself. loadComments remembers start, count and article so reloadComments
 * repeats the last request, and setFeedType must be called first because its ordinal goes into the
 * request. A successful response with data is mapped to CommentModel objects and passed to
 * addAllComments, which creates the adapter once and refills it afterwards.
 */
package com.brinoren.sfs.tenant.module.fanfeed.customview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.RequestQueue;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedCommentResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean;
import com.brinoren.sfs.libapi.task.listener.DeleteFCTFeedCommentTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTFeedCommentListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.CommentListAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.CommentModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.CommentModel;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * コメント一覧
 */
public class CommentListLinearLayout {

    private Context context;
    private FeedType feed_type;
    private ScrollView parentScrollView; // 親のScrollView
    private LinearLayout listLayout;
    private CommentListAdapter commentListAdapter;
    private int articleNo;
    private int memberStatusLevel;
    private RequestQueue requestQueue;

    private CommentListAdapter.OnClickDeleteIconListener onClickDeleteIconListener = null;
    private OnLoadListener onLoadListener = null;
    private CommentListAdapter.OnClickReplyListener onClickReplyListener = null;
    private CommentListAdapter.OnClickReportListener onClickReportListener = null;
    /**
     * Last requested start; null or below 1 marks the first page, which makes addAllComments clear
     * the layout before adding rows.
     */
    private Integer startNo = null;
    private Integer count = null;
    /**
     * Optional view hidden once at least one row is present; nothing here makes it visible again.
     */
    private View emptyView = null;

    public CommentListLinearLayout(Context context, LinearLayout listLayout) {
        this.context = context;
        this.listLayout = listLayout;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnClickDeleteIconListener(
            CommentListAdapter.OnClickDeleteIconListener onClickDeleteIconListener) {
        this.onClickDeleteIconListener = onClickDeleteIconListener;
    }

    public void setOnClickReplyListener(CommentListAdapter.OnClickReplyListener onClickReplyListener) {
        this.onClickReplyListener = onClickReplyListener;
    }

    public void setOnClickReportListener(CommentListAdapter.OnClickReportListener onClickReportListener) {
        this.onClickReportListener = onClickReportListener;
    }

    public void setFeedType(FeedType feedType) {
        this.feed_type = feedType;
    }

    public void setMemberStatusLevel(int memberStatusLevel) {
        this.memberStatusLevel = memberStatusLevel;
    }

    public void reloadComments() {
        loadComments(this.startNo, this.count, this.articleNo);
    }

    public void loadComments(Integer startNo, Integer count, int articleNo) {
        Timber.d("loadComments: startNo=%s, count=%s, articleNo=%d", startNo, count, articleNo);

        this.startNo = startNo;
        this.count = count;
        this.articleNo = articleNo;

        // コメント一覧取得通信
        RequestHelper.loadFCTFeedComments(articleNo, startNo, count, feed_type.ordinal(),
                new FCTFeedCommentListTaskListener() {
                    @Override
                    public void FCTFeedCommentListOnResponse(FCTFeedCommentListResponseBean result) {
                        Timber.d("FCTFeedCommentListOnResponse");
                        // A response without data or comment list stops here without calling
                        // onLoadListener, unlike the failure paths below.
                        if (result.getData() != null && result.getData().getComment_list_info() != null) {
                            final List<CommentModel> commentModels = CommentModelMapper.transformList(result.getData().getComment_list_info());
                            addAllComments(articleNo, commentModels);

                            if (onLoadListener != null)
                                onLoadListener.onLoadedComments();
                        }
                    }

                    @Override
                    public void FCTFeedCommentListOnException(Exception result) {
                        Timber.e(result, "FCTFeedCommentListOnException");
                        if (onLoadListener != null)
                            onLoadListener.onLoadedComments();
                    }

                    @Override
                    public void FCTFeedCommentListOnMentenance(BaseResponseBean result) {
                        Timber.d("FCTFeedCommentListOnMentenance");
                        if (onLoadListener != null)
                            onLoadListener.onLoadedComments();
                    }
                });

        return;
    }

    public interface OnLoadListener {
        void onLoadedComments();
    }

    private void addAllComments(int articleNo, List<CommentModel> comments) {
        Timber.d("addAllComments: size=%d, adapter=%s", comments.size(), commentListAdapter);
        // Listeners, member level and request queue reach the adapter only here, so setting them
        // after the first successful load does not change the adapter.
        if(this.commentListAdapter == null) {


            listLayout.removeAllViews();

            this.commentListAdapter = new CommentListAdapter(this.context, 0, comments, articleNo, onClickDeleteIconListener, onClickReplyListener, onClickReportListener, memberStatusLevel, this.requestQueue);
        } else{
            // Later loads refresh the adapter's reference time, then clear it and add the new
            // page.
            this.commentListAdapter.setNow(new Date(System.currentTimeMillis()));
            this.commentListAdapter.clear();
            this.commentListAdapter.addAll(comments);
        }
        // For a first-page load, existing rows are dropped; for a later page, new rows are
        // appended after those already shown.
        if (this.startNo == null || this.startNo < 1) {
            listLayout.removeAllViews();
        }

        // Each row is built with no recycled view, so every pass creates new views. The divider
        // shows on every row except the last: with 3 comments, rows 0 and 1 show it and row 2 does
        // not.
        for ( int index = 0; index < this.commentListAdapter.getCount(); index++ ) {
            View view = this.commentListAdapter.getView(index, null, listLayout);
            listLayout.addView(view);
            if (index + 1 < this.commentListAdapter.getCount())
                view.findViewById(R.id.fanfeed_detail_comment_bottom_divider).setVisibility(View.VISIBLE);
        }

        if ( listLayout.getChildCount() > 0 && this.emptyView != null )
            this.emptyView.setVisibility(View.GONE);

    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public CommentListAdapter getAdapter() {
        return this.commentListAdapter;
    }

    public void deleteMyComment(int articleNo, int commentId) {
        Timber.d("deleteMyComment: articleNo=%d, commentId=%d", articleNo, commentId);

        //　コメント削除
        RequestHelper.requestDeleteFCTFeedComment(articleNo, commentId,
                new DeleteFCTFeedCommentTaskListener() {
                    @Override
                    public void deleteFCTFeedCommentOnResponse(DeleteFCTFeedCommentResponseBean result) {
                        Timber.d("deleteFCTFeedCommentOnResponse");
                        // Success is only reported to the listener; this object does not remove
                        // the row or reload by itself.
                        if (onClickDeleteIconListener != null)
                            onClickDeleteIconListener.onCommentDeleteSucceeded();
                    }

                    @Override
                    public void deleteFCTFeedCommentOnException(Exception result) {
                        // Exceptions and maintenance responses are only logged, and no listener is
                        // told.
                        Timber.e(result, "deleteFCTFeedCommentOnException");
                    }

                    @Override
                    public void deleteFCTFeedCommentOnMentenance(BaseResponseBean result) {
                        Timber.d("deleteFCTFeedCommentOnMentenance");
                    }
                });
        return;
    }


}
