/*
 * Feeds a comment-posting stamp grid with square cells sized so that five fit across the screen.
 * The cell size is computed once in the constructor from the display width and a margin. It is
 * applied to both the cell and its image when a cell is first inflated. setData and addData keep a
 * parallel list of selection flags in step with the stamps, which changeitemChecked flips;
 * getViewInner binds only the stamp image.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.renewal.GetStampListV2ResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * コメント投稿のstamp一覧のGridViewでの表示処理
 */
public class PostCommentStampGridAdapter extends ModuleBaseAdapter {

    /** Context */
    private Context context = null;

    /** データ */
    private List<GetStampListV2ResponseBean.stamp_info> stampList = new ArrayList<>();

    private List <Boolean> checkList = new ArrayList<>();

    // スタンプ画像読み込みclass
    private ImageLoader imageLoader = null;

    // 表示幅
    private int MARGIN12    = 12;
    private int stampSize   = 0;
    private boolean initFlag = false;

    public PostCommentStampGridAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.context = context;
        this.imageLoader = imageLoader;

        if(!initFlag){
            // Uses the full default display width in pixels, not the width of the grid itself.
            Display disp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point mPoint = new Point();
            disp.getSize(mPoint);

            // MARGIN12 starts at 12 and is replaced by what RenewalUtil.convertDpToPx returns, so
            // after construction it holds that result rather than 12.
            MARGIN12 = RenewalUtil.convertDpToPx(context, MARGIN12);
            // Screen width minus the margin on each side, split five ways: if MARGIN12 became 36
            // on a 1080 px display, each cell is (1080 - 72) / 5 = 201 px, with integer division
            // dropping any remainder.
            stampSize = ((mPoint.x) - MARGIN12 * 2)/5;

            initFlag = true;
        }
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
        // The given list object is kept and later grown by addData.
        this.stampList = stampList;

        this.checkList = new ArrayList<>();

        // チェックリストの初期化
        for(int i = 0; i < stampList.size(); i++) {
            this.checkList.add(false);
        }

        setExistNextData(nextFlag);
    }

    public void addData(List<GetStampListV2ResponseBean.stamp_info> stampList, boolean nextFlag){
        // One false flag is appended per new stamp so checkList indices keep matching stampList.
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

            // Size and scale settings are applied only when a cell is inflated; recycled cells
            // keep them because stampSize does not change after construction.
            if (convertView != null) {

                holder = (ViewHolder)convertView.getTag();
            } else {
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_row_module_postcomment_stamp_item, parent, false);

                // サイズ変更
                convertView.setLayoutParams(new AbsListView.LayoutParams(stampSize, stampSize));

                holder.stamp = (CustomAnimationNetworkImageView)convertView.findViewById(R.id.list_row_module_postcomment_stamp_item_image);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(stampSize, stampSize);
                // The image fills the cell and is centred, and FIT_CENTER scales the stamp to fit
                // inside it without cropping while keeping its aspect ratio.
                params.gravity = Gravity.CENTER;
                holder.stamp.setLayoutParams(params);
                holder.stamp.setScaleType(ImageView.ScaleType.FIT_CENTER);
                convertView.setTag(holder);
            }

            // スタンプの表示
            holder.stamp.setImageUrl(this.stampList.get(position).getStamp_url(), imageLoader);

        } catch (Exception e) {
            // On failure the cell is returned without a new image, so a recycled cell can still
            // show the stamp it held before.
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
        // Only the flag changes; no cell is redrawn here.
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
            // The transparent reset runs first, so a false flag clears a selected background left
            // on a reused layout.
            layout.setBackgroundResource(R.drawable.shape_enable_radius_background_stamp_selected);
        }
    }

    /**
     * 画像情報
     */
    class ViewHolder {
        // スタンプ画像
        public CustomAnimationNetworkImageView stamp;
    }
}
