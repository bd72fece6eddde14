/*
 * Backs a stamp grid with a list of stamp records and a parallel list of selection flags. setData
 * replaces both lists with every flag false. addData appends stamps with matching false flags for
 * paged loading, and both methods pass the has-next flag to the base adapter. getViewInner binds
 * each recycled cell to its stamp image and to the background matching its flag, while
 * changeitemChecked flips a flag without touching any view.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.renewal.GetStampListV2ResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * フィードのstamp一覧のGridViewでの表示処理
 */
public class FanfeedDetailStampGridAdapter extends ModuleBaseAdapter {

    /** Context */
    private Context context = null;

    /** データ */
    private List<GetStampListV2ResponseBean.stamp_info> stampList = new ArrayList<>();

    /**
     * Holds one flag per stamp at the same index; getViewInner reads it for every cell, so it must
     * stay as long as the stamp list.
     */
    private List <Boolean> checkList = new ArrayList<>();

    // スタンプ画像読み込みclass
    private ImageLoader imageLoader = null;

    public FanfeedDetailStampGridAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.context = context;
        this.imageLoader = imageLoader;
    }


    @Override
    public int getCountInner() {
        if(stampList == null)
            return 0;

        return this.stampList.size();
    }

    @Override
    public Object getItemInner(int position) {
        // 指定位置のデータを返す
        return this.stampList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<GetStampListV2ResponseBean.stamp_info> stampList, boolean nextFlag) {
        // The caller's list object itself is stored, so a later addData appends into that same
        // list.
        this.stampList = stampList;

        this.checkList = new ArrayList<>();

        // チェックリストの初期化
        for(int i = 0; i < stampList.size(); i++) {
            this.checkList.add(false);
        }

        setExistNextData(nextFlag);
    }

    public void addData(List<GetStampListV2ResponseBean.stamp_info> stampList, boolean nextFlag){
        this.stampList.addAll(stampList);

        // データの追加
        for(int i = 0; i < stampList.size(); i++) {
            this.checkList.add(false);
        }

        setExistNextData(nextFlag);
    }

    /**
     * 各アイテムのViewを生成する
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;

            // A recycled cell already carries its ViewHolder in its tag, so the inflation and view
            // lookups run only for new cells.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_row_module_fanfeed_detail_stamp_item, parent, false);

                holder.stamp = (CustomAnimationNetworkImageView)convertView.findViewById(R.id.list_row_module_fanfeed_detail_stamp_item_image);
                holder.stampLayout = (ViewGroup)convertView.findViewById(R.id.list_row_module_fanfeed_detail_stamp_item_layout);
                convertView.setTag(holder);
            }

            // スタンプの表示
            holder.stamp.setImageUrl(this.stampList.get(position).getStamp_url(), imageLoader);
            // Applied on every bind because a recycled cell may still show the selected background
            // of the stamp it showed before.
            changeCheckedLayout(holder.stampLayout, checkList.get(position));

        } catch (Exception e) {
            // On an error, such as a position past the lists, the cell is returned without being
            // rebound.
            e.printStackTrace();
        }

        return convertView;
    }

    /***
     * 各Itemのチェックフラグを変化させるメソッド
     * @param position
     * @return 変化後のbool値
     */
    public boolean changeitemChecked(int position){
        // 選択状態を反転させる
        boolean cFlag = ! this.checkList.get(position);
        // Only the flag changes; the cell keeps its old background until it is rebound or
        // changeCheckedLayout is called for it.
        this.checkList.set(position, cFlag );
        return cFlag;
    }

    /***
     * 各Itemのレイアウトを編集するメソッド
     * @param layout 編集したいレイアウト
     * @param checkFlag itemの選択状態
     */
    public void changeCheckedLayout(ViewGroup layout, boolean checkFlag){
        // 一旦デフォルトに戻す
        layout.setBackgroundResource(R.color.transparent_max);
        // 選択状態を反映
        if(checkFlag){
            // The transparent reset above runs first, so a false flag clears a selected background
            // left on a reused layout.
            layout.setBackgroundResource(R.drawable.shape_enable_radius_background_stamp_selected);
        }
    }

    /**
     * 画像情報
     */
    class ViewHolder {
        // スタンプ画像
        public CustomAnimationNetworkImageView stamp;

        // スタンプレイアウト
        public ViewGroup stampLayout;
    }
}
