package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.fanfeed.helper.DateHelper;
import com.brinoren.sfs.tenant.module.fanfeed.model.CommentModel;

import java.util.Date;
import java.util.List;

/**
 * フィード詳細のコメント一覧(返信コメントは親コメントの下に並べる)
 */
public class CommentListAdapter extends ArrayAdapter<CommentModel> {

    private final LayoutInflater inflater;
    private final int articleNo;
    private final OnClickDeleteIconListener onClickDeleteIconListener;
    private final OnClickReplyListener onClickReplyListener;
    private final OnClickReportListener onClickReportListener;
    private final int memberStatusLevel;
    private final ImageLoader imageLoader;
    private final String[] prettifyStrings;
    private Date now = new Date(System.currentTimeMillis());

    public CommentListAdapter(Context context, int resource, List<CommentModel> objects, int articleNo,
                              OnClickDeleteIconListener onClickDeleteIconListener,
                              OnClickReplyListener onClickReplyListener,
                              OnClickReportListener onClickReportListener,
                              int memberStatusLevel, RequestQueue requestQueue) {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
        this.articleNo = articleNo;
        this.onClickDeleteIconListener = onClickDeleteIconListener;
        this.onClickReplyListener = onClickReplyListener;
        this.onClickReportListener = onClickReportListener;
        this.memberStatusLevel = memberStatusLevel;
        this.imageLoader = new ImageLoader(requestQueue, new NoImageCache());
        this.prettifyStrings = DateHelper.createPrettifyStrings(context);
    }

    public void setNow(Date now) {
        this.now = now;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_row_module_fanfeed_comment, parent, false);
        final CommentModel model = getItem(position);
        bindRow(view, model.getIcon(), model.getNickname(), model.getActualDate(), model.getComment());

        final Integer commentId = model.getId();
        View deleteButton = view.findViewById(R.id.fanfeed_comment_delete_button);
        // 削除は自分のコメントのみ
        deleteButton.setVisibility(model.getOwner() == 1 ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickDeleteIconListener != null && commentId != null) {
                    onClickDeleteIconListener.onCommentDeleteIconClicked(articleNo, commentId);
                }
            }
        });
        View replyButton = view.findViewById(R.id.fanfeed_comment_reply_button);
        // 返信は会員のみ
        replyButton.setVisibility(memberStatusLevel > 0 ? View.VISIBLE : View.GONE);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickReplyListener != null) {
                    onClickReplyListener.onClicked(position);
                }
            }
        });
        view.findViewById(R.id.fanfeed_comment_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickReplyListener != null) {
                    onClickReplyListener.onNavigateToUserPage(model.getMembershipId());
                }
            }
        });
        final View reportButton = view.findViewById(R.id.fanfeed_comment_report_button);
        reportButton.setVisibility(model.getOwner() == 1 ? View.GONE : View.VISIBLE);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickReportListener != null) {
                    onClickReportListener.onReportCommentClick(model, reportButton);
                }
            }
        });

        // 返信コメント
        LinearLayout childLayout = (LinearLayout) view.findViewById(R.id.fanfeed_comment_child_layout);
        childLayout.removeAllViews();
        for (final FCTFeedCommentListResponseBean.Comment_list_info child : model.getComment_list_info()) {
            final View childView = inflater.inflate(R.layout.list_row_module_fanfeed_comment, childLayout, false);
            bindRow(childView, child.getIcon(), child.getNickname(), child.getInsert_date(), child.getComment());
            childView.findViewById(R.id.fanfeed_comment_reply_button).setVisibility(View.GONE);
            boolean mine = child.getOwner() != null && child.getOwner() == 1;
            View childDelete = childView.findViewById(R.id.fanfeed_comment_delete_button);
            childDelete.setVisibility(mine ? View.VISIBLE : View.GONE);
            childDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickDeleteIconListener != null) {
                        onClickDeleteIconListener.onCommentDeleteIconClicked(articleNo, child.getId());
                    }
                }
            });
            final View childReport = childView.findViewById(R.id.fanfeed_comment_report_button);
            childReport.setVisibility(mine ? View.GONE : View.VISIBLE);
            childReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickReportListener != null) {
                        onClickReportListener.onReportChildCommentClick(model, child.getId(), childReport);
                    }
                }
            });
            childLayout.addView(childView);
        }
        view.findViewById(R.id.fanfeed_detail_comment_bottom_divider).setVisibility(View.GONE);
        return view;
    }

    private void bindRow(View view, String icon, String nickname, String date, String comment) {
        NetworkImageView iconView = (NetworkImageView) view.findViewById(R.id.fanfeed_comment_icon);
        iconView.setDefaultImageResId(R.drawable.default_loading_image_background);
        iconView.setImageUrl(icon, imageLoader);
        ((TextView) view.findViewById(R.id.fanfeed_comment_nickname)).setText(nickname);
        Date parsed = DateHelper.parseDate(date);
        ((TextView) view.findViewById(R.id.fanfeed_comment_date)).setText(
                parsed != null ? DateHelper.prettifyDate(now, parsed, prettifyStrings) : date);
        ((TextView) view.findViewById(R.id.fanfeed_comment_text)).setText(comment);
    }

    public interface OnClickDeleteIconListener {
        void onCommentDeleteIconClicked(int articleNo, int commentId);

        void onCommentDeleteSucceeded();

        void onCommentDeleteFailed();

        void onCommentDeleteMaintenance();
    }

    public interface OnClickReplyListener {
        void onClicked(int i);

        void onNavigateToUserPage(int membershipId);
    }

    public interface OnClickReportListener {
        void onReportCommentClick(CommentModel targetModel, View giveItemsToAnchorView);

        void onReportChildCommentClick(CommentModel targetModel, Integer thisParentCommentId, View giveItemsToAnchorView);
    }
}
