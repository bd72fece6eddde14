/*
 * Defines a base RecyclerView adapter for a contents detail list. It sets integer codes for row
 * view types and for tap events. Its ViewHolder sorts each row into one typed field by the row
 * view's resource id. The adapter methods here are empty stubs that create no holder and report
 * zero items, so a list built directly on this class shows nothing. The shared fields hold the
 * image loader, click listener, context and play state.
 */
package com.brinoren.sfs.tenant.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;

public class BaseContentsDetailRecyclerAdapter extends RecyclerView.Adapter<BaseContentsDetailRecyclerAdapter.ViewHolder> {


    //
    // 各ビューのタイプ
    //
    public static final int ITEM_VIEW_TYPE_HEADER = 0;
    /**
     * Row view type codes, numbered from 0 (header) to 6 (each-time pack) with no gaps.
     */
    public static final int ITEM_VIEW_TYPE_RECENT = 1;
    public static final int ITEM_VIEW_TYPE_EPISODE = 2;
    public static final int ITEM_VIEW_TYPE_TRACK = 3;
    public static final int ITEM_VIEW_TYPE_ITEM = 4;
    public static final int ITEM_VIEW_TYPE_MEMBER = 5;
    public static final int ITEM_VIEW_TYPE_EACHTIME_PACK = 6;


    //
    // リスナーコード
    //
    public static final int ON_TAP_COLLECTION_REGISTER = 0;
    /**
     * Tap event codes, numbered from 0 to 15 with no gaps.
     */
    public static final int ON_TAP_POST_REGISTER = 1;
    public static final int ON_TAP_ITEM_TAP = 2;
    public static final int ON_TAP_THUMBNAIL = 3;
    public static final int ON_TAP_CONTENTS_TITLE = 4;
    public static final int ON_TAP_COLLECTION_COUNT = 5;
    public static final int ON_TAP_POST_COUNT = 6;
    public static final int ON_TAP_SHARE = 7;
    public static final int ON_TAP_MUSIC_ALL_DOWNLOAD = 8;
    public static final int ON_TAP_SHOW_POPUP_MENU = 9;
    public static final int ON_TAP_SHOW_INFO = 10;
    public static final int ON_TAP_MINI_PLAYER_LAYOUT = 11;
    public static final int ON_TAP_MEMBER_REGISTER = 12;
    public static final int ON_TAP_USERINFO = 13;
    public static final int ON_TAP_SHUFFLEPLAY = 14;
    public static final int ON_TAP_EACHTIME_PACK = 15;

    //
    // ViewHolder
    //

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The constructor fills at most one of these view fields, so every other field stays null
         * for a given holder.
         */
        public ViewGroup header;
        public ViewGroup recent;
        public TextView episode;
        public ViewGroup track;
        public ViewGroup item;

        public ViewGroup member;
        public ViewGroup eachtime_pack;

        /**
         * The constructor does not set position or row, so as boxed Integers they stay null until
         * something assigns them.
         */
        public Integer position;
        public Integer row;

        public ViewHolder(View view) {
            super(view);
            // The ids are checked in this order, and any view whose id matches none of them lands
            // in item. The casts throw ClassCastException if an episode row is not a TextView, or
            // if any other row is not a ViewGroup.
            if (      view.getId() == R.id.detail_header) { header = (ViewGroup)view; }
            else if (view.getId() == R.id.detail_recent) { recent = (ViewGroup)view; }
            else if (view.getId() == R.id.detail_episode) { episode = (TextView)view; }
            else if (view.getId() == R.id.detail_track) { track = (ViewGroup)view; }
            else if (view.getId() == R.id.eachtime_pack) { eachtime_pack = (ViewGroup)view;}
            else if (view.getId() == R.id.member_registration_row) { member = (ViewGroup)view;}
            else {item = (ViewGroup)view; }
        }
    }

    /**
     * Play state starts as true for every new adapter.
     */
    protected boolean isPlay = true;
    protected ImageLoader imageLoader;
    protected AdapterView.OnItemClickListener listener;
    protected Context mContext;


    /**
     * -1 marks that no row is currently playing.
     */
    public Integer playCurrentPos = -1;

    @Override
    public BaseContentsDetailRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseContentsDetailRecyclerAdapter.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // With a count of zero, RecyclerView never asks this class to create or bind a holder, so
        // the null returned above is never used.
        return 0;
    }
}
