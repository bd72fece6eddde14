/*
 * Binds feed summaries to RecyclerView rows. A model with no feed type and article number 0
 * becomes a blank spacer row of headerViewHeight pixels instead of a feed card. addItemList
 * changes the list passed in (appending or replacing) and then refreshes every row. Taps on a row
 * go to OnClickItemListener. Taps on the icon or nickname go to OnProfileClickListener, and the
 * feed type together with this screen's category decides between onClicked and onClickCanceled.
 * Relative dates are measured against the now field, which setNow replaces.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedCategoryType;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.DateHelper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedListInfoModel;

import java.util.Date;
import java.util.List;

/**
 * フィード一覧(2列グリッド)。記事番号も種別も無いモデルはヘッダー分の余白として表示する。
 */
public class FeedListInfoAdapter extends RecyclerView.Adapter<FeedListInfoAdapter.ViewHolder> {

    private static final int VIEW_TYPE_FEED = 0;
    private static final int VIEW_TYPE_SPACE = 1;

    private final Context context;
    private final List<FanfeedListInfoModel> list;
    private final OnClickItemListener onClickItemListener;
    private final OnProfileClickListener onProfileClickListener;
    private final FeedCategoryType feedCategoryType;
    /**
     * Used as a layout-params height, so it is in pixels.
     */
    private final int headerViewHeight;
    private final ImageLoader imageLoader;
    /**
     * Built once here and passed to every prettifyDate call in onBindViewHolder.
     */
    private final String[] prettifyStrings;
    /**
     * Starts as the construction time, so relative dates are measured from when the adapter was
     * made until setNow is called.
     */
    private Date now = new Date(System.currentTimeMillis());

    public FeedListInfoAdapter(Context context, List<FanfeedListInfoModel> list,
                               OnClickItemListener onClickItemListener, OnProfileClickListener onProfileClickListener,
                               FeedCategoryType feedCategoryType, int headerViewHeight, RequestQueue requestQueue) {
        this.context = context;
        this.list = list;
        this.onClickItemListener = onClickItemListener;
        this.onProfileClickListener = onProfileClickListener;
        this.feedCategoryType = feedCategoryType;
        this.headerViewHeight = headerViewHeight;
        this.imageLoader = new ImageLoader(requestQueue, new NoImageCache());
        this.prettifyStrings = DateHelper.createPrettifyStrings(context);
    }

    public void setNow(Date now) {
        // Nothing is rebound here; only rows bound afterwards, for example after addItemList's
        // full refresh, use the new time.
        this.now = now;
    }

    /**
     * The position counts spacer rows too, and a spacer's model is returned like any other.
     */
    public FanfeedListInfoModel getItemAtPosition(int position) {
        return list.get(position);
    }

    public void addItemList(List<FanfeedListInfoModel> items, boolean addBeforeClear) {
        // true replaces the contents and false appends. Either way the caller's own list object is
        // changed, since it is held by reference.
        if (addBeforeClear) {
            list.clear();
        }
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        FanfeedListInfoModel model = list.get(position);
        // Both conditions are needed. A model with a null type and article number 0 is a spacer,
        // while a model with article number 0 but a type is still drawn as a feed card.
        return model.getFeedType() == null && model.getArticleNo() == 0 ? VIEW_TYPE_SPACE : VIEW_TYPE_FEED;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SPACE) {
            View space = new View(context);
            // The spacer has no child views, so every field of its ViewHolder stays null.
            space.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerViewHeight));
            return new ViewHolder(space);
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_module_fanfeed_feed_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null thumbnail marks a spacer holder, which has nothing to bind.
        if (holder.thumbnail == null) {
            return;
        }
        final FanfeedListInfoModel model = list.get(position);
        holder.thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
        holder.thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
        String thumbnail = model.getThumbnail();
        // A null or empty thumbnail hides the image, but setImageUrl is still called so the
        // recycled view's earlier URL is replaced.
        holder.thumbnail.setVisibility(thumbnail == null || thumbnail.isEmpty() ? View.GONE : View.VISIBLE);
        holder.thumbnail.setImageUrl(thumbnail, imageLoader);
        String title = model.getArticleTitle();
        // The title is preferred; a null or empty title falls back to the body text.
        holder.body.setText(title != null && !title.isEmpty() ? title : model.getBodyText());
        holder.icon.setDefaultImageResId(R.drawable.default_loading_image_background);
        holder.icon.setImageUrl(model.getIcon(), imageLoader);
        holder.nickname.setText(model.getNickname());
        // A null article date shows empty text rather than a relative date.
        holder.date.setText(model.getArticleDate() == null ? "" : DateHelper.prettifyDate(now, model.getArticleDate(), prettifyStrings));
        holder.iineCount.setText(String.valueOf(model.getIineCount()));
        holder.commentCount.setText(String.valueOf(model.getCommentCount()));
        // 削除は自分の投稿一覧のみ
        holder.delete.setVisibility(feedCategoryType == FeedCategoryType.SELF ? View.VISIBLE : View.GONE);
        // Listeners are attached again on every bind so they capture this row's model; otherwise a
        // recycled holder would delete the previously bound article.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItemListener.onDeleteIconClicked(model.getArticleNo());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets only the tapped view, so it must work out the position itself
                // before calling getItemAtPosition.
                onClickItemListener.onClicked(v);
            }
        });
        View.OnClickListener profileClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no profile listener, taps on the icon or nickname do nothing.
                if (onProfileClickListener == null) {
                    return;
                }
                // 公式・自分の投稿にはプロフィールが無いため、フィードの選択として扱う
                if (model.getFeedType() == FeedType.OFFICIAL || feedCategoryType == FeedCategoryType.SELF
                        || feedCategoryType == FeedCategoryType.OTHER) {
                    // For example, a USER_PHOTO feed under the USER category goes to onClicked,
                    // while the same feed under OTHER, or an OFFICIAL feed under any category,
                    // goes to onClickCanceled.
                    onProfileClickListener.onClickCanceled(model);
                } else {
                    onProfileClickListener.onClicked(model);
                }
            }
        };
        // The icon and the nickname share one listener, so both behave the same way.
        holder.icon.setOnClickListener(profileClick);
        holder.nickname.setOnClickListener(profileClick);
    }

    /**
     * Looks up every child view once per holder. In a spacer's plain View each lookup returns
     * null, which onBindViewHolder uses as its spacer test.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView thumbnail;
        TextView body;
        NetworkImageView icon;
        TextView nickname;
        TextView date;
        TextView iineCount;
        TextView commentCount;
        View delete;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (NetworkImageView) itemView.findViewById(R.id.feed_list_item_thumbnail);
            body = (TextView) itemView.findViewById(R.id.feed_list_item_body_text);
            icon = (NetworkImageView) itemView.findViewById(R.id.feed_list_item_user_icon);
            nickname = (TextView) itemView.findViewById(R.id.feed_list_item_nickname);
            date = (TextView) itemView.findViewById(R.id.feed_list_item_date);
            iineCount = (TextView) itemView.findViewById(R.id.feed_list_item_iine_count);
            commentCount = (TextView) itemView.findViewById(R.id.feed_list_item_comment_count);
            delete = itemView.findViewById(R.id.feed_list_item_delete);
        }
    }

    /**
     * onDeleteIconClicked receives the bound model's article number, while onClicked receives the
     * row's view.
     */
    public interface OnClickItemListener {
        void onClicked(View v);

        void onDeleteIconClicked(int articleNo);
    }

    /**
     * onClickCanceled receives rows that have no profile to open, so the tap is handled as a feed
     * selection instead.
     */
    public interface OnProfileClickListener {
        void onClicked(FanfeedListInfoModel model);

        void onClickCanceled(FanfeedListInfoModel model);
    }
}
