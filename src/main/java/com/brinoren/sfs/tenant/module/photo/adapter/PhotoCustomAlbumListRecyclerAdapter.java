/*
 * Feeds a RecyclerView with an optional banner row followed by one row per custom album entry.
 * setData rebuilds rowSectionTypeList, which records the view type of every adapter position, and
 * then calls addData, which appends the entries and their DATA_SECTION markers. getItemViewType
 * reads that list, getItemCount adds the two counters, and onBindViewHolder subtracts
 * MRB_SECTION_NUM to reach the entry list. Taps on either kind of row go to the registered
 * AdapterView.OnItemClickListener, with an ON_TAP_ code in the id argument. setData must run
 * before addData, because rowSectionTypeList stays null until then.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.photo_custom_album_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Use RecyclerView Adapter
 */
public class PhotoCustomAlbumListRecyclerAdapter extends RecyclerView.Adapter<PhotoCustomAlbumListRecyclerAdapter.ViewHolder> {

    /**
     * View type of the banner row, stored in rowSectionTypeList and compared in onCreateViewHolder
     * and onBindViewHolder; DATA_SECTION plays the same role for entry rows.
     */
    private final int MRB_SECTION					=  0;
    private final int DATA_SECTION					=  1;

    /**
     * Passed as the id argument of onItemClick, so one listener can tell a banner tap from an
     * entry tap.
     */
    public final static int ON_TAP_MRB_SECTION              =  1;
    public final static int ON_TAP_DATA_SECTION             =  2;


    // MRB、データ件数
    private int MRB_SECTION_NUM = 0;
    /**
     * addData keeps this equal to photoCustomAlbumInfoList.size(), while MRB_SECTION_NUM is 1 when
     * a banner URL was given and 0 otherwise.
     */
    private int DATA_SECTION_NUM = 0;

    /**
     * Holds one view type per adapter position, with the banner first when present, and stays null
     * until the first setData.
     */
    private ArrayList<Integer> rowSectionTypeList = null;
    private Context mContext = null;

    // 会員様限定コンテンツ
    private ImageLoader mImageLoader	= null;


    // コンテンツ情報
    private List<photo_custom_album_info> photoCustomAlbumInfoList = new ArrayList<photo_custom_album_info>(0);

    /**
     * Both click handlers call this directly, so it has to be set through setOnItemClickListener
     * before any row is tapped.
     */
    protected AdapterView.OnItemClickListener listener = null;

    /**
     * Banner image URL; a non-empty value is what puts the banner row at position 0.
     */
    private String	mSubscriptionImagePath = "";

    public PhotoCustomAlbumListRecyclerAdapter(Context context) {
        super();
        mContext = context;
        // Both casts run here, so the context must be a GlobalNaviActivity whose Application is a
        // TenantApplication.
        mImageLoader = ((TenantApplication)((GlobalNaviActivity)mContext).getApplication()).getImageLoader();

    }

    @Override
    public int getItemViewType(int position) {
        Timber.d("getItemViewType start position :: " + Integer.toString(position));
        int viewType = DATA_SECTION;
        try {
            // Before the first setData the list is null, and that case also lands in the catch
            // below.
            viewType = rowSectionTypeList.get(position);

        } catch (Exception ex) {
            // No section type for this position: treat it as a data row.
        }

        return viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.d("onCreateViewHolder start viewType :: " + Integer.toString(viewType));
        if(viewType == MRB_SECTION) {
            // Return MRB View

            View viewMember =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_member_registration_banner, parent, false);

            return new ViewHolder(viewMember);

        } else if(viewType == DATA_SECTION) {
            // Return Data View
            View viewData =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_playlist_custom, parent, false);

            return new ViewHolder(viewData);

        }
        // getItemViewType yields only MRB_SECTION or DATA_SECTION, because rowSectionTypeList
        // holds nothing else and its fallback is DATA_SECTION, so view types from this adapter
        // never reach this return.
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Timber.d("onBindViewHolder start position :: " + Integer.toString(position));

        // Each branch looks up views in the group that the ViewHolder filled for this type;
        // memberGroup is null on entry rows and dataGroup is null on the banner row.
        if(getItemViewType(position) == MRB_SECTION) {
            // MRB Section

            // 会員様限定コンテンツ
            // イメージURLを設定

            CustomImageLoaderView contentsImageViewCustomWebImageView =
                    (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);
            contentsImageViewCustomWebImageView.setImageUrl(this.mSubscriptionImagePath, mImageLoader);


            // Set ImageView group size

            WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
            // The full screen width, not the parent's width, drives the banner size.
            Display disp = wm.getDefaultDisplay();
            Point point = new Point() ;
            disp.getSize(point);
            Timber.d("onBindViewHolder point.x :: " + Integer.toString(point.x));

            int paddingPx = RenewalUtil.convertDpToPx(mContext, 12);
            // Example: a screen 1080 px wide with a paddingPx of 36 gives a width of 1008 and a
            // height of 1008 * 9 / 16 = 567, a 16:9 box.
            int imageViewWidth = point.x - (paddingPx * 2);
            int imageViewHeight = imageViewWidth * 9 / 16;
            Timber.d("onBindViewHolder width :: " + Integer.toString(imageViewWidth) + " height :: " + Integer.toString(imageViewHeight));

            FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(imageViewWidth, imageViewHeight);
            imageViewParams.gravity = Gravity.CENTER;
            contentsImageViewCustomWebImageView.setLayoutParams(imageViewParams);

            // set onClickListener

            contentsImageViewCustomWebImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the adapter position captured at bind time, and the banner is
                    // always at 0.
                    listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
                }
            });

            // Set background color

            holder.memberGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

        } else if(getItemViewType(position) == DATA_SECTION) {
            // Data Section
            Timber.d(" holder.dataGroup :: " + holder.dataGroup);

            // Example: with a banner, adapter position 1 reads entry 0; without one, position 0
            // reads entry 0.
            photo_custom_album_info _info =
                    photoCustomAlbumInfoList.get(position - MRB_SECTION_NUM);


            TextView contentsPubDateTextView;
            contentsPubDateTextView = (TextView) holder.dataGroup.findViewById(R.id.date);
            contentsPubDateTextView.setText(_info.getUpdate_date());

            TextView contentsTitleTextView;
            contentsTitleTextView = (TextView) holder.dataGroup.findViewById(R.id.title);
            contentsTitleTextView.setText(_info.getTitle());

            TextView contentsTagTextView;
            contentsTagTextView = (TextView) holder.dataGroup.findViewById(R.id.user_name);
            contentsTagTextView.setText(_info.getNickname());

            CustomImageLoaderView contentsImageViewCustomWebImageView;
            contentsImageViewCustomWebImageView = (CustomImageLoaderView) holder.dataGroup.findViewById(R.id.playlist_thumbnail);
            contentsImageViewCustomWebImageView.setImageUrl(_info.getImage_url(), mImageLoader);

            CustomImageLoaderView contentsUserImageViewCustomWebImageView;
            contentsUserImageViewCustomWebImageView = (CustomImageLoaderView) holder.dataGroup.findViewById(R.id.user_thumbnail);
            contentsUserImageViewCustomWebImageView.setImageUrl(_info.getIcon(), mImageLoader);

            // Hides the divider only on the topmost row, and that row is an entry only when no
            // banner is shown.
            if ((position - MRB_SECTION_NUM) == 0 && MRB_SECTION_NUM == 0) {
                holder.dataGroup.findViewById(R.id.playlist_custom_border_line).setVisibility(View.GONE);
            } else {
                holder.dataGroup.findViewById(R.id.playlist_custom_border_line).setVisibility(View.VISIBLE);
            }

            holder.dataGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the adapter position, and getPhotoCustomAlbumInfo turns it
                    // back into an entry.
                    listener.onItemClick(null, holder.dataGroup, position, ON_TAP_DATA_SECTION);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        Timber.d("getItemCount start MRB_SECTION_NUM :: " + Integer.toString(MRB_SECTION_NUM)
                + " DATA_SECTION_NUM :: " + Integer.toString(DATA_SECTION_NUM));

        // Example: a banner plus 5 entries gives 6 rows.
        return MRB_SECTION_NUM + DATA_SECTION_NUM;
    }

    /**
     * Entry count without the banner row.
     */
    public int getDataCount() {
        return DATA_SECTION_NUM;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * フルデータのセット
     * @param data コンテンツ情報
     * @param imageURL 会員様限定コンテンツのイメージURL
     */
    public void setData(photo_custom_album_info[] data
            , String imageURL) {

        Timber.d("setData start :: ");

        // Both lists are emptied before addData runs, so setData replaces every row; it does not
        // notify the RecyclerView itself.
        if (rowSectionTypeList == null) {
            rowSectionTypeList = new ArrayList<Integer>(0);
        } else {
            rowSectionTypeList.clear();
        }

        mSubscriptionImagePath = imageURL;
        // imageURL must not be null, since its length is read here.
        if (mSubscriptionImagePath.length() > 0) {
            rowSectionTypeList.add(MRB_SECTION);
            MRB_SECTION_NUM = 1;
        } else {
            MRB_SECTION_NUM = 0;
        }

        if (photoCustomAlbumInfoList == null) {
            photoCustomAlbumInfoList = new ArrayList<photo_custom_album_info>(0);
        } else {
            photoCustomAlbumInfoList.clear();
        }

        // The banner marker, if any, is already in rowSectionTypeList, so the entry markers land
        // after it and the list order matches the adapter order.
        addData(data);

        Timber.d("setData end " + "rowSectionTypeList.size() :: " + Integer.toString(rowSectionTypeList.size()));

    }

    /**
     * コンテンツ情報の追加
     * @param infos コンテンツ情報
     */
    public void addData(photo_custom_album_info[] infos) {
        // infos must not be null, and rowSectionTypeList must already exist, so this needs an
        // earlier setData; rows are appended without notifying the RecyclerView.
        for (int i = 0; i < infos.length; i++) {
            photoCustomAlbumInfoList.add(infos[i]);
            rowSectionTypeList.add(DATA_SECTION);
        }
        DATA_SECTION_NUM = photoCustomAlbumInfoList.size();
    }
    public photo_custom_album_info getPhotoCustomAlbumInfo(int position){
        try{
            // At the banner position the index is -1 and the get throws, so the banner position
            // and any out-of-range position return null.
            return photoCustomAlbumInfoList.get(position - MRB_SECTION_NUM);
        }catch (Exception ignored){
            return null;
        }
    }

    // 定義部分
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup memberGroup;
        public ViewGroup dataGroup;

        public ViewHolder(View v) {
            super(v);
            // Only one of the two groups is set, chosen by the root id of the inflated layout, and
            // the other stays null.
            if(v.getId()==R.id.member_registration_row) {
                memberGroup = (ViewGroup)v;
            } else if(v.getId()==R.id.playlist_custom_list_row) {
                dataGroup = (ViewGroup)v;
            }
        }
    }
}
