/*
 * Adapter for a ListView of album or playlist tracks, one Music_album_info per row, whose
 * track_info supplies the row's title, artist and thumbnail when present. getView binds each row
 * through a view holder, dims tracks flagged as delivery-ended, and swaps the track number for a
 * playing icon on the row that isPlayingRow matches. The four playing* fields are set together by
 * notifyPlayingTrackInfo and cleared by resetPlayingTrackInfo, and both of these redraw the list.
 * A tap on a row's menu button stores that row's position in selectedPosition before the listener
 * is told, so getSelectedItem returns the tapped row.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * アルバム・プレイリストの曲一覧のアダプター
 * 1行が1曲 (Music_album_info の contents_id がアルバム、track_info が曲) です。
 * 再生中の曲は再生位置・プレイリストID・アルバムID・曲IDがすべて一致した行に印を付けます。
 */
public class MusicTrackListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 行のメニューボタンが押された時の通知先
     */
    public interface TrackListClickListener {
        /**
         * menuId is one of the two menu resources chosen in onClick, depending on whether this
         * list was created with the playlist request type.
         */
        void showTrackListMenu(int menuId, View view);
    }

    static class TrackViewHolder {
        TextView trackNoTextView;
        ImageView playingImageView;
        NetworkImageView thumbnailNetworkImageView;
        TextView titleTextView;
        TextView artistTextView;
        ImageView menuImageView;
    }

    /** 一覧の種類 (MusicTrackListFragment.REQUEST_TYPE_*) のうちプレイリスト */
    private static final int REQUEST_TYPE_PLAYLIST = 1001;

    /**
     * Final and returned as-is by getTrackListData, so changes a caller makes to that list show up
     * in this adapter.
     */
    private final ArrayList<MusicPlaylistDetailResponseBean.Music_album_info> trackListData = new ArrayList<MusicPlaylistDetailResponseBean.Music_album_info>();
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private final int requestType;
    /**
     * Fixed at construction; isPlayingRow compares it with playingPlaylistId, so a track that is
     * playing from another playlist is not marked here.
     */
    private final int playlistId;
    private final TrackListClickListener listener;

    /** メニューが押された行 (未選択は -1) */
    private int selectedPosition = -1;

    /** 再生中の曲 (未再生は -1) */
    private int playingIndex = -1;
    private int playingPlaylistId = -1;
    private int playingAlbumContentsId = -1;
    private int playingTrackContentsId = -1;

    public MusicTrackListAdapter(Context context, MusicPlaylistDetailResponseBean.Music_album_info[] data, int requestType, int playlistId, TrackListClickListener listener, RequestQueue requestQueue) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = new ImageLoader(requestQueue, new NoImageCache());
        this.requestType = requestType;
        this.playlistId = playlistId;
        this.listener = listener;
        // A null array leaves the list empty instead of failing, so getCount returns 0.
        if (data != null) {
            trackListData.addAll(Arrays.asList(data));
        }
    }

    @Override
    public int getCount() {
        return trackListData.size();
    }

    @Override
    public Object getItem(int position) {
        return trackListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_module_music_track_list, parent, false);
            holder = new TrackViewHolder();
            holder.trackNoTextView = (TextView) convertView.findViewById(R.id.music_track_list_track_no_textView);
            holder.playingImageView = (ImageView) convertView.findViewById(R.id.music_track_list_playing_imageView);
            holder.thumbnailNetworkImageView = (NetworkImageView) convertView.findViewById(R.id.music_track_list_thumbnail_networkImageView);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.music_track_list_title_textView);
            holder.artistTextView = (TextView) convertView.findViewById(R.id.music_track_list_artist_textView);
            holder.menuImageView = (ImageView) convertView.findViewById(R.id.music_track_list_menu_imageView);
            holder.menuImageView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (TrackViewHolder) convertView.getTag();
        }

        MusicPlaylistDetailResponseBean.Music_album_info info = trackListData.get(position);
        MusicPlaylistDetailResponseBean.Music_track_detail_info track = info.getTrack_info();
        // The visible number is 1-based; row 0 shows "1". It is hidden while the row shows the
        // playing icon.
        holder.trackNoTextView.setText(String.valueOf(position + 1));
        // Each field falls back to the album-level value when the row has no track_info or the
        // track's own value is null.
        holder.thumbnailNetworkImageView.setImageUrl(track != null && track.getImage_small_url() != null ? track.getImage_small_url() : info.getImage_small_url(), imageLoader);
        holder.titleTextView.setText(track != null ? track.getTitle() : info.getTitle());
        holder.artistTextView.setText(track != null && track.getArtist() != null ? track.getArtist() : info.getArtist());

        // 配信終了の曲は薄く表示する
        boolean deliveryEnd = track != null && track.getDelivery_end_flg() != null && track.getDelivery_end_flg() == 1;
        // Alpha is set both ways on every bind, because a recycled view may keep 0.5 from a
        // delivery-ended row.
        convertView.setAlpha(deliveryEnd ? 0.5f : 1.0f);

        // Both views are switched on every bind, so a recycled row never keeps a stale playing
        // icon.
        boolean playing = isPlayingRow(position, info);
        holder.playingImageView.setVisibility(playing ? View.VISIBLE : View.GONE);
        holder.trackNoTextView.setVisibility(playing ? View.GONE : View.VISIBLE);

        // onClick reads this tag back to learn which row's menu was tapped.
        holder.menuImageView.setTag(Integer.valueOf(position));
        return convertView;
    }

    private boolean isPlayingRow(int position, MusicPlaylistDetailResponseBean.Music_album_info info) {
        // Index and playlist are checked first. For example, after notifyPlayingTrackInfo(3, 7,
        // 100, 200) on a list with playlistId 7, only row 3 can match, and only if its album id is
        // 100 and its track id is 200.
        if (playingIndex != position || playingPlaylistId != playlistId) {
            return false;
        }
        // Each Integer is null-checked before the comparison, because comparing an Integer with an
        // int unboxes it and would throw on null.
        return info.getContents_id() != null && info.getContents_id() == playingAlbumContentsId
                && info.getTrack_info() != null && info.getTrack_info().getContents_id() != null
                && info.getTrack_info().getContents_id() == playingTrackContentsId;
    }

    @Override
    public void onClick(View v) {
        // 押された行を覚えてから通知する。既定のメニューはプレイリストならアルバム表示つき。
        selectedPosition = (Integer) v.getTag();
        // The menu is chosen from requestType: the playlist type gets the menu with album display,
        // and every other type gets the plain track menu.
        listener.showTrackListMenu(requestType == REQUEST_TYPE_PLAYLIST ? R.menu.menu_music_track_list_show_album : R.menu.menu_music_track_list, v);
    }

    /**
     * 行を追加する。画面の更新は呼び出し元で行う。
     */
    public void addData(List<MusicPlaylistDetailResponseBean.Music_album_info> data) {
        // Appends to the end, so existing positions, and with them selectedPosition and
        // playingIndex, keep pointing at the same rows.
        trackListData.addAll(data);
    }

    public List<MusicPlaylistDetailResponseBean.Music_album_info> getTrackListData() {
        return trackListData;
    }

    /**
     * メニューが押された行 (未選択は null)
     */
    public MusicPlaylistDetailResponseBean.Music_album_info getSelectedItem() {
        return getSelectedItem(selectedPosition);
    }

    public MusicPlaylistDetailResponseBean.Music_album_info getSelectedItem(int position) {
        // Out-of-range positions, including the -1 "nothing selected" value, give null instead of
        // throwing.
        if (position < 0 || position >= trackListData.size()) {
            return null;
        }
        return trackListData.get(position);
    }

    /**
     * プレイリストID (アルバムは -1)
     */
    public int getPlaylistId() {
        return playlistId;
    }

    /**
     * 再生中の曲を知らせる。一致する行に再生中の印を付ける。
     */
    public void notifyPlayingTrackInfo(int playlistIndex, int playlistId, int albumContentsId, int trackContentsId) {
        this.playingIndex = playlistIndex;
        this.playingPlaylistId = playlistId;
        this.playingAlbumContentsId = albumContentsId;
        this.playingTrackContentsId = trackContentsId;
        // Redraws every row, so the row that was marked before loses its icon and the new match
        // gains it.
        notifyDataSetChanged();
    }

    /**
     * 再生中の印を消す
     */
    public void resetPlayingTrackInfo() {
        // With playingIndex at -1, no row position can equal it, so isPlayingRow returns false for
        // every row.
        playingIndex = -1;
        playingPlaylistId = -1;
        playingAlbumContentsId = -1;
        playingTrackContentsId = -1;
        notifyDataSetChanged();
    }
}
