/*
 * Binds contents_info items to list rows that show a thumbnail, a title and an info line, for one
 * search result tab fixed at construction. setData supplies the list and addData appends pages to
 * it. Both also hand a has-more flag to ModuleBaseAdapter through setExistNextData. The Inner
 * methods override hooks of that base class, which supply count, items and row views.
 */
package com.brinoren.sfs.tenant.module.renewal.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.contents_info;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultContentsListAdapter extends ModuleBaseAdapter {

    /** ListViewに表示しているデータ */
    private List<contents_info> contentsInfoList;

    /** 親画面とのやりとり */
    private Context context;

    /** LayoutInflater */
    private LayoutInflater inflater;

    /** ImageLoader */
    private ImageLoader imageLoader;

    /** 表示タブ（動画、音声、フォト、プレイリスト、カスタムアルバム） */
    private int tabType;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public SearchResultContentsListAdapter(Context context, ImageLoader imageLoader, int tabType) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE );
        this.context = context;
        this.tabType = tabType;
        this.imageLoader = imageLoader;

        // Starts empty, so the count is zero until setData or addData supplies items.
        contentsInfoList = new ArrayList<>();
    }

    /** 個数取得 */
    @Override
    public int getCountInner() {
        return contentsInfoList.size();
    }

    /** アイテム取得 */
    @Override
    public Object getItemInner(int position) {
        return contentsInfoList.get(position);
    }

    /** ItemId取得 */
    @Override
    public long getItemId(int position) {
        // The id is only the row index, so an id names a position, not an item, and shifts
        // whenever the list changes.
        return position;
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder viewHolder;
            // Rows are recycled. A new row caches its three views in a ViewHolder stored as the
            // view tag, and a reused row reads them back instead of searching the layout again.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate( R.layout.list_row_module_mypage_iine_contents_tab,
                        parent, false );
                viewHolder.thumbnail = (NetworkImageView) convertView
                        .findViewById(R.id.mypage_iine_movie_list_thumbnail);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.mypage_iine_movie_list_list_title);
                viewHolder.composedInfo = (TextView) convertView
                        .findViewById(R.id.mypage_iine_movie_list_list_episode_title);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // コンテンツデータの取得
            contents_info contentsInfo = contentsInfoList.get(position);

            // Reset to invisible first because a recycled row still shows the last item's image. A
            // null small image URL leaves the slot invisible, though it still takes up space.
            viewHolder.thumbnail.setVisibility(View.INVISIBLE);
            if(contentsInfo.getImage_small_url() != null){
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
                viewHolder.thumbnail.setImageUrl(contentsInfo.getImage_small_url(), imageLoader);
            }
            viewHolder.title.setText(contentsInfo.getComposed_title());
            viewHolder.composedInfo.setText(contentsInfo.getComposed_info());

            // ビデオ以外はComposedInfoは非表示
            if (tabType != SearchResultPagerAdapter.TAB_KIND_MOVIE) {
                viewHolder.composedInfo.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
        return convertView;

    }

    // viewHolder
    class ViewHolder {
        public NetworkImageView thumbnail;
        public TextView title;
        public TextView composedInfo;
    }

    public void setData(List<contents_info> contentsInfoList, boolean nextDataFlg) {
        // Stores the caller's list object itself, not a copy, so later addData calls append into
        // that same list and the caller sees the added items.
        this.contentsInfoList = contentsInfoList;
        setExistNextData(nextDataFlg);
    }


    public void addData(List<contents_info> subContentsInfoList, boolean nextDataFlg) {
        contentsInfoList.addAll(subContentsInfoList);
        setExistNextData(nextDataFlg);
    }

    /**
     * Returns the live list, so any change made through it shows in the adapter's rows.
     */
    public List<contents_info> getFeedInfoDatas() {
        return contentsInfoList;
    }
}
