/*
 * Binds a list of fanfeed article models to rows that show a square thumbnail, a title, a bold
 * summary, like and comment counts, the author's icon and name, and a date relative to a reference
 * time. getViewInner inflates a row once for each new view, stores a ListViewHolder in its tag,
 * and calls setModel with the item at that position. Thumbnails go through one Volley ImageLoader
 * built on the caller's RequestQueue, while the author icon is set straight from its URI string.
 * Dates use prettifyStrings, which is made once, and nowDate, which setNow can move. addItemList
 * edits the caller's own list and then redraws.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkSquareImageView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedCategoryType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.DateHelper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedListInfoModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * 一覧表示用Adapter
 */
public class NewsRssListInfoAdapter extends ModuleBaseAdapter {

    /** ファンフィードコンテンツ一覧ソース */
    private List<FanfeedListInfoModel> itemList;
    /** コンテキスト */
    private Context context;
    /** クリックイベントリスナ */
    private OnClickItemListener onClickItemListener;
    /** ファンフィードカテゴリ種別 */
    private FeedCategoryType feedCategoryType;

    // volley用
    LayoutInflater inflater;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Built before the constructor body runs, so it is ready when the ImageLoader is created from
     * it.
     */
    private ImageLoader.ImageCache imageCache = new NoImageCache();

    /** 日時表示用 */
    private String[] prettifyStrings;
    /**
     * Starts as the construction time. Call setNow before rebinding if dates should be measured
     * against a later moment.
     */
    private Date nowDate;

    /**
     * コンストラクタ
     * @param context
     * @param itemList
     * @param onClickItemListener
     */
    public NewsRssListInfoAdapter(Context context, List<FanfeedListInfoModel> itemList,
                                  OnClickItemListener onClickItemListener, FeedCategoryType fct, RequestQueue requestQueue){
        super(context);
        this.context = context;
        this.itemList = itemList;
        this.onClickItemListener = onClickItemListener;
        this.feedCategoryType = fct;
        this.inflater = LayoutInflater.from(context);
        this.requestQueue = requestQueue;
        this.imageLoader = new ImageLoader(requestQueue, imageCache);
        // 日時表示用
        this.prettifyStrings = DateHelper.createPrettifyStrings(context);
        this.nowDate = new Date(System.currentTimeMillis());
    }

    @Override
    public int getCountInner() {
        // There is no null check here, so itemList must be non-null once the list asks for a
        // count.
        return itemList.size();
    }

    /**
     * データ設定時にも日時表示用に設定
     * @param date　基準地点（＝現在時刻）
     */
    public void setNow(Date date) {
        nowDate = date;
    }

    @Override
    public Object getItemInner(int position) {
        return itemList == null ? null : itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        // New views get a holder in their tag and recycled ones reuse it, so every convertView
        // here must have been built by this method.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_module_fanfeed_news_rss_list_item, null);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ListViewHolder)convertView.getTag();
        }
        holder.setModel(itemList.get(position), onClickItemListener);
        return convertView;
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        /** サムネイル */
        CustomAnimationNetworkSquareImageView thumbnailImageView;
        /** 画像読み込み中プログレスバー */
        ProgressBar thumbnailProgressBar;
        /** 記事タイトル */
        TextView articleTitleTextView;
        /** 概要 */
        TextView summaryTextView;
        /** いいね数 */
        TextView iineCountTextView;
        /** コメント数 */
        TextView commentCountTextView;
        /** 投稿者アイコン */
        CircleImageView userIconImageView;
        /** 投稿者名 */
        TextView nicknameTextView;
        /** 記事日時 */
        TextView articleDateTextView;

        /**
         * Child views are found once per row and kept for every later bind. The thumbnail is not
         * resized in code here and keeps the size its layout gives it.
         */
        public ListViewHolder(View itemView){
            super(itemView);
            thumbnailImageView = (CustomAnimationNetworkSquareImageView) itemView.findViewById(R.id.feed_list_item_thumbnail);

            thumbnailProgressBar = (ProgressBar) itemView.findViewById(R.id.feed_list_item_thumbnail_progress);
            articleTitleTextView = (TextView) itemView.findViewById(R.id.feed_list_item_article_title);
            summaryTextView = (TextView) itemView.findViewById(R.id.feed_list_item_summary);
            iineCountTextView = (TextView) itemView.findViewById(R.id.feed_list_item_iine_count);
            commentCountTextView = (TextView) itemView.findViewById(R.id.feed_list_item_comment_count);
            userIconImageView = (CircleImageView) itemView.findViewById(R.id.feed_list_item_user_icon);
            nicknameTextView = (TextView) itemView.findViewById(R.id.feed_list_item_nickname);
            articleDateTextView = (TextView) itemView.findViewById(R.id.feed_list_item_article_date);
        }

        /**
         * モデルを元に表示データを組み立て
         * @param model
         */
        public void setModel(FanfeedListInfoModel model, OnClickItemListener listener) {
            // A null model throws on toString before any view changes.
            Timber.d(model.toString());
            // サムネイル
            loadThumbnail(thumbnailImageView, model.getThumbnail());
            // 記事タイトル
            articleTitleTextView.setText(model.getArticleTitle());
            // 概要
            summaryTextView.setText(model.getBodyText());
            // Bold is applied on each bind. The counts below pass through String.valueOf because
            // TextView.setText, given an int, would treat it as a string resource id.
            summaryTextView.setTypeface(Typeface.DEFAULT_BOLD);
            // いいね数
            iineCountTextView.setText(String.valueOf(model.getIineCount()));
            // コメント数
            commentCountTextView.setText(String.valueOf(model.getCommentCount()));
            // 投稿者アイコン
            if(model.getIcon() != null) {
                // The icon string is parsed into a Uri and given to the view directly, not through
                // the Volley loader the thumbnail uses.
                userIconImageView.setImageURI(Uri.parse(model.getIcon()));
            } else {
                // Clearing the drawable stops a recycled row from keeping the previous author's
                // icon when this item has none.
                userIconImageView.setImageDrawable(null);
            }
            // 投稿者名
            nicknameTextView.setText(model.getNickname());
            // 記事日時
            articleDateTextView.setText(DateHelper.prettifyDate(nowDate, model.getArticleDate(), prettifyStrings));
        }

        /**
         * A non-empty URL gets a loading placeholder and an error image for failure. A null or
         * empty URL gets the error image as its default.
         */
        private void loadThumbnail(NetworkImageView imageView, String url){
            if(url != null && !url.isEmpty()){
                // プレースホルダーをセット
                imageView.setDefaultImageResId(R.drawable.default_loading_image_background);
                imageView.setErrorImageResId(R.drawable.error_loading_image_background);
                // 画像取得開始
                imageView.setImageUrl(url, imageLoader);
            } else {
                // URLが無い場合はエラー画像を表示
                imageView.setDefaultImageResId(R.drawable.error_loading_image_background);
                // setImageUrl still runs with no URL, so Volley's NetworkImageView cancels any
                // request left from a recycled row and shows the default image.
                imageView.setImageUrl(url, imageLoader);
            }
        }

    }


    // 以下、外部への通知用I/F
    public interface OnClickItemListener {
        public void onDeleteIconClicked(int pos);
    }
    public void addItemList(List<FanfeedListInfoModel> list, boolean isReset){
        // A null list fails on size() before itemList changes.
        Timber.d("addItemList: size=%d, clear=%s", list.size(), isReset);
        // isReset empties the list first, so 15 rows reset with a batch of 10 leave 10. Without it
        // they leave 25.
        if(isReset){
            itemList.clear();
        }
        itemList.addAll(list);
        notifyDataSetChanged();
    }
    public FanfeedListInfoModel getItemAtPosition(int pos){
        return itemList.get(pos);
    }
}
