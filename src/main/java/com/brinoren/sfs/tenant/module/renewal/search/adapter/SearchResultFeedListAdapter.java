/*
 * Binds feed_info items from a feed search to list rows that show a thumbnail grid, the poster's
 * icon and nickname, a prettified date and the body text. setData supplies the list and addData
 * appends later pages. Both also pass a has-more flag to ModuleBaseAdapter. Each row is built from
 * scratch on every bind, and the thumbnail grid is filled by RenewalUtil from the item's
 * thumbnails.
 */
package com.brinoren.sfs.tenant.module.renewal.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.feed_info;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.fanfeed.customview.renewal.CustomGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 検索結果フィードのAdapter
 */
public class SearchResultFeedListAdapter extends ModuleBaseAdapter {

    /** ListViewに表示しているデータ */
    private List<feed_info> feedInfoDatas;

    /** 親画面とのやりとり */
    private Context context;

    /** LayoutInflater */
    private LayoutInflater inflater;

    /** ImageLoader */
    private ImageLoader imageLoader;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public SearchResultFeedListAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE );
        this.context = context;
        this.imageLoader = imageLoader;

        // Starts empty, so the count is zero until data is supplied.
        feedInfoDatas = new ArrayList<>();
    }

    /** 個数取得 */
    @Override
    public int getCountInner() {
        return feedInfoDatas.size();
    }

    /** アイテム取得 */
    @Override
    public Object getItemInner(int position) {
        return feedInfoDatas.get(position);
    }

    /** ItemId取得 */
    @Override
    public long getItemId(int position) {
        // The id is the row index alone, so it follows position, not item identity.
        return position;
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {

        try {
            // Every call inflates a new row and ignores convertView. No ViewHolder is kept as a
            // tag, and no view state carries over from another item, so hiding the caption area
            // below needs no matching reset.
            ViewHolder viewHolder = new ViewHolder();
            convertView = inflater.inflate( R.layout.list_row_module_search_result_feed_tab,
                    parent, false );
            viewHolder.thumbnailLayout = (RelativeLayout) convertView.findViewById(R.id.mypage_iine_feed_caption_area);

            viewHolder.thumbnail = (CustomGridView) convertView
                    .findViewById(R.id.mypage_iine_feed_thumbnail);
            viewHolder.icon = (NetworkImageView) convertView
                    .findViewById(R.id.mypage_iine_feed_user_icon);
            viewHolder.badge = (CircleImageView) convertView
                    .findViewById(R.id.mypage_iine_feed_user_badge);
            viewHolder.nickname = (TextView) convertView
                    .findViewById(R.id.mypage_iine_feed_nickname);
            viewHolder.article_date = (TextView) convertView
                    .findViewById(R.id.mypage_iine_feed_article_date);
            viewHolder.body_text = (TextView) convertView
                    .findViewById(R.id.mypage_iine_feed_summary);

            // フィードデータの取得
            feed_info feedInfo = feedInfoDatas.get(position);

            // サムネイル・スニペット
            if(feedInfo.getThumbnails() != null){
                // The micro text size is read in pixels here and passed to RenewalUtil to lay out
                // text in the grid.
                float textSizePx = context.getResources().getDimension(R.dimen.common_text_size_micro);
                // Sets kind -1 on every thumbnail of this item before the grid is built. This
                // writes into the feed_info objects held in the list, so the value stays on them
                // for every later bind.
                for(int i = 0; i < feedInfo.getThumbnails().length; i++) {
                    feedInfo.getThumbnails()[i].setThumbnail_kind(-1);
                }
                // The helper's return value replaces the holder's grid reference.
                viewHolder.thumbnail = RenewalUtil.setThumbnailsInGridView(viewHolder.thumbnail, feedInfo, textSizePx);
            } else {
                // With no thumbnail array, the whole caption area is removed from the layout
                // instead of being left empty.
                viewHolder.thumbnailLayout.setVisibility(View.GONE);
            }
            // ユーザーアイコン共通
            viewHolder.icon.setImageUrl(feedInfo.getIcon(), imageLoader);
            // ニックネーム
            viewHolder.nickname.setText(RenewalUtil.getDispNickname(context, feedInfo));
            // Converts the raw article date into a display string through StringUtil, using the
            // context for resources.
            String articleDate = StringUtil.convertPrettifyDate(context, feedInfo.getArticle_date());
            viewHolder.article_date.setText(articleDate);

            // Logs the title and body at debug level on each bind.
            Timber.d("data.getArticle_title() :: " + feedInfo.getArticle_title());
            Timber.d("data.getBody_text() :: " + feedInfo.getBody_text());

            // 本文
            viewHolder.body_text.setText(feedInfo.getBody_text());

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
        return convertView;

    }
    /**
     * ViewHolder
     */
    class ViewHolder {
        public RelativeLayout thumbnailLayout;
        public CustomGridView thumbnail;
        public NetworkImageView icon;
        public CircleImageView badge;
        public TextView nickname;
        public TextView article_date;
        public TextView body_text;
    }

    public void setData(List<feed_info> feedInfoDatas, boolean nextDataFlg) {
        // Stores the caller's list object itself, so addData later appends into the caller's own
        // list.
        this.feedInfoDatas = feedInfoDatas;
        setExistNextData(nextDataFlg);
    }

    public void addData(List<feed_info> feedInfoDatas, boolean nextDataFlg) {
        // Appends into whatever list setData last stored, and that list must accept additions.
        this.feedInfoDatas.addAll(feedInfoDatas);
        setExistNextData(nextDataFlg);
    }
}
