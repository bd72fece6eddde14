/*
 * Turns a list of feed_info posts into list rows. Each row shows the poster's icon and nickname, a
 * prettified post date, the body text, a thumbnail grid and a draft marker. getViewInner builds a
 * fresh row for each position and fills each part from the feed_info at that index. Parts the post
 * lacks are hidden. setData replaces the list and addData appends the next page, and both pass the
 * next-page flag to setExistNextData. The base adapter reads the list through getCountInner and
 * getItemInner.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class MyPageHistoryFeedListAdapter extends ModuleBaseAdapter {

    /**
     * Groups one row's child views; a new holder is made with every row and set as that row's tag.
     */
    class ViewHolder {;
        public CircleImageView badge;
        public NetworkImageView icon;
        public RelativeLayout thumbnailLayout;
        public FrameLayout draftLayout;
        public CustomGridView thumbnail;
        public TextView nickname;
        public TextView article_date;
        public TextView body_text;
    }

    private LayoutInflater inflater = null;

    /** 画像読み込み管理 */
    private ImageLoader imageLoader = null;

    /** コンテキスト */
    private Context context = null;

    /** フィード情報配列 */
    private List<feed_info> feedInfoDatas = null;

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public MyPageHistoryFeedListAdapter(Context context, ImageLoader imageLoader){

        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
        // Empty at start, so counting and appending work before setData.
        this.feedInfoDatas = new ArrayList<feed_info>();
    }

    @Override
    public int getCountInner() {
        return feedInfoDatas.size();
    }

    @Override
    public Object getItemInner(int index) {
        return feedInfoDatas.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getViewInner(int index, View convertView, ViewGroup parent) {

        ViewHolder holder;
        try {
            // Each call inflates a new row and ignores convertView, so a caption area hidden for
            // one post never stays hidden on another post's row.
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_row_module_mypage_iine_feed_tab, parent, false);
            holder.thumbnailLayout = (RelativeLayout)convertView.findViewById(R.id.mypage_iine_feed_caption_area);
            holder.thumbnail = (CustomGridView)convertView.findViewById(R.id.mypage_iine_feed_thumbnail);
            holder.icon = (NetworkImageView)convertView.findViewById(R.id.mypage_iine_feed_user_icon);
            holder.badge = (CircleImageView)convertView.findViewById(R.id.mypage_iine_feed_user_badge);
            holder.nickname = (TextView)convertView.findViewById(R.id.mypage_iine_feed_nickname);
            holder.article_date = (TextView)convertView.findViewById(R.id.mypage_iine_feed_article_date);
            holder.body_text = (TextView)convertView.findViewById(R.id.mypage_iine_feed_summary);
            holder.draftLayout = (FrameLayout) convertView.findViewById(R.id.mypage_iine_feed_draft_layout);
            convertView.setTag(holder);

            feed_info feedInfo = feedInfoDatas.get(index);

            //サムネイル画像のセット
            if (feedInfo.getThumbnails() != null) {
                // With thumbnails present, RenewalUtil fills the grid and the view it returns is
                // kept in the holder. With a null thumbnail list, the else branch sets the whole
                // caption area to GONE so it takes no space.
                holder.thumbnail = RenewalUtil.setThumbnailsInGridView(holder.thumbnail, feedInfo);
            } else {
                //サムネイル画像がない場合
                holder.thumbnailLayout.setVisibility(View.GONE);
            }
            //アイコンURL
            holder.icon.setImageUrl(feedInfo.getIcon(), imageLoader);

            //ニックネーム
            holder.nickname.setText(RenewalUtil.getDispNickname(this.context, feedInfo));

            //日付
            final String prettifyDate = StringUtil.convertPrettifyDate(context, feedInfo.getArticle_date());
            // The shown date is the text StringUtil.convertPrettifyDate makes from article_date
            // with the context, not the raw value.
            holder.article_date.setText(prettifyDate);
            //本文テキスト
            holder.body_text.setText(feedInfo.getBody_text());

            //下書きの場合のみ下書き表示
            int visibility = (feedInfo.getDraft_flg() == 1 ? View.VISIBLE : View.GONE);
            // Only a draft flag of exactly 1 shows the draft layout; 0 or any other value hides it
            // with GONE.
            holder.draftLayout.setVisibility(visibility);

        } catch (Exception e) {
            // A failure is logged and the row is returned as far as it was filled, or the incoming
            // convertView if inflation itself failed.
            e.printStackTrace();
            BLog.e(getClass().getName(), e, new Object[0]);
        }
        return convertView;
    }

    /**
     * フィード情報配列をセットする
     *
     * @param articleInfoDatas フィード情報配列
     * @param existNextData 次ページフラグ
     */
    public void setData(List<feed_info> articleInfoDatas, boolean existNextData){

        // Keeps the caller's list rather than a copy, so addData later appends into it.
        feedInfoDatas = articleInfoDatas;
        setExistNextData(existNextData);
    }

    /**
     * 追加のフィード情報配列をセットする
     *
     * @param articleInfoDatas フィード情報配列
     * @param existNextData 次ページフラグ
     */
    public void addData(List<feed_info> articleInfoDatas, boolean existNextData){

        // Appends in call order; a list of 10 followed by addData with 10 more yields 20 rows.
        feedInfoDatas.addAll(articleInfoDatas);
        setExistNextData(existNextData);
    }
}
