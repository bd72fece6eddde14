/*
 * Shows device items, each identified by a Long value, as square thumbnails in a grid and tracks
 * which ones are selected. setData and addData fill indexList together with a parallel checkList
 * of false flags. Binding sizes each cell to itemWidth, loads the thumbnail from its Long value,
 * and draws the selection frame from checkList. A tap changes a flag only when selectMaxCount is
 * -1. It clears one other selected row first, then refreshes the changed rows with a payload so
 * only their frame and check icon are redrawn. getSelectItemList reads the chosen values back.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomThumbnailImageView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * デバイスから選択するためのリスト
 */
public class DeviceSelectRecyclerViewAdapter extends RecyclerView.Adapter<DeviceSelectRecyclerViewAdapter.ViewHolder>{
    /**
     * Sent through notifyItemChanged so that the payload onBindViewHolder redraws only the
     * selection state and does not rebind the whole cell.
     */
    private static final String PAYLOAD_CHANGE_SELECT = "PAYLOAD_CHANGE_SELECT";

    /**
     * Kept parallel to checkList: entry i of checkList is the selected flag of entry i here.
     */
    private List<Long>      indexList = new ArrayList<>();
    /**
     * The click handler treats -1 as single selection.
     */
    private int             selectMaxCount = 0;
    /**
     * Used as both the width and height of each cell, in pixels, because LayoutParams take pixel
     * values.
     */
    private int             itemWidth = 0;
    private List<Boolean>   checkList = new ArrayList<>();

    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * コンストラクタ
     * @param context
     */
    public DeviceSelectRecyclerViewAdapter(Context context, int selectMaxCount, int itemWidth){
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.selectMaxCount = selectMaxCount;
        this.itemWidth = itemWidth;
    }

    /**
     * ここで、自作した row の layout をビューにセットする
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_row_module_device_select, parent, false);
        return new DeviceItemViewHolder(view);
    }

    /**
     * ここで、中のビューに内容をセットしていく
     * @param holder       ViewHolder 継承されたクラスを受け取る
     * @param position
     * @param payloads
     */
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // When payloads are present, only PAYLOAD_CHANGE_SELECT entries are handled. A null or
        // empty payload list falls back to the full bind.
        if (payloads != null && payloads.size() > 0) {
            try {
                for(Object payload : payloads){
                    if(payload.toString().equals(PAYLOAD_CHANGE_SELECT)){
                        // onCreateViewHolder only ever creates DeviceItemViewHolder, so this cast
                        // matches the holders it creates. Any exception, such as an out-of-range
                        // position, is logged and not rethrown.
                        DeviceItemViewHolder viewHolder = (DeviceItemViewHolder) holder;
                        changeSelecteditem(checkList.get(position), viewHolder.mainLayout);
                    }
                }

            } catch (Exception e) {
                Timber.e(e, "onBindViewHolder");
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try{
            DeviceItemViewHolder viewHolder = (DeviceItemViewHolder) holder;
            // This cast expects the cell to sit in a RecyclerView laid out by a GridLayoutManager.
            // Other layout params throw ClassCastException, which the catch below logs.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) viewHolder.mainLayout.getLayoutParams();
            params.height = itemWidth;
            params.width = itemWidth;
            viewHolder.mainLayout.setLayoutParams(params);

            // ここでビューにデータをセットする
            viewHolder.thumbnail.setImageUriLong(indexList.get(position));

            changeSelecteditem(checkList.get(position), viewHolder.mainLayout);

            viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the row is bound, and the handler reads it when
                    // the row is tapped.
                    boolean targetFlg = !checkList.get(position);
                    if(selectMaxCount == -1){
                        // 単一選択である場合
                        if(checkList.size() != indexList.size()) return;

                        // Clears the first other selected row it finds and then stops, because in
                        // single selection only one flag can be true. For example, if row 2 is
                        // selected, tapping row 5 clears row 2 and selects row 5. Tapping row 5
                        // again finds no other row and deselects it.
                        for(int i = 0; i < indexList.size(); i++){
                            if(checkList.get(i) && i != position){
                                checkList.set(i, false);
                                notifyItemChanged(i, PAYLOAD_CHANGE_SELECT);
                                break;
                            }
                        }

                        checkList.set(position, targetFlg);
                        notifyItemChanged(position, PAYLOAD_CHANGE_SELECT);
                    }
                }
            });

        }catch(Exception e){
            Timber.e(e, "onBindViewHolder");
        }
    }

    /**
     * view の更新
     * @param isSelected
     * @param v
     */
    private void changeSelecteditem(boolean isSelected, FrameLayout v){
        // The check icon is looked up inside the given layout on each call, so the method works
        // for any bound cell.
        ImageView imageView = (ImageView) v.findViewById(R.id.check_icon);
        if(isSelected) {
            imageView.setVisibility(View.VISIBLE);
            // フチだけつける
            GradientDrawable gradientDrawable = new GradientDrawable();
            // A 4dp stroke with a fully transparent fill, set as the foreground, frames the
            // thumbnail without covering it.
            gradientDrawable.setStroke(RenewalUtil.convertDpToPx(context, 4), ContextCompat.getColor(context, R.color.COL_PHOTO_PIC));
            gradientDrawable.setColor(Color.argb(0,0,0,0));
            v.setForeground(gradientDrawable);
        }else{
            imageView.setVisibility(View.GONE);
            v.setForeground(null);
        }
    }

    /**
     * 項目数を返す
     *
     * @return  ListView の項目数
     */
    @Override
    public int getItemCount() {
        if (indexList != null) {
            return indexList.size();
        } else {
            return 0;
        }
    }

    /**
     * データを取得する
     *
     * @param position  ListView の位置
     * @return
     */
    public Object getItem(int position) {
        if (indexList != null) {
            return indexList.get(position);
        } else {
            return null;
        }
    }

    /**
     * データをListAdapterに設定する
     *
     * @param list
     */
    public void setData(List<Long> list) {
        // Keeps the passed list itself, not a copy, and addData later calls addAll on it, so the
        // list must be modifiable. Every selection is reset to false.
        indexList = list;
        checkList = new ArrayList<>();
        for(int i = 0; i < indexList.size(); i++){
            checkList.add(false);
        }
    }

    /**
     * Listデータを追加する
     * @param list
     */
    public void addData(List<Long> list) {
        // checkList grows by the same count, so the two lists stay parallel and the new rows start
        // unselected.
        indexList.addAll(list);
        for(int i = 0; i < list.size(); i++){
            checkList.add(false);
        }
    }

    public List<Long> getSelectItemList(){
        List<Long> resultList = new ArrayList<>();

        // Returns an empty list if the two lists have different sizes. Otherwise it returns the
        // selected values in display order.
        if(checkList.size() != indexList.size()) return resultList;

        for(int i = 0;  i < indexList.size(); i++){
            if(checkList.get(i)){
                resultList.add(indexList.get(i));
            }
        }

        return resultList;
    }

    public class DeviceItemViewHolder extends ViewHolder{
        public CustomThumbnailImageView thumbnail;
        public ImageView checkIcon;
        public FrameLayout mainLayout;

        public DeviceItemViewHolder(View view){
            super(view);
            thumbnail = (CustomThumbnailImageView) view.findViewById(R.id.thumbnail);
            checkIcon = (ImageView) view.findViewById(R.id.check_icon);
            // The inflated root itself is used as the cell, so list_row_module_device_select must
            // have a FrameLayout at its root.
            mainLayout = (FrameLayout) view;
        }
    }

    /**
     * Plain holder type that the adapter is declared with; DeviceItemViewHolder extends it with
     * the cell's views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(View view){
            super(view);
        }
    }
}
