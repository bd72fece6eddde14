/*
 * Shows the detail of one album, loaded by its composed contents id, in a RecyclerView, and turns
 * the adapter's tap events into playback, downloads, posts, shares and popup menus. onCreateView
 * first asks for subscription status. Its callback stores isMember and only then calls getData, so
 * every later membership check uses that answer. The response fills MusicDetailRecyclerAdapter,
 * after which markPlayingTrack and the player-service callbacks keep the play/pause mark in step
 * with the bound service. Playback sends only tracks that isPlayable accepts and that are not
 * delivery-ended, and non-members who reach a locked action are sent to
 * InappbillingInduceFragment.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.MusicAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.task.MusicAlbumDetailTask;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.ui.fragment.CollectionUserListFragment;
import com.brinoren.sfs.tenant.module.base.bean.MusicDownloadListBean;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.MusicBaseFragment;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailShareActivity;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.music.adapter.MusicDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 音楽アルバム詳細
 * ヘッダー(ジャケット・タイトル)と曲一覧を表示し、再生・シャッフル再生・ダウンロード・プレイリスト追加・投稿・シェアができます。
 * 無料(sales_type 1)の曲は誰でも再生でき、それ以外は会員のみ。会員でない場合は会員登録の案内に進みます。
 */
public class MusicAlbumDetailFragment extends MusicBaseFragment implements PopupMenu.OnMenuItemClickListener {

    /**
     * The argument key is prefixed with the class name; createInstance writes it and onCreate
     * reads it back.
     */
    private static final String ARG_PARAM_CONTENTS_ID = MusicAlbumDetailFragment.class.getName() + ".composed_contents_id";

    /** アルバムは再生リストIDを持たない */
    private static final int NO_PLAYLIST = -1;

    private int mComposedContentsId;
    private MusicDetailRecyclerAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Stays false until the subscription callback in onCreateView sets it. Checks made before that
     * callback treat the user as a non-member.
     */
    private boolean isMember = false;
    /**
     * Set while a detail request is in flight and cleared in all three response callbacks, so a
     * second getData call in that window does nothing.
     */
    private boolean isRequesting = false;
    /** メニューを開いた曲の番号 */
    private int menuTrackIndex = -1;

    public static MusicAlbumDetailFragment createInstance(int composedContentsId) {
        MusicAlbumDetailFragment fragment = new MusicAlbumDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_CONTENTS_ID, composedContentsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mComposedContentsId = getArguments().getInt(ARG_PARAM_CONTENTS_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The already-built view is returned as it is, so the adapter, the subscription check and
        // the data request are set up only on the first call.
        if (baseRootView != null) {
            return baseRootView;
        }
        baseRootView = inflater.inflate(R.layout.fragment_module_music_detail, container, false);

        recyclerView = (RecyclerView) baseRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the album's composed contents id and the application-wide
        // ImageLoader.
        mAdapter = new MusicDetailRecyclerAdapter(globalNaviActivity, mComposedContentsId, ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long eventId) {
                onDetailItemClick(view, position, eventId);
            }
        });

        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean member) {
                isMember = member;
                getData();
            }
        });
        return baseRootView;
    }

    private void getData() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        MusicAlbumDetailRequestBean requestBean = new MusicAlbumDetailRequestBean();
        requestBean.setComposed_contents_id(mComposedContentsId);
        MusicAlbumDetailTask task = new MusicAlbumDetailTask();
        task.setListener(new MusicAlbumDetailTaskListener() {
            @Override
            public void musicAlbumDetailOnResponse(MusicAlbumDetailResponseBean bean) {
                isRequesting = false;
                // The progress dialog is hidden before the isAdded check, so it is closed even
                // when the fragment has already been detached and the data is dropped.
                hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                if (bean != null && bean.getData() != null && bean.getData().getAlbum_detail_info() != null) {
                    MusicAlbumDetailResponseBean.Music_album_detail_info info = bean.getData().getAlbum_detail_info();
                    // A missing track array becomes an empty one, so the adapter and the loops in
                    // playTrack and the download-all branch see zero tracks instead of null.
                    MusicPlaylistDetailResponseBean.Music_track_detail_info[] tracks = info.getTrack_info() != null ? info.getTrack_info() : new MusicPlaylistDetailResponseBean.Music_track_detail_info[0];
                    mAdapter.setData(info, tracks, "", isMember);
                    setTrackInfoList(tracks);
                    mAdapter.notifyDataSetChanged();
                    // The mark is applied after the data is set, because markPlayingTrack needs
                    // the album's contents id from the adapter.
                    markPlayingTrack();
                }
            }

            @Override
            public void musicAlbumDetailOnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                showError(e);
            }

            @Override
            public void musicAlbumDetailOnMentenance(BaseResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(bean);
            }
        });
        task.execute(requestBean);
        // The dialog is shown after the task starts, and every response path hides it again.
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /**
     * 行のタップ。eventId は BaseContentsDetailRecyclerAdapter.ON_TAP_*、position はアダプタ上の位置。
     */
    private void onDetailItemClick(View view, int position, long eventId) {
        // Taps are ignored until an album has been loaded, since each branch below reads album or
        // track data from the adapter.
        if (mAdapter.getAlbum_detail_info() == null) {
            return;
        }
        // The holder is null when the row is not laid out. Header rows have no item or position,
        // so they give trackIndex -1.
        BaseContentsDetailRecyclerAdapter.ViewHolder holder = (BaseContentsDetailRecyclerAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // 曲の行なら曲の番号、ヘッダーなどは -1
        int trackIndex = (holder != null && holder.item != null && holder.position != null) ? holder.position : -1;

        switch ((int) eventId) {
            case BaseContentsDetailRecyclerAdapter.ON_TAP_MINI_PLAYER_LAYOUT:
                if (trackIndex >= 0) {
                    // The mini-player tap plays from the tapped track; on a non-track row it does
                    // nothing.
                    playTrack(trackIndex, false);
                }
                break;
            case BaseContentsDetailRecyclerAdapter.ON_TAP_SHUFFLEPLAY:
                // Index -1 tells playTrack to skip the single-track checks and shuffle all
                // eligible tracks.
                playTrack(-1, true);
                break;
            case BaseContentsDetailRecyclerAdapter.ON_TAP_MUSIC_ALL_DOWNLOAD:
                if (isMember) {
                    // Each track is queued without its own toast, and enQueueDownload skips tracks
                    // that are already downloaded or not playable. A single toast follows the
                    // loop.
                    for (int i = 0; i < mAdapter.getTrack_detail_infos().length; i++) {
                        enQueueDownload(i, false);
                    }
                    Toast.makeText(globalNaviActivity, R.string.music_download_download_start, Toast.LENGTH_SHORT).show();
                } else {
                    globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("default"));
                }
                break;
            case BaseContentsDetailRecyclerAdapter.ON_TAP_SHOW_POPUP_MENU: {
                menuTrackIndex = trackIndex;
                if (menuTrackIndex < 0) {
                    // When no holder index is available, the track index is derived by subtracting
                    // the number of rows that are not tracks. For example, 12 adapter items and 10
                    // tracks leave 2 such rows, so position 5 maps to track 3.
                    menuTrackIndex = position - (mAdapter.getItemCount() - mAdapter.getTrack_detail_infos().length);
                }
                PopupMenu popup = new PopupMenu(globalNaviActivity, view);
                // An already-downloaded track gets the menu without a download entry.
                popup.getMenuInflater().inflate(isDownloaded(menuTrackIndex) ? R.menu.menu_music_track_list_downloadless : R.menu.menu_music_track_list, popup.getMenu());
                // The fragment handles the menu click and uses the menuTrackIndex captured above.
                popup.setOnMenuItemClickListener(this);
                popup.show();
                break;
            }
            case BaseContentsDetailRecyclerAdapter.ON_TAP_POST_REGISTER:
                // trackIndex -1 posts the whole album; otherwise the single track is posted.
                postToFanFeed(trackIndex);
                break;
            case BaseContentsDetailRecyclerAdapter.ON_TAP_SHARE: {
                Intent intent = new Intent(globalNaviActivity, FanfeedDetailShareActivity.class);
                intent.putExtra(FanfeedDetailShareActivity.INTENT_TYPE, getString(R.string.fanfeed_detail_sns_share_type_music));
                intent.putExtra(FanfeedDetailShareActivity.INTENT_ITEM_ID, mComposedContentsId);
                intent.putExtra(FanfeedDetailShareActivity.INTENT_COMPOSED_CONTENTS_ID, mComposedContentsId);
                // 0 is sent as the contents id when the tap did not come from a track row.
                intent.putExtra(FanfeedDetailShareActivity.INTENT_CONTENTS_ID, trackIndex >= 0 ? mAdapter.getTrack_detail_info(trackIndex).getContents_id() : 0);
                startActivity(intent);
                globalNaviActivity.overridePendingTransition(0, 0);
                break;
            }
            case BaseContentsDetailRecyclerAdapter.ON_TAP_COLLECTION_COUNT: {
                int contentsId = trackIndex >= 0 ? mAdapter.getTrack_detail_info(trackIndex).getContents_id() : -1;
                globalNaviActivity.startMyFragment(CollectionUserListFragment.createInstance(mComposedContentsId, contentsId, -1, -1, 2));
                break;
            }
            case BaseContentsDetailRecyclerAdapter.ON_TAP_MEMBER_REGISTER:
                globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("default"));
                break;
            default:
                break;
        }
    }

    /**
     * 曲を再生する。再生できる曲 (無料、または会員) だけを再生リストにして送る。
     * index が -1 ならシャッフル再生。会員限定の曲を会員でない人がタップした場合は会員登録の案内へ。
     */
    private void playTrack(int index, boolean shuffle) {
        MusicAlbumDetailResponseBean.Music_album_detail_info album = mAdapter.getAlbum_detail_info();
        MusicPlaylistDetailResponseBean.Music_track_detail_info[] tracks = mAdapter.getTrack_detail_infos();

        if (index >= 0) {
            // The index comes from a track row or from the mini-player branch, which passes only
            // values of 0 or more.
            MusicPlaylistDetailResponseBean.Music_track_detail_info track = tracks[index];
            if (track.getDelivery_end_flg() != null && track.getDelivery_end_flg() == 1) {
                // 配信終了
                return;
            }
            // A member tapping an unplayable track gets nothing; only non-members are sent to the
            // sign-up guide.
            if (!isPlayable(track)) {
                if (!isMember) {
                    globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("viewcontents"));
                }
                return;
            }
        }

        List<ParcelableSFSMusicMetaDataBean> list = new ArrayList<ParcelableSFSMusicMetaDataBean>();
        int startIndex = 0;
        // Ineligible tracks are skipped, so positions shift. For example, with tracks 0 to 4,
        // track 1 unplayable and index 3, the list holds 0, 2, 3 and 4, and startIndex becomes 2.
        for (int i = 0; i < tracks.length; i++) {
            if (!isPlayable(tracks[i]) || (tracks[i].getDelivery_end_flg() != null && tracks[i].getDelivery_end_flg() == 1)) {
                continue;
            }
            if (i == index) {
                startIndex = list.size();
            }
            list.add(new ParcelableSFSMusicMetaDataBean(toMusicAlbumInfo(album, tracks[i]), NO_PLAYLIST));
        }
        // With nothing eligible, non-members go to the sign-up guide and members see no change.
        if (list.isEmpty()) {
            if (!isMember) {
                globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("viewcontents"));
            }
            return;
        }
        // Without a bound player service the request is only logged and dropped.
        if (musicBinderService == null) {
            Timber.d("MusicAlbumDetailFragment: player service not bound");
            return;
        }
        try {
            if (shuffle) {
                // Shuffle always starts at entry 0 of the filtered list; the player receives
                // NO_PLAYLIST because an album has no playlist id.
                musicBinderService.playShuffle(list, 0, NO_PLAYLIST);
            } else {
                musicBinderService.sendTrackListDataAndRequestPlay(list, startIndex, NO_PLAYLIST);
            }
        } catch (RemoteException e) {
            Timber.e(e, "playTrack");
        }
    }

    private boolean isPlayable(MusicPlaylistDetailResponseBean.Music_track_detail_info track) {
        // A null sales_type is treated as 2 and a null purchased as 0. The track counts as
        // playable only when RenewalUtil returns EACHTIME_NEXT_SCREEN_PLAYABLE.
        int salesType = track.getSales_type() != null ? track.getSales_type() : 2;
        int purchased = track.getPurchased() != null ? track.getPurchased() : 0;
        return RenewalUtil.isPlayable(salesType, isMember, purchased, track.getSales_info()) == RenewalUtil.EACHTIME_NEXT_SCREEN_PLAYABLE;
    }

    /**
     * 再生サービスに渡す形 (アルバムの情報 + 曲)
     */
    static MusicPlaylistDetailResponseBean.Music_album_info toMusicAlbumInfo(MusicAlbumDetailResponseBean.Music_album_detail_info album, MusicPlaylistDetailResponseBean.Music_track_detail_info track) {
        // Builds the same shape as a playlist row: album-level fields at the top and exactly one
        // track in track_info.
        MusicPlaylistDetailResponseBean.Music_album_info info = new MusicPlaylistDetailResponseBean.Music_album_info();
        info.setComposed_contents_id(album.getComposed_contents_id());
        info.setContents_id(album.getContents_id());
        info.setImage_big_url(album.getImage_big_url());
        info.setImage_mid_url(album.getImage_mid_url());
        info.setImage_small_url(album.getImage_small_url());
        info.setTitle(album.getTitle());
        info.setTitle_kn(album.getTitle_kn());
        info.setArtist(album.getArtist());
        info.setArtist_kn(album.getArtist_kn());
        info.setCaption(album.getCaption());
        info.setLabel_nm(album.getLabel_nm());
        info.setCopyright(album.getCopyright());
        info.setPublish_start_date(album.getPublish_start_date());
        info.setPublish_end_date(album.getPublish_end_date());
        info.setUnlimited_viewing_flg(album.getUnlimited_viewing_flg());
        info.setTrack_info(track);
        return info;
    }

    private boolean isDownloaded(int trackIndex) {
        // -1, used for non-track rows, is reported as not downloaded without touching storage.
        if (trackIndex < 0) {
            return false;
        }
        // The check looks for a local file keyed by the album's and the track's contents ids.
        return new com.brinoren.sfs.tenant.module.base.manager.FileManager(globalNaviActivity)
                .existLocalTrack(mAdapter.getAlbum_detail_info().getContents_id(), mAdapter.getTrack_detail_info(trackIndex).getContents_id());
    }

    /**
     * 曲をダウンロードの待ち行列に入れる (会員のみ。ダウンロード済みは入れない)
     */
    private void enQueueDownload(int trackIndex, boolean showToast) {
        // Queuing is skipped when the download service is not bound, the file already exists, or
        // the track is not playable for this user.
        if (service == null || isDownloaded(trackIndex) || !isPlayable(mAdapter.getTrack_detail_info(trackIndex))) {
            return;
        }
        MusicPlaylistDetailResponseBean.Music_track_detail_info track = mAdapter.getTrack_detail_info(trackIndex);
        MusicDownloadListBean item = new MusicDownloadListBean();
        item.setAlbumContentsId(mAdapter.getAlbum_detail_info().getContents_id());
        item.setContentsId(track.getContents_id());
        item.setNumberTitle(track.getTitle());
        try {
            service.enQueue(item);
            // getFile(false) is called right after each enQueue.
            service.getFile(false);
            if (showToast) {
                Toast.makeText(globalNaviActivity, R.string.music_download_download_start, Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            Timber.e(e, "enQueueDownload");
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A menu opened without a resolved track does nothing, and the click is reported as
        // unhandled.
        if (menuTrackIndex < 0) {
            return false;
        }
        // Non-members are sent to the sign-up guide for every menu entry, and the click counts as
        // handled.
        if (!isMember) {
            globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("default"));
            return true;
        }
        // Both ids are read before the switch, since the playlist and download entries each need
        // the album and the track.
        int albumContentsId = mAdapter.getAlbum_detail_info().getContents_id();
        int trackContentsId = mAdapter.getTrack_detail_info(menuTrackIndex).getContents_id();
        switch (item.getItemId()) {
            case R.id.music_menu_track_list_add_playlist:
                globalNaviActivity.startMyFragment(MusicSelectPlaylistV2Fragment.createInstance(albumContentsId, trackContentsId));
                return true;
            case R.id.music_menu_track_list_download:
                enQueueDownload(menuTrackIndex, true);
                return true;
        }
        // Any other menu id is reported as unhandled.
        return false;
    }

    /**
     * ファンフィードへ投稿 (会員のみ)。trackIndex が -1 ならアルバム、それ以外は曲の投稿。
     */
    private void postToFanFeed(final int trackIndex) {
        // Posting requires membership; others go to the guide with the "feedpost" entry point.
        if (!isMember) {
            globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("feedpost"));
            return;
        }
        MusicAlbumDetailResponseBean.Music_album_detail_info album = mAdapter.getAlbum_detail_info();
        Intent intent = new Intent(getActivity().getApplicationContext(), PostTopActivity.class);
        intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, mComposedContentsId);
        intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_TITLE, album.getTitle());
        // Without a track, only the album's id and title are sent, with the pack content type.
        if (trackIndex < 0) {
            intent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, PostTopActivity.CONTENTS_TYPE_ID_MUSICPACK);
        } else {
            MusicPlaylistDetailResponseBean.Music_track_detail_info track = mAdapter.getTrack_detail_info(trackIndex);
            intent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, PostTopActivity.CONTENTS_TYPE_ID_MUSICSINGLE);
            intent.putExtra(PostTopActivity.INTENT_CONTENTS_ID, track.getContents_id());
            intent.putExtra(PostTopActivity.INTENT_CONTENTS_TITLE, track.getTitle());
        }
        startActivity(intent);
    }

    /**
     * 再生中の曲がこのアルバムの曲なら印を付ける
     */
    private void markPlayingTrack() {
        // Nothing is marked until both the player service is bound and album data has loaded.
        // Whichever of the two happens last calls this again.
        if (musicBinderService == null || mAdapter.getAlbum_detail_info() == null) {
            return;
        }
        try {
            // A state of 0 leaves the marks unchanged. 1 marks the track as playing, and any other
            // nonzero state passes false. The mark is set only when the current track's album id
            // equals this album's.
            int state = musicBinderService.isPlaying();
            ParcelableSFSMusicMetaDataBean data = musicBinderService.getCurrentPlayData();
            if (state != 0 && data != null && data.getAlbumContentsId() == mAdapter.getAlbum_detail_info().getContents_id()) {
                mAdapter.setPlayPauseMark(state == 1, data.getTrackContentsId());
            }
        } catch (RemoteException e) {
            Timber.e(e, "markPlayingTrack");
        }
    }

    /**
     * Used by the player callbacks, which ignore events for tracks that belong to another album.
     */
    private void setPlayMark(ParcelableSFSMusicMetaDataBean data, boolean playing) {
        if (data == null || mAdapter.getAlbum_detail_info() == null) {
            return;
        }
        if (data.getAlbumContentsId() == mAdapter.getAlbum_detail_info().getContents_id()) {
            mAdapter.setPlayPauseMark(playing, data.getTrackContentsId());
        }
    }

    @Override
    public int getActiveGlobalNaviButtonId() {
        return R.id.contents_button_layout;
    }

    @Override
    protected void onMusicPlayServiceConnected(ComponentName name, IBinder binder, IMusicBinderService binderService) {
        // When the service connects, the current state is read, because a track may already have
        // been playing before this screen opened.
        markPlayingTrack();
    }

    @Override
    protected void onMusicPlayServiceReconnected(IMusicBinderService binderService) {
        markPlayingTrack();
    }

    @Override
    protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean data) {
        // End and pause clear the playing flag, and prepare and resume set it, each through
        // setPlayMark.
        setPlayMark(data, false);
    }

    @Override
    protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean data) {
        setPlayMark(data, true);
    }

    @Override
    protected void onMusicPause(ParcelableSFSMusicMetaDataBean data) {
        setPlayMark(data, false);
    }

    @Override
    protected void onMusicResume(ParcelableSFSMusicMetaDataBean data) {
        setPlayMark(data, true);
    }

    /**
     * Progress updates do not change the marks, which move only on prepare, pause, resume and end.
     */
    @Override
    protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean data) {
    }

    @Override
    protected void onReceiveMessage(int message) {
    }

    /**
     * ダウンロードの進み具合が変わった。メニュー(ダウンロード済みかどうか)を表示し直す。
     */
    @Override
    protected void viewList(String filename) {
        // The adapter is created in onCreateView, so calls that arrive before it exists are
        // ignored.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
