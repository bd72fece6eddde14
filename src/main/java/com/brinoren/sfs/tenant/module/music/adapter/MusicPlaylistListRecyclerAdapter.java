/*
 * A RecyclerView adapter for the user's playlists, with one optional banner row at the top that
 * shows the subscription image given to setData. setData clears both lists, puts a banner entry at
 * row 0 when the image path is non-empty, and then calls addData, which appends one playlist entry
 * and one DATA_SECTION row type per array element. getItemViewType reads the type of each row from
 * rowSectionTypeList, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * it. For data rows, MRB_SECTION_NUM is subtracted from the adapter position to get the list
 * index. Taps go to the listener given to setOnItemClickListener, with an ON_TAP constant passed
 * as the id argument.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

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
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * マイプレイリスト一覧リストアダプター
 *
 */
public class MusicPlaylistListRecyclerAdapter extends RecyclerView.Adapter<MusicPlaylistListRecyclerAdapter.ViewHolder>{

    // SECTION
    private final int MRB_SECTION = 0;
    /**
     * View type values: getItemViewType returns them and onCreateViewHolder compares against them
     * to pick a layout.
     */
    private final int DATA_SECTION = 1;
    // SECTION行数保持用変数
    private int MRB_SECTION_NUM = 0;
    /**
     * MRB_SECTION_NUM is 0 or 1 and is the offset between an adapter position and a
     * playlistInfoList index; getItemCount returns the sum of the two counts.
     */
    private int DATA_SECTION_NUM = 0;
    /**
     * Holds the view type of each adapter row in row order; it stays null until the first setData
     * call.
     */
    private ArrayList<Integer> rowSectionTypeList = null;
    // Context
    private Context mContext = null;
    // リスト情報
    private List<MusicMyPlaylistListResponseBean.Music_playlist_info> playlistInfoList = new ArrayList<>(0);
    /**
     * Receives every tap; the parent argument is always null and the id argument carries
     * ON_TAP_MRB_SECTION or ON_TAP_DATA_SECTION.
     */
    protected AdapterView.OnItemClickListener listener = null;
    // 画像キャッシュ
    private ImageLoader mImageLoader;
    // MRB申込画像URL
    private String mSubscriptionImagePath = "";

    // cellタップ時の処理番号
    public static final int ON_TAP_MRB_SECTION = 1;
    /**
     * Passed in the id slot of onItemClick so the receiver can tell a banner tap from a playlist
     * tap.
     */
    public static final int ON_TAP_DATA_SECTION = 2;

    /**
     * The constructor checks the id of the root view, so only the field matching the inflated
     * layout is set and the other one stays null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * R.layout.list_row_module_member_registration_banner
         */
        public ViewGroup memberGroup;
        /**
         * R.layout.list_row_module_playlist_custom
         */
        public ViewGroup dataGroup;


        public ViewHolder( View itemView ) {
            super( itemView );

            if(itemView.getId() == R.id.member_registration_row){
                memberGroup = (ViewGroup) itemView;
            }else if (itemView.getId() == R.id.playlist_custom_list_row){
                dataGroup = (ViewGroup) itemView;
            }
        }
    }

    public MusicPlaylistListRecyclerAdapter(Context context) {
        this.mContext = context;

        // The context must be a GlobalNaviActivity whose application is a TenantApplication, or
        // these casts throw ClassCastException.
        TenantApplication application = (TenantApplication) ((GlobalNaviActivity) mContext).getApplication();
        mImageLoader = application.getImageLoader();
    }

    /**
     *
     * 各SECTIONのviewtypeのentry点を設定
     * @param position
     * @return
     */
    @Override
    public int getItemViewType( int position ) {
        Timber.d("getItemViewType start position :: " + position);
        int viewType;

        // If setData has not run yet (list is null) or the position is out of range, the catch
        // makes the row a DATA_SECTION.
        try {
            viewType = rowSectionTypeList.get(position);
        } catch ( Exception e ) {
            viewType = DATA_SECTION;
        }

        return viewType;
    }

    /**
     * SECTIONごとに使用するレイアウトを設定
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        Timber.d("onCreateViewHolder start viewType :: " + viewType);

        // Any view type other than the two sections returns null.
        ViewHolder vh = null;
        if ( viewType == MRB_SECTION ) {
            View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_row_module_member_registration_banner, parent, false );
            vh = new ViewHolder( v );
        } else if ( viewType == DATA_SECTION ) {
            View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_row_module_playlist_custom, parent, false );
            vh = new ViewHolder( v );
        }

        return vh;
    }

    /**
     * SECTION別にLisnerを設定
     * SECTION別に画像を設定
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Timber.d("onBindViewHolder start position :: " + position);

        if ( getItemViewType( position ) == MRB_SECTION ) {
            // mrb導線
            CustomImageLoaderView customImageLoaderView = (CustomImageLoaderView)holder.memberGroup.findViewById(R.id.memberRegistrationImage);
            customImageLoaderView.setImageUrl(mSubscriptionImagePath, mImageLoader);

            // 表示エリアの幅を求めるためにディスプレイのサイズを取得
            WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            Display disp = windowManager.getDefaultDisplay();
            Point size = new Point();
            disp.getSize(size);
            Timber.d("onBindViewHolder point.x :: " + size.x);

            // 画像は16:9
            int width  = size.x - 2 * RenewalUtil.convertDpToPx(mContext, 12);
            int height = width * 9 / 16;
            Timber.d("onBindViewHolder width :: " + width+" height :: " + height);

            // The fixed pixel size is applied again on every bind, and the image is centered.
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams( width, height );
            fl.gravity = Gravity.CENTER;
            customImageLoaderView.setLayoutParams( fl ); // レイアウトを適用

            customImageLoaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when the row was bound; it is the adapter
                    // position, so it counts the banner row.
                    listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
                }
            });

            // listrow背景色
            holder.memberGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

        } else if ( getItemViewType( position ) == DATA_SECTION ) {
            Timber.d(" holder.dataGroup :: " + holder.dataGroup);

            // マイプレイリスト
            MusicMyPlaylistListResponseBean.Music_playlist_info music_playlist_info = playlistInfoList.get( position - MRB_SECTION_NUM );

            TextView date = (TextView)holder.dataGroup.findViewById(R.id.date);
            date.setText(music_playlist_info.getUpdate_date());

            TextView title = (TextView)holder.dataGroup.findViewById(R.id.title);
            title.setText(music_playlist_info.getTitle());

            TextView user_name = (TextView)holder.dataGroup.findViewById(R.id.user_name);
            user_name.setText(music_playlist_info.getNickname());

            CustomImageLoaderView playlist_thumbnail = (CustomImageLoaderView)holder.dataGroup.findViewById(R.id.playlist_thumbnail);
            playlist_thumbnail.setImageUrl(music_playlist_info.getImage_big_url(), mImageLoader);

            CustomImageLoaderView user_icon = (CustomImageLoaderView)holder.dataGroup.findViewById(R.id.user_thumbnail);
            user_icon.setImageUrl(music_playlist_info.getIcon(), mImageLoader);

            // The border is hidden only on the first row of the whole list, which means the first
            // playlist when there is no banner; with a banner, every playlist row shows it.
            if(position - MRB_SECTION_NUM == 0 && MRB_SECTION_NUM == 0){
                holder.dataGroup.findViewById(R.id.playlist_custom_border_line).setVisibility(View.GONE);
            }else{
                holder.dataGroup.findViewById(R.id.playlist_custom_border_line).setVisibility(View.VISIBLE);
            }

            holder.dataGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the adapter position including the banner offset;
                    // getPlaylistInfo turns it back into an entry.
                    listener.onItemClick(null, holder.dataGroup, position, ON_TAP_DATA_SECTION);
                }
            });

        }

    }

    /**
     * 取得SECTION数設定
     * @return
     */
    @Override
    public int getItemCount() {
        Timber.d("getItemCount start MRB_SECTION_NUM :: " + MRB_SECTION_NUM + " DATA_SECTION_NUM :: " + DATA_SECTION_NUM);
        return MRB_SECTION_NUM + DATA_SECTION_NUM;
    }

    /**
     * Counts only playlist entries, leaving out the banner row.
     */
    public int getDataCount() {
        return DATA_SECTION_NUM;
    }

    public void setOnItemClickListener( AdapterView.OnItemClickListener listener ) {
        this.listener = listener;
    }

    /**
     * subscriptionImagePath must be non-null because its length is read; an empty string means no
     * banner. Neither setData nor addData notifies the RecyclerView, so that is left to the
     * caller.
     */
    public void setData( final MusicMyPlaylistListResponseBean.Music_playlist_info[] playlistInfoArray, final String subscriptionImagePath ) {
        Timber.d("setData start :: " );

        //リスト
        if(rowSectionTypeList == null){
            rowSectionTypeList = new ArrayList<>(0);
        } else {
            rowSectionTypeList.clear();
        }

        //---------- ↓MRB帯設定 ↓ ----------//
        this.mSubscriptionImagePath = subscriptionImagePath;

        // MrB画像パス境界値
        if(this.mSubscriptionImagePath.length() > 0){
            rowSectionTypeList.add(0, MRB_SECTION);
            MRB_SECTION_NUM = 1;
        } else {
            MRB_SECTION_NUM = 0;
        }
        //---------- ↑MRB帯設定 ↑ ----------//


        if(playlistInfoList == null){
            playlistInfoList = new ArrayList<>(0);
        } else {
            playlistInfoList.clear();
        }

        // just data set
        addData(playlistInfoArray);
        Timber.d("setData end rowSectionTypeList.size() :: " + rowSectionTypeList.size());
    }

    /**
     * Must follow at least one setData call, because setData creates rowSectionTypeList; a null
     * array throws NullPointerException.
     */
    public void addData( final MusicMyPlaylistListResponseBean.Music_playlist_info[] playlistInfoArray ) {
        for ( int i = 0; i < playlistInfoArray.length; i++ ) {
            playlistInfoList.add( playlistInfoArray[i] );
            rowSectionTypeList.add( DATA_SECTION );
        }
        // Recomputed from the list size rather than incremented, so it always matches
        // playlistInfoList.
        DATA_SECTION_NUM = playlistInfoList.size();
    }

    /**
     * Turns an adapter position into an entry. The banner position gives index -1, whose exception
     * is caught, so it returns null; an out-of-range position also returns null.
     */
    public MusicMyPlaylistListResponseBean.Music_playlist_info getPlaylistInfo(int position){
        try {
            return playlistInfoList.get(position - MRB_SECTION_NUM);
        } catch(Exception e){
            return null;
        }
    }
}
