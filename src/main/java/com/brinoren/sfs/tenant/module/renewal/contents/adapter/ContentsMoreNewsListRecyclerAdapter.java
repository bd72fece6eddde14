/*
 * Adapts WebContentsListRecyclerAdapter to official news rows. It supplies the data-row layout and
 * binds thumbnail, title, prettified date, like count and comment count for each item. Taps on the
 * data area go to the shared listener. The three-argument setData removes the banner URL for
 * members before calling the base setData.
 */
package com.brinoren.sfs.tenant.module.renewal.contents.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.webcontents.adapter.WebContentsListRecyclerAdapter;

/**
 * 公式ニュース一覧. 会員登録バナー行（非会員で画像パスがある場合のみ先頭）と、1件1行の記事行.
 * タップは OnItemClickListener の id で区別する（1:バナー / 2:記事行）. position は行位置で、
 * getOfficialInfo(position) で記事を引く.
 */
public class ContentsMoreNewsListRecyclerAdapter extends WebContentsListRecyclerAdapter<FCTOfficialFeedListResponseBean.Fanfeed_list_info> {

    public ContentsMoreNewsListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataLayout() {
        // Layout for article rows only; the banner row is handled by the base adapter.
        return R.layout.list_row_module_contents_news_list;
    }

    @Override
    protected void bindData(final ViewHolder holder, FCTOfficialFeedListResponseBean.Fanfeed_list_info info) {
        holder.dataGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so it stays correct
                // after rows shift. During layout changes it can be RecyclerView.NO_POSITION (-1).
                listener.onItemClick(null, holder.dataGroup, holder.getAdapterPosition(), ON_TAP_DATA_SECTION);
            }
        });

        // 画像のない記事はサムネイル枠を残して行をそろえる
        NetworkImageView thumbnail = (NetworkImageView) holder.dataGroup.findViewById(R.id.contents_news_thumbnail);
        // Rows are recycled, so visibility is reset on each bind. Otherwise a row last used for an
        // item without images would stay invisible.
        thumbnail.setVisibility(View.VISIBLE);
        // Only the first thumbnail is used. No thumbnails makes the view INVISIBLE (space kept);
        // an empty first URL shows the error drawable; any other URL shows the loading drawable,
        // with the error drawable on failure.
        if (info.getThumbnails() != null && info.getThumbnails().length > 0) {
            String url = info.getThumbnails()[0].getThumbnail();
            if (url != null && !url.isEmpty()) {
                thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
                thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            } else {
                thumbnail.setDefaultImageResId(R.drawable.error_loading_image_background);
            }
            // With an empty or null URL, NetworkImageView shows its default image, which in that
            // branch is the error drawable.
            thumbnail.setImageUrl(url, getImageLoader());
        } else {
            thumbnail.setVisibility(View.INVISIBLE);
        }
        ((TextView) holder.dataGroup.findViewById(R.id.contents_news_article_title)).setText(info.getArticle_title());
        ((TextView) holder.dataGroup.findViewById(R.id.contents_news_article_date)).setText(StringUtil.convertPrettifyDate(holder.itemView.getContext(), info.getArticle_date()));
        ((TextView) holder.dataGroup.findViewById(R.id.contents_news_iine_count)).setText(String.valueOf(info.getIine_count()));
        ((TextView) holder.dataGroup.findViewById(R.id.contents_news_comment_count)).setText(String.valueOf(info.getComment_count()));
    }

    /**
     * 行位置の記事. バナー行や範囲外は null.
     */
    public FCTOfficialFeedListResponseBean.Fanfeed_list_info getOfficialInfo(int position) {
        return getItem(position);
    }

    /**
     * 全行を置き換える（通知は呼び出し側）. 会員か url が空ならバナー行なし.
     */
    public void setData(FCTOfficialFeedListResponseBean.Fanfeed_list_info[] infos, String url, boolean isMember) {
        // For example, a member with url "x" passes null and gets no banner row, while a
        // non-member with "x" gets the banner as the first row.
        setData(infos, isMember ? null : url);
    }
}
