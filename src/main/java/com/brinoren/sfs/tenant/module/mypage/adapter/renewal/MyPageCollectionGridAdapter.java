/*
 * Backs a grid of collection items, showing each item's thumbnail, an icon chosen by its
 * collection kind, and a check mark where that item is marked as checked. collectionInfoList and
 * checkList run in parallel, one Boolean per item at the same index, and setData and addData keep
 * their sizes equal. The Inner methods return the count, the items and the row views for
 * ModuleBaseAdapter, and the existence of further data is passed on to it through
 * setExistNextData.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPageCollectionGridAdapter extends ModuleBaseAdapter {

    /**
     * Items in display order; an index here is also the index of that item's flag in checkList.
     */
    private List<collection_info>  collectionInfoList = new ArrayList<>();

    /**
     * One checked flag per item, at the same index as in collectionInfoList.
     */
    private List<Boolean> checkList = new ArrayList<>();

    private Context context;
    private ImageLoader imageLoader;

    public MyPageCollectionGridAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public int getCountInner() {
        // A null list counts as empty rather than failing.
        if(collectionInfoList == null){
            return 0;
        }
        return collectionInfoList.size();
    }

    public Object getItemInner(int position) {
        return collectionInfoList.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids move when the list changes.
        return position;
    }

    /**
     * Replaces the items and rebuilds checkList with a false flag for each, dropping all earlier
     * check state.
     */
    public void setData(List<collection_info> collectionInfoList, boolean existNextData) {
        this.collectionInfoList = collectionInfoList;
        this.checkList = new ArrayList<>();
        for (int i = 0; i < collectionInfoList.size(); i++) {
            checkList.add(false);
        }
        setExistNextData(existNextData);
    }

    /**
     * Appends items and the same number of false flags, leaving the flags of existing items
     * untouched.
     */
    public void addData(List<collection_info> collectionInfoList, boolean existNextData) {
        this.collectionInfoList.addAll(collectionInfoList);
        for (int i = 0; i < collectionInfoList.size(); i++) {
            checkList.add(false);
        }
        setExistNextData(existNextData);
    }

    /**
     * Any exception while binding is printed and the view is returned as far as it was set up.
     */
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        try {
            // 初回
            if( convertView == null ) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.list_row_module_mypage_collection, parent, false);

                holder.thumbnail = (CustomAnimationNetworkImageView) v.findViewById(R.id.mypage_collection_list_thumbnail);
                holder.kindIcon = (ImageView) v.findViewById(R.id.mypage_collection_list_kind_icon);
                holder.checkIcon = (ImageView) v.findViewById(R.id.mypage_collection_list_check_icon);
                // The layout height is captured once, at inflation, before any screenshot row
                // changes it, so recycled views can be restored to it.
                holder.defaultHeight = v.findViewById(R.id.mypage_collection_list_layout).getLayoutParams().height;
                v.setTag( holder );
            }
            // 再利用
            else {
                holder = (ViewHolder) v.getTag();
            }

            collection_info collectionInfo = collectionInfoList.get(position);
            int iconDrawable = 0;
            // iconDrawable stays 0 when the kind matches none of the four cases.
            switch (collectionInfo.getCollection_kind()) {
                case collection_info.COLLECTION_KIND_SCREENSHOT:
                    iconDrawable = R.drawable.post_detail_icon_movie;
                    break;
                case collection_info.COLLECTION_KIND_TRUCK:
                    iconDrawable = R.drawable.post_detail_icon_music;
                    break;
                case collection_info.COLLECTION_KIND_PLAYLIST:
                    iconDrawable = R.drawable.post_detail_icon_playlist;
                    break;
                case collection_info.COLLECTION_KIND_CLIPPING:
                    iconDrawable = R.drawable.post_detail_icon_crop;
                    break;
            }
            holder.kindIcon.setImageResource(iconDrawable);
            holder.thumbnail.setImageUrl(collectionInfo.getImage_url() , imageLoader);

            // 種別 0 の場合、表示領域の高さを調整する
            if (collectionInfo.getCollection_kind() == collection_info.COLLECTION_KIND_SCREENSHOT) {
                // Screenshot items get the height from the dimension resource.
                FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.mypage_collection_list_layout);
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                float screenshot_height = context.getResources().getDimension(R.dimen.mypage_collection_list_layout_screenshot_height);
                frameParams.height = (int) screenshot_height;
                frameLayout.setLayoutParams(frameParams);
            } else {
                // Other kinds get the inflated height back, which undoes a screenshot height left
                // on a recycled view.
                FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.mypage_collection_list_layout);
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                frameParams.height = holder.defaultHeight;
                frameLayout.setLayoutParams(frameParams);
            }

            // チェック状態表示
            holder.kindIcon.setVisibility(View.VISIBLE);
            // Both icons are reset on every bind because a recycled view may still show the
            // previous item's check state.
            holder.checkIcon.setVisibility(View.INVISIBLE);
            if(checkList.get(position)) {
                holder.kindIcon.setVisibility(View.INVISIBLE);
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * id is a position index into checkList; only the flag changes, and the grid shows it the next
     * time that row is bound.
     */
    public void changeitemChecked(int id, boolean checked){

        checkList.set(id, checked);


    }
    /**
     * Views found once at inflation and kept as the row's tag, together with its original height.
     */
    class ViewHolder {
        public CustomAnimationNetworkImageView thumbnail;
        public ImageView kindIcon;
        public ImageView checkIcon;
        public int defaultHeight;
    }
}
