/*
 * Shows one playlist fetched by id and lets the user act on it. onCreateView wires the header
 * menu, the post button and the track list, then waits for the membership check before getData
 * loads the playlist into a MusicTrackListAdapter. The membership flag and the adapter's track
 * list are shared by play, isPlayable and enQueueDownload, which all filter tracks with the same
 * playability test. Playback requests go to musicBinderService and downloads to service, both
 * inherited fields. The service callbacks and markPlayingTrack keep the adapter's playing-row mark
 * in step, and notifyChanged reports playlist or favorite changes to the target fragment.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.request.AddPlaylistToFavoriteRequestBean;
import com.brinoren.sfs.libapi.bean.request.DeleteMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicPlaylistDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.RemovePlaylistFromFavoriteRequestBean;
import com.brinoren.sfs.libapi.bean.response.AddPlaylistToFavoriteResponseBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.RemovePlaylistFromFavoriteResponseBean;
import com.brinoren.sfs.libapi.task.AddPlaylistToFavoriteTask;
import com.brinoren.sfs.libapi.task.DeleteMyPlaylistTask;
import com.brinoren.sfs.libapi.task.MusicPlaylistDetailTask;
import com.brinoren.sfs.libapi.task.RemovePlaylistFromFavoriteTask;
import com.brinoren.sfs.libapi.task.listener.AddPlaylistToFavoriteTaskListener;
import com.brinoren.sfs.libapi.task.listener.DeleteMyPlaylistTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicPlaylistDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.RemovePlaylistFromFavoriteTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.base.bean.MusicDownloadListBean;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.music.activity.MusicPostingActivity;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTrackListAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 音楽プレイリスト詳細
 * 自分のプレイリストは編集・削除、他の人のプレイリストはお気に入りの追加・解除ができます。
 * 曲をタップすると再生 (無料の曲は誰でも、それ以外は会員のみ)。行のメニューからプレイリスト追加・アルバム表示・ダウンロード。
 */
public class MusicPlaylistDetailFragment extends MusicListBaseFragment implements MusicTrackListAdapter.TrackListClickListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Argument key, built with the class name as its prefix so it differs from keys built from
     * other class names.
     */
    private static final String ARG_PARAM_PLAYLIST_ID = MusicPlaylistDetailFragment.class.getName() + ".playlist_id";

    /** owner: 1 = 自分のプレイリスト。favorite: 1 = お気に入り登録済み */
    private static final int IS_OWNER = 1;
    private static final int FAVORITE_ADDED = 1;
    /** 曲一覧の種類: プレイリスト (MusicTrackListFragment.REQUEST_TYPE_PLAYLIST と同じ値) */
    private static final int REQUEST_TYPE_PLAYLIST = 1001;

    /**
     * The playlist id used by every request here. It is -1 if the arguments lack the key and stays
     * 0 if there are no arguments at all.
     */
    private int mPlaylistId;
    /**
     * Null until the first detail response with playlist info arrives. While it is null, the
     * header menu and the post button do nothing.
     */
    private MusicPlaylistDetailResponseBean.Music_playlist_detail_info playlistInfo;
    private boolean isMember = false;
    /**
     * Guards getData so that a second call while a request is in flight is dropped. Every callback
     * of that request clears it.
     */
    private boolean isRequesting = false;
    /**
     * Copied from the response, where null counts as not added. addFavorite and removeFavorite
     * then update it locally, so the header menu reflects the change without a refetch.
     */
    private int favorite = 0;

    private NetworkImageView thumbnailNetworkImageView;
    private TextView titleTextView;
    private TextView captionTextView;
    private TextView nicknameTextView;
    private ImageView menuImageView;
    private ListView trackListListView;

    /**
     * Stores the id in the arguments, where onCreate reads it back.
     */
    public static MusicPlaylistDetailFragment createInstance(int playlistId) {
        MusicPlaylistDetailFragment fragment = new MusicPlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_PLAYLIST_ID, playlistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPlaylistId = getArguments().getInt(ARG_PARAM_PLAYLIST_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept when the view is recreated. Returning it here reuses the loaded
        // list and skips both the membership check and the refetch.
        if (baseRootView != null) {
            return baseRootView;
        }
        baseRootView = inflater.inflate(R.layout.fragment_module_music_playlist_detail, container, false);
        thumbnailNetworkImageView = (NetworkImageView) baseRootView.findViewById(R.id.music_trackList_jacket_networkImageView);
        titleTextView = (TextView) baseRootView.findViewById(R.id.music_trackList_title_textView);
        captionTextView = (TextView) baseRootView.findViewById(R.id.music_trackList_caption);
        nicknameTextView = (TextView) baseRootView.findViewById(R.id.music_trackList_nickname);
        menuImageView = (ImageView) baseRootView.findViewById(R.id.music_trackList_menu_imageView);
        trackListListView = (ListView) baseRootView.findViewById(R.id.music_trackList_track_listView);

        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlistInfo == null) {
                    return;
                }
                int menuId;
                // Ownership is checked before favorite. An owner value of 1 gives the my-playlist
                // menu (edit and delete) whatever favorite holds, and a null owner counts as not
                // owned. For other playlists, favorite 1 gives the remove menu and any other value
                // gives the add menu.
                if (playlistInfo.getOwner() != null && playlistInfo.getOwner() == IS_OWNER) {
                    menuId = R.menu.menu_music_track_my_playlist;
                } else if (favorite == FAVORITE_ADDED) {
                    menuId = R.menu.menu_music_track_remove_favorite;
                } else {
                    menuId = R.menu.menu_music_track_add_favorite;
                }
                createPopupMenu(MusicPlaylistDetailFragment.this, menuId, v);
            }
        });
        baseRootView.findViewById(R.id.music_playlist_post_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlistInfo == null) {
                    return;
                }
                // Non-members are sent to the purchase prompt instead of the posting screen.
                if (!isMember) {
                    globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("feedpost"));
                    return;
                }
                startActivity(MusicPostingActivity.createIntentForPostingPlaylist(globalNaviActivity,
                        playlistInfo.getImage_big_url(), playlistInfo.getTitle(), playlistInfo.getPlaylist_id()));
            }
        });
        trackListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });

        // getData waits for the membership answer, because isPlayable and the menu actions read
        // isMember.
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
        MusicPlaylistDetailRequestBean requestBean = new MusicPlaylistDetailRequestBean();
        requestBean.setPlaylist_id(mPlaylistId);
        MusicPlaylistDetailTask task = new MusicPlaylistDetailTask();
        task.setListener(new MusicPlaylistDetailTaskListener() {
            @Override
            public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                // The flag and the dialog are cleared before the isAdded check, so a detached
                // fragment does not block later loads. A response missing any level of data leaves
                // the screen as it was.
                if (!isAdded() || bean == null || bean.getData() == null || bean.getData().getPlaylist_info() == null) {
                    return;
                }
                playlistInfo = bean.getData().getPlaylist_info();
                favorite = playlistInfo.getFavorite() != null ? playlistInfo.getFavorite() : 0;
                thumbnailNetworkImageView.setImageUrl(playlistInfo.getImage_big_url(), ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
                titleTextView.setText(playlistInfo.getTitle());
                captionTextView.setText(playlistInfo.getCaption());
                captionTextView.setVisibility(TextUtils.isEmpty(playlistInfo.getCaption()) ? View.GONE : View.VISIBLE);
                nicknameTextView.setText(playlistInfo.getNickname());

                // A null track array becomes an empty one, so the adapter gets a non-null array.
                MusicPlaylistDetailResponseBean.Music_album_info[] tracks = playlistInfo.getPlaylist() != null
                        ? playlistInfo.getPlaylist() : new MusicPlaylistDetailResponseBean.Music_album_info[0];
                trackListListView.setAdapter(new MusicTrackListAdapter(globalNaviActivity, tracks, REQUEST_TYPE_PLAYLIST, playlistInfo.getPlaylist_id(),
                        MusicPlaylistDetailFragment.this, ((TenantApplication) globalNaviActivity.getApplication()).getRequestQueue()));
                // Marks the playing row now that the adapter exists. If the service connects
                // later, onMusicPlayServiceConnected does this instead.
                markPlayingTrack();
            }

            @Override
            public void musicPlaylistDetailOnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                showError(e);
            }

            @Override
            public void musicPlaylistDetailOnMentenance(BaseResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(bean);
            }
        });
        task.execute(requestBean);
        // The dialog is shown after execute, and each callback hides it.
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    private MusicTrackListAdapter getTrackAdapter() {
        return (MusicTrackListAdapter) trackListListView.getAdapter();
    }

    /**
     * A track is playable only if it has track info and its delivery end flag is not 1.
     * RenewalUtil must also return EACHTIME_NEXT_SCREEN_PLAYABLE for its sales type, this user's
     * membership, the purchase flag and the sales info. A null sales type falls back to 2 and a
     * null purchased value to 0.
     */
    private boolean isPlayable(MusicPlaylistDetailResponseBean.Music_album_info info) {
        MusicPlaylistDetailResponseBean.Music_track_detail_info track = info.getTrack_info();
        if (track == null || (track.getDelivery_end_flg() != null && track.getDelivery_end_flg() == 1)) {
            return false;
        }
        int salesType = track.getSales_type() != null ? track.getSales_type() : 2;
        int purchased = track.getPurchased() != null ? track.getPurchased() : 0;
        return RenewalUtil.isPlayable(salesType, isMember, purchased, track.getSales_info()) == RenewalUtil.EACHTIME_NEXT_SCREEN_PLAYABLE;
    }

    /**
     * タップした曲から再生する。再生できる曲だけを再生リストにする。会員限定の曲を会員でない人がタップしたら会員登録の案内へ。
     */
    private void play(int position) {
        // The adapter is null until the first successful load, so taps before then do nothing.
        MusicTrackListAdapter adapter = getTrackAdapter();
        if (adapter == null) {
            return;
        }
        List<MusicPlaylistDetailResponseBean.Music_album_info> tracks = adapter.getTrackListData();
        // A tap on an unplayable track opens the purchase prompt for a non-member. For a member
        // the tap has no effect.
        if (!isPlayable(tracks.get(position))) {
            if (!isMember) {
                globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("viewcontents"));
            }
            return;
        }
        List<ParcelableSFSMusicMetaDataBean> list = new ArrayList<ParcelableSFSMusicMetaDataBean>();
        int startIndex = 0;
        // Builds the play queue from playable tracks only and maps the tapped position into that
        // shorter list. For example, with tracks A (playable), B (not) and C (playable) and
        // position 2, the list is [A, C] and startIndex is 1.
        for (int i = 0; i < tracks.size(); i++) {
            if (!isPlayable(tracks.get(i))) {
                continue;
            }
            if (i == position) {
                startIndex = list.size();
            }
            list.add(new ParcelableSFSMusicMetaDataBean(tracks.get(i), mPlaylistId));
        }
        // This is checked only after the list is built. With no service connected, the tap has no
        // effect.
        if (musicBinderService == null) {
            return;
        }
        try {
            // The playlist id goes both into each bean and alongside the request.
            musicBinderService.sendTrackListDataAndRequestPlay(list, startIndex, mPlaylistId);
        } catch (RemoteException e) {
            Timber.e(e, "play");
        }
    }

    /**
     * 行のメニュー
     */
    @Override
    public void showTrackListMenu(int menuId, View view) {
        // The adapter calls this with the menu for a row. onMenuItemClick later reads that row
        // back through getSelectedItem.
        createPopupMenu(this, menuId, view);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Each row action reads the row that the adapter holds as selected.
            case R.id.music_menu_track_list_show_album: {
                MusicPlaylistDetailResponseBean.Music_album_info info = getTrackAdapter().getSelectedItem();
                if (info != null) {
                    globalNaviActivity.startMyFragment(MusicAlbumDetailFragment.createInstance(info.getComposed_contents_id()));
                }
                return true;
            }
            case R.id.music_menu_track_list_add_playlist: {
                MusicPlaylistDetailResponseBean.Music_album_info info = getTrackAdapter().getSelectedItem();
                // Membership is checked before the row, so a non-member sees the prompt even when
                // no row is selected.
                if (!isMember) {
                    globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("default"));
                } else if (info != null) {
                    globalNaviActivity.startMyFragment(MusicSelectPlaylistV2Fragment.createInstance(info.getContents_id(), info.getTrack_info().getContents_id()));
                }
                return true;
            }
            case R.id.music_menu_track_list_download: {
                MusicPlaylistDetailResponseBean.Music_album_info info = getTrackAdapter().getSelectedItem();
                if (!isMember) {
                    globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("default"));
                } else if (info != null) {
                    enQueueDownload(info);
                    Toast.makeText(globalNaviActivity, R.string.music_download_download_start, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // Queues every track in the list. enQueueDownload skips tracks that are unplayable or
            // already stored, and the toast is shown either way.
            case R.id.music_menu_track_list_all_download_in_list:
                if (!isMember) {
                    globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("default"));
                } else if (getTrackAdapter() != null) {
                    for (MusicPlaylistDetailResponseBean.Music_album_info info : getTrackAdapter().getTrackListData()) {
                        enQueueDownload(info);
                    }
                    Toast.makeText(globalNaviActivity, R.string.music_download_download_start, Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.music_menu_track_list_add_favorite:
                addFavorite();
                return true;
            case R.id.music_menu_track_list_remove_favorite:
                removeFavorite();
                return true;
            // Edit and delete appear only in the owner's menu, which the header menu listener
            // chooses.
            case R.id.music_menu_text_edit_playlist:
                globalNaviActivity.startMyFragment(MusicCreatePlaylistFragment.createInstance(mPlaylistId));
                return true;
            case R.id.music_menu_text_delete_playlist_at_detail:
                // Deletion runs only after the user confirms. The negative button only dismisses
                // the dialog.
                new AlertDialog.Builder(globalNaviActivity)
                        .setTitle(R.string.music_confirm_delete_playlist_title)
                        .setMessage(R.string.music_confirm_delete_playlist_message)
                        .setPositiveButton(R.string.music_confirm_delete_playlist_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePlaylist();
                            }
                        })
                        .setNegativeButton(R.string.music_confirm_no, null)
                        .show();
                return true;
        }
        return false;
    }

    /**
     * ダウンロードの待ち行列に入れる (再生できない曲、ダウンロード済みの曲は入れない)
     */
    private void enQueueDownload(MusicPlaylistDetailResponseBean.Music_album_info info) {
        // Needs the inherited download service. Unplayable tracks are skipped, as are tracks that
        // FileManager finds locally by album and track contents ids.
        if (service == null || !isPlayable(info)
                || new FileManager(globalNaviActivity).existLocalTrack(info.getContents_id(), info.getTrack_info().getContents_id())) {
            return;
        }
        MusicDownloadListBean bean = new MusicDownloadListBean();
        bean.setAlbumContentsId(info.getContents_id());
        bean.setContentsId(info.getTrack_info().getContents_id());
        bean.setNumberTitle(info.getTrack_info().getTitle());
        try {
            // getFile(false) is called after every enqueue, so once per queued track.
            service.enQueue(bean);
            service.getFile(false);
        } catch (RemoteException e) {
            Timber.e(e, "enQueueDownload");
        }
    }

    /**
     * On success, favorite is set locally so the next header menu offers removal, and the list
     * screen is told to refresh.
     */
    private void addFavorite() {
        AddPlaylistToFavoriteRequestBean requestBean = new AddPlaylistToFavoriteRequestBean();
        requestBean.setPlaylist_id(mPlaylistId);
        AddPlaylistToFavoriteTask task = new AddPlaylistToFavoriteTask();
        task.setListener(new AddPlaylistToFavoriteTaskListener() {
            @Override
            public void addPlaylistToFavoriteOnResponse(AddPlaylistToFavoriteResponseBean bean) {
                favorite = FAVORITE_ADDED;
                Toast.makeText(globalNaviActivity, R.string.music_menu_text_add_favorite_toast, Toast.LENGTH_SHORT).show();
                notifyChanged();
            }

            @Override
            public void addPlaylistToFavoriteOnException(Exception e) {
                showError(e);
            }

            @Override
            public void addPlaylistToFavoriteOnMentenance(BaseResponseBean bean) {
                showMaintain(bean);
            }
        });
        task.execute(requestBean);
    }

    /**
     * On success, favorite is reset to 0 so the next header menu offers adding again, and the list
     * screen is told to refresh.
     */
    private void removeFavorite() {
        RemovePlaylistFromFavoriteRequestBean requestBean = new RemovePlaylistFromFavoriteRequestBean();
        requestBean.setPlaylist_id(mPlaylistId);
        RemovePlaylistFromFavoriteTask task = new RemovePlaylistFromFavoriteTask();
        task.setListener(new RemovePlaylistFromFavoriteTaskListener() {
            @Override
            public void removePlaylistFromFavoriteOnResponse(RemovePlaylistFromFavoriteResponseBean bean) {
                favorite = 0;
                Toast.makeText(globalNaviActivity, R.string.music_menu_text_remove_favorite_toast, Toast.LENGTH_SHORT).show();
                notifyChanged();
            }

            @Override
            public void removePlaylistFromFavoriteOnException(Exception e) {
                showError(e);
            }

            @Override
            public void removePlaylistFromFavoriteOnMentenance(BaseResponseBean bean) {
                showMaintain(bean);
            }
        });
        task.execute(requestBean);
    }

    /**
     * On success, the list screen is notified first, and then this screen closes itself with
     * onBackPressed because its playlist no longer exists.
     */
    private void deletePlaylist() {
        DeleteMyPlaylistRequestBean requestBean = new DeleteMyPlaylistRequestBean();
        requestBean.setPlaylist_id(mPlaylistId);
        DeleteMyPlaylistTask task = new DeleteMyPlaylistTask();
        task.setListener(new DeleteMyPlaylistTaskListener() {
            @Override
            public void deleteMyPlaylistOnResponse(DeleteMyPlaylistResponseBean bean) {
                hideProgressDialog();
                Toast.makeText(globalNaviActivity, R.string.music_menu_text_delete_playlist_toast, Toast.LENGTH_SHORT).show();
                notifyChanged();
                globalNaviActivity.onBackPressed();
            }

            @Override
            public void deleteMyPlaylistOnException(Exception e) {
                hideProgressDialog();
                showError(e);
            }

            @Override
            public void deleteMyPlaylistOnMentenance(BaseResponseBean bean) {
                hideProgressDialog();
                showMaintain(bean);
            }
        });
        task.execute(requestBean);
        showProgressDialog(getString(R.string.iab_check_subscription_progress));
    }

    /**
     * 開いた画面 (プレイリスト一覧) に変更を知らせる
     */
    private void notifyChanged() {
        // Calls the target's onActivityResult directly with its request code, RESULT_OK and an
        // empty Intent. With no target set, nothing is sent.
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
        }
    }

    /**
     * Needs both the adapter and the service, and either may arrive first. For that reason it runs
     * after each load and on every connection or reconnection. A nonzero isPlaying() with current
     * data marks that track's row, and any other state clears the mark.
     */
    private void markPlayingTrack() {
        MusicTrackListAdapter adapter = getTrackAdapter();
        if (adapter == null || musicBinderService == null) {
            return;
        }
        try {
            ParcelableSFSMusicMetaDataBean data = musicBinderService.getCurrentPlayData();
            if (musicBinderService.isPlaying() != 0 && data != null) {
                adapter.notifyPlayingTrackInfo(data.getPlaylistIndex(), data.getPlaylistId(), data.getAlbumContentsId(), data.getTrackContentsId());
            } else {
                adapter.resetPlayingTrackInfo();
            }
        } catch (RemoteException e) {
            Timber.e(e, "markPlayingTrack");
        }
    }

    @Override
    protected void onMusicPlayServiceConnected(ComponentName name, IBinder binder, IMusicBinderService binderService) {
        markPlayingTrack();
    }

    @Override
    protected void onMusicPlayServiceReconnected(IMusicBinderService binderService) {
        markPlayingTrack();
    }

    /**
     * Playback has ended, so the playing-row mark is cleared.
     */
    @Override
    protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean data) {
        if (getTrackAdapter() != null) {
            getTrackAdapter().resetPlayingTrackInfo();
        }
    }

    /**
     * A new track is being prepared. Its playlist index, playlist id and contents ids go to the
     * adapter so that it can mark the matching row.
     */
    @Override
    protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean data) {
        if (getTrackAdapter() != null && data != null) {
            getTrackAdapter().notifyPlayingTrackInfo(data.getPlaylistIndex(), data.getPlaylistId(), data.getAlbumContentsId(), data.getTrackContentsId());
        }
    }

    /**
     * Redraws every row from the adapter's current data.
     */
    @Override
    protected void viewList(String filename) {
        if (getTrackAdapter() != null) {
            getTrackAdapter().notifyDataSetChanged();
        }
    }
}
