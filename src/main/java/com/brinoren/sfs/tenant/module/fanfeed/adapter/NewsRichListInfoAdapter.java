/*
 * Binds a list of fanfeed article models to rows that show a thumbnail, a title, a bold summary
 * and a date relative to a reference time. getViewInner inflates a row once for each new view,
 * keeps a ListViewHolder in the view's tag for reuse, and passes it the item at that position
 * through setModel. Every holder loads thumbnails through the one Volley ImageLoader that the
 * adapter builds from the caller's RequestQueue. Each holder also resizes its thumbnail once,
 * after the first layout that gives it a width, so that its height is 9/16 of that width.
 * addItemList changes the same list object the caller passed in, then asks the list to redraw.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimation169UpperNetworkImageView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedCategoryType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.DateHelper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedListInfoModel;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * 一覧表示用Adapter
 */
public class NewsRichListInfoAdapter extends ModuleBaseAdapter {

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
     * Field initializers run before the constructor body, so this cache already exists when the
     * constructor passes it to the ImageLoader.
     */
    private ImageLoader.ImageCache imageCache = new NoImageCache();

    /** 日時表示用 */
    private String[] prettifyStrings;
    /**
     * Reference point for relative dates. Rows bound after setNow use the new value, while rows
     * already drawn keep their text until they are bound again.
     */
    private Date nowDate;

    /**
     * コンストラクタ
     * @param context
     * @param itemList
     * @param onClickItemListener
     */
    public NewsRichListInfoAdapter(Context context, List<FanfeedListInfoModel> itemList,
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
        // Fixed at construction. Unless setNow is called, every date is measured against the
        // moment the adapter was created, not against when a row is drawn.
        this.nowDate = new Date(System.currentTimeMillis());
    }

    @Override
    public int getCountInner() {
        // Reads the list without a null check, so itemList must be non-null by the time the list
        // asks for a count.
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
        // A new view gets its holder stored as its tag. A recycled view is expected to have come
        // from this method, so its tag casts back to ListViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_module_fanfeed_news_rich_list_item, null);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ListViewHolder)convertView.getTag();
        }
        holder.setModel(itemList.get(position), onClickItemListener);
        return convertView;
    }

    /**
     * サムネイルのサイズが決定された際に、高さを幅の16:9に合わせる
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        /** サムネイル表示エリア */
        RelativeLayout imageArea;
        /** サムネイル */
        CustomAnimation169UpperNetworkImageView thumbnailImageView;
        /** 画像読み込み中プログレスバー */
        ProgressBar thumbnailProgressBar;
        /** 記事タイトル */
        TextView articleTitleTextView;
        /** 概要 */
        TextView summaryTextView;
        /** 記事日時 */
        TextView articleDateTextView;

        /**
         * Looks up the row's child views once. It also puts a layout listener on the thumbnail
         * that acts only once the view has a positive width, then removes itself.
         */
        public ListViewHolder(View itemView){
            super(itemView);
            imageArea = (RelativeLayout) itemView.findViewById(R.id.feed_list_item_caption_area);
            thumbnailImageView = (CustomAnimation169UpperNetworkImageView) itemView.findViewById(R.id.feed_list_item_thumbnail);
            thumbnailImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Any exception while resizing, such as the layout params not being
                    // RelativeLayout params, is printed and swallowed so the layout pass goes on.
                    try {
                        // Viewが取得できなかった
                        if (thumbnailImageView == null) {
                            return;
                        }
                        // サイズが取得できていなかった
                        if (thumbnailImageView.getWidth() <= 0) {
                            // Before the first measure the width is 0. Returning while still
                            // registered lets a later layout pass try again.
                            return;
                        }
                        // OnGlobalLayoutListenerの呼び出し回数を削減する
                        removeGlobalOnLayoutListener(thumbnailImageView.getViewTreeObserver(), this);
                            // Integer division truncates: a width of 1080 gives 1080 * 9 / 16 =
                            // 607 pixels, which is 607.5 rounded down.
                            int width = thumbnailImageView.getWidth();
                        // 高さを計算
                        int height = width * 9 / 16;
                        // 再設定
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnailImageView.getLayoutParams();
                            params.height = height;
                        thumbnailImageView.setLayoutParams(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            thumbnailProgressBar = (ProgressBar) itemView.findViewById(R.id.feed_list_item_thumbnail_progress);
            articleTitleTextView = (TextView) itemView.findViewById(R.id.feed_list_item_article_title);
            summaryTextView = (TextView) itemView.findViewById(R.id.feed_list_item_summary);
            articleDateTextView = (TextView) itemView.findViewById(R.id.feed_list_item_article_date);
        }

        /**
         * OnGlobalLayoutの非推奨対応
         * @param observer
         * @param listener
         */
        @SuppressLint("NewApi")
        public void removeGlobalOnLayoutListener(ViewTreeObserver observer,
                                                 ViewTreeObserver.OnGlobalLayoutListener listener) {
            if (observer == null) {
                return;
            }
            // removeOnGlobalLayoutListener exists only from API 16, so older devices need the
            // deprecated removeGlobalOnLayoutListener. The NewApi suppression covers the newer
            // call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener(listener);
            } else {
                observer.removeOnGlobalLayoutListener(listener);
            }
        }

        /**
         * モデルを元に表示データを組み立て
         * @param model
         */
        public void setModel(FanfeedListInfoModel model, OnClickItemListener listener) {
            // model.toString() runs on every bind, so a null model throws here before any view is
            // changed.
            Timber.d(model.toString());
            // サムネイル
            loadThumbnail(thumbnailImageView, model.getThumbnail());
            // 記事タイトル
            articleTitleTextView.setText(model.getArticleTitle());
            // 概要
            summaryTextView.setText(model.getBodyText());
            summaryTextView.setTypeface(Typeface.DEFAULT_BOLD);
            // 記事日時
            articleDateTextView.setText(DateHelper.prettifyDate(nowDate, model.getArticleDate(), prettifyStrings));
        }

        /**
         * With a non-empty URL, the loading image shows until the request finishes, and the error
         * image replaces it if the request fails.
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
                // setImageUrl still runs with a null or empty URL. Volley's NetworkImageView then
                // drops any request left from a recycled row and shows the error image set as
                // default.
                imageView.setImageUrl(url, imageLoader);
            }
        }

    }


    // 以下、外部への通知用I/F
    public interface OnClickItemListener {
        public void onDeleteIconClicked(int pos);
    }
    public void addItemList(List<FanfeedListInfoModel> list, boolean isReset){
        // list.size() is read first, so a null list throws before itemList is touched.
        Timber.d("addItemList: size=%d, clear=%s", list.size(), isReset);
        // With isReset the old items are removed first, so 20 rows plus a batch of 10 leave 10.
        // Without it the batch follows the existing rows, leaving 30.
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
