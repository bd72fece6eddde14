/*
 * Turns a list of contents_info into list rows. Each row shows a small thumbnail fetched with the
 * shared ImageLoader, a composed title and a title. The base adapter uses getCountInner,
 * getItemInner and getViewInner. setData installs a new list and addData appends another page, and
 * both forward the next-page flag to setExistNextData. getFeedInfoDatas returns the live list, so
 * edits made through it reach the rows.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.contents_info;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPageIineContentsListAdapter extends ModuleBaseAdapter {

    /**
     * Keeps a row's three child views in the row's tag, so a reused row avoids repeating
     * findViewById.
     */
    class ViewHolder {;
        public CustomAnimationNetworkImageView thumbnail;
        public TextView title;
        public TextView episodeTitle;
    }

    private LayoutInflater inflater = null;

    /** 画像読み込み管理 */
    private ImageLoader imageLoader = null;

    /** コンテキスト */
    private Context context = null;

    /** コンテンツ情報配列 */
    private List<contents_info> contentsInfoList = null;

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public MyPageIineContentsListAdapter(Context context, ImageLoader imageLoader){

        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
        // An empty starting list keeps the count and addData working before setData has been
        // called.
        this.contentsInfoList = new ArrayList<contents_info>();
    }

    @Override
    public int getCountInner() {
        return contentsInfoList.size();
    }

    @Override
    public Object getItemInner(int position) {
        return contentsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a row only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        try {
            // A reused row already holds its holder in the tag; only a missing row is inflated and
            // wired up.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_row_module_mypage_iine_contents_tab, parent, false);
                holder.thumbnail = (CustomAnimationNetworkImageView)convertView.findViewById(R.id.mypage_iine_movie_list_thumbnail);
                holder.title = (TextView)convertView.findViewById(R.id.mypage_iine_movie_list_list_title);
                holder.episodeTitle = (TextView)convertView.findViewById(R.id.mypage_iine_movie_list_list_episode_title);
                convertView.setTag(holder);
            }
            contents_info content = contentsInfoList.get(position);
            holder.thumbnail.setImageUrl(content.getImage_small_url(), imageLoader);
            holder.title.setText(content.getComposed_title());
            holder.episodeTitle.setText(content.getTitle());

        } catch (Exception e) {
            // Errors such as a position beyond the list are logged, and the row is returned in
            // whatever state it reached.
            e.printStackTrace();
            BLog.e(getClass().getName(), e, new Object[0]);
        }
        return convertView;
    }

    /**
     * コンテンツ情報配列をセットする
     *
     * @param articleInfoDatas コンテンツ情報配列
     * @param existNextData 次ページフラグ
     */
    public void setData(List<contents_info> articleInfoDatas, boolean existNextData){

        // The caller's list is kept as is, so addData afterwards appends into that same list.
        contentsInfoList = articleInfoDatas;
        setExistNextData(existNextData);
    }

    /**
     * 追加のコンテンツ情報配列をセットする
     *
     * @param articleInfoDatas コンテンツ情報配列
     * @param existNextData 次ページフラグ
     */
    public void addData(List<contents_info> articleInfoDatas, boolean existNextData){

        // Pages stack in call order: 15 rows plus addData with 15 more makes 30.
        contentsInfoList.addAll(articleInfoDatas);
        setExistNextData(existNextData);
    }

    /**
     * コンテンツ情報配列を返す
     *
     * @return コンテンツ情報配列
     */
    public List<contents_info> getFeedInfoDatas(){

        return contentsInfoList;
    }

}
