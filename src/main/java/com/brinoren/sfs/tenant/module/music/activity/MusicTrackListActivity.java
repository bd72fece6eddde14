/*
 * Shows the tracks of one album, composed album or playlist, lets a subscribed user play or
 * download them, and offers playlist actions such as favoriting, editing, deleting and posting.
 * onCreate reads the request type and contents id from the intent, then asks for the subscription
 * state, and only when that answer arrives does getData start the album or playlist detail task.
 * The response callbacks fill the header views, build the adapter and downloadAllList, and set
 * ownerFlg, favoriteFlg and playlistId, which the menu icon and track taps read later. Row
 * highlighting follows the inherited music service callbacks, and mbtc gates playing, downloading
 * and editing.
 */
package com.brinoren.sfs.tenant.module.music.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.request.AddPlaylistToFavoriteRequestBean;
import com.brinoren.sfs.libapi.bean.request.DeleteMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicPlaylistDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.RemovePlaylistFromFavoriteRequestBean;
import com.brinoren.sfs.libapi.bean.response.AddPlaylistToFavoriteResponseBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean.Music_album_detail_info;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean.Music_album_info;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean.Music_track_detail_info;
import com.brinoren.sfs.libapi.bean.response.RemovePlaylistFromFavoriteResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.AddPlaylistToFavoriteTask;
import com.brinoren.sfs.libapi.task.DeleteMyPlaylistTask;
import com.brinoren.sfs.libapi.task.MusicAlbumDetailTask;
import com.brinoren.sfs.libapi.task.MusicPlaylistDetailTask;
import com.brinoren.sfs.libapi.task.RemovePlaylistFromFavoriteTask;
import com.brinoren.sfs.libapi.task.listener.AddPlaylistToFavoriteTaskListener;
import com.brinoren.sfs.libapi.task.listener.DeleteMyPlaylistTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicPlaylistDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.RemovePlaylistFromFavoriteTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.MusicBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.MusicDownloadListBean;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadBinderService;
import com.brinoren.sfs.tenant.module.base.util.SubscriptionUtil;
import com.brinoren.sfs.tenant.module.fanfeed.common.ActivityLinker;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTrackListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * トラックリストアクティビティクラス
 */
@Deprecated
public class MusicTrackListActivity extends MusicBaseActivity implements MusicAlbumDetailTaskListener, MusicPlaylistDetailTaskListener, MusicTrackListAdapter.TrackListClickListener, PopupMenu.OnMenuItemClickListener,
        AddPlaylistToFavoriteTaskListener, RemovePlaylistFromFavoriteTaskListener, DeleteMyPlaylistTaskListener {

    /**
     * Request code for the playlist picker opened by the add-to-playlist menu item;
     * onActivityResult reloads the list for any returned result without looking at this code.
     */
    private static final int REQUEST_CODE_SELECT_PLAYLIST = 1003;

    /**
     * トラックID
     */
    public static final String CONTENTS_ID = "PARAM_TRACK_CONTENTS_ID";

    /**
     * リクエストタイプ（アルバム詳細）
     */
    public static final int REQUEST_TYPE_ALBUM = 1000;

    /**
     * リクエストタイプ（合成アルバム詳細）
     */
    public static final int REQUEST_TYPE_ALBUM_COMPOSED = 1002;

    /**
     * 送信パラメータキー：リクエストタイプ
     */
    public static final String REQUEST_TYPE = "REQUEST_TYPE";

    /**
     * リクエストタイプ（プレイリスト詳細）
     */
    public static final int REQUEST_TYPE_PLAYLIST = 1001;

    /**
     * リスエストタイプ(マイプレイリスト)
     */
    private static final int MY_PLAYLIST = 1;

    /**
     * Request code for the posting screen opened by the float button; onActivityResult shows the
     * post-completion dialog only when this code comes back with result code 1. Unlike the other
     * codes it is a public static field that is not final.
     */
    public static int RESULT_POSTING = 1001;

    /**
     * リクエストコード(マイプレイリスト編集)
     */
    private static final int REQUEST_CODE_EDIT_PLAYLIST = 1003;

    /**
     * リクエストタイプ(他人のプレイリスト)
     */
    private static final int OTHER_PLAYLIST = 0;

    /**
     * プレイリストではない
     */
    private static final int NOT_PLAYLIST = -1;

    /**
     * 送信パラメータキー：お気に入りid
     */
    public static final String PARAM_FAVORITE_ID = "PARAM_FAVORITE_ID";

    /**
     * 送信パラメータキー：プレイリストid
     */
    public static final String PARAM_PLAYLIST_ID = "PARAM_PLAYLIST_ID";

    /**
     * お気に入りに追加されている
     */
    private static final int FAVORITE_ADDED = 1;

    /**
     * お気に入りに追加されていない
     */
    private static final int FAVORITE_NOT_ADDED = 0;

    /**
     * オーナーフラグ(自分)
     */
    private static final int IS_OWNER = 1;

    /**
     * 編集中フラグ
     */
    private static final int RESIGN_PLAYLIST = 2;

    private RelativeLayout rootLayout; // ルートレイアウト

    private NetworkImageView thumbnailNetworkImageView; // サムネイル画像

    private TextView titleTextView; // タイトルテキストビュー

    private TextView captionTextView; // キャプションテキストビュー

    private TextView copyrightTextView; // コピーライトテキストビュー

    private CircleImageView iconNetworkImageView; // ユーザーアイコンイメージビュー

    private TextView nicknameTextView; // ニックネームテキストビュー

    private ImageView menuImageView; // メニューイメージビュー

    private ListView trackListListView; // トラックリストリストビュー

    private RequestQueue requestQueue; // ボリュームリクエストキュー

    private ImageLoader.ImageCache imageCache; // イメージキャッシュ

    private ImageLoader imageLoader; // イメージローダー

    /**
     * Ownership state that picks the popup menu. It starts as NOT_PLAYLIST (-1), stays so for
     * albums, and for playlists takes the server's owner value, which the menu handler matches
     * against 0, 1 and 2.
     */
    private Integer ownerFlg; // オーナーフラグ

    /**
     * Favorite state of the shown playlist: null until a playlist response arrives, then the
     * server value, and switched locally to 1 or 0 when an add or remove request succeeds.
     */
    private Integer favoriteFlg;//お気に入りフラグ

    /**
     * Id attached to every track handed to the player: 0 until a response, -1 after an album load,
     * and the playlist id after a playlist load.
     */
    private int playlistId;

    private int requestType; // リクエストタイプ

    /**
     * Album, composed album or playlist id taken from the intent, -1 when the extra is absent;
     * passed unchanged to whichever detail request getData picks.
     */
    private int recvContentsId; // 受信コンテンツID

    private boolean isRequesting; // リクエスト中フラグ

    private SfsInappbillingModule inappbillingModule;

    /**
     * Subscription code from the status check, given to SubscriptionUtil.isMember before playing,
     * downloading, adding to a playlist, editing or deleting. It is 0 until the check answers and
     * whenever the server sends no value.
     */
    int mbtc;

    /**
     * Downloads this screen has enqueued, keyed by MusicDownloadListBean.getKey(). A bean found
     * here with status 0, 1 or 2 counts as busy, which makes the menus switch to their
     * downloadless variants. Entries are added here and never removed in this class.
     */
    private HashMap<String, MusicDownloadListBean> downloadListBeanHasMap = new HashMap<String, MusicDownloadListBean>();
    /**
     * One download bean per listed track, in list order, appended by the two getAlbumInfo
     * overloads and emptied by getData before each reload. The all-download item enqueues every
     * entry and isNotDownloadAll scans it.
     */
    private List<MusicDownloadListBean> downloadAllList = new ArrayList<MusicDownloadListBean>();
    private IMusicDownloadBinderService musicDownloadBinderService;
    private FileManager fileManager;

    /**
     * インテント生成
     *
     * @param context   コンテキスト
     * @param requestId リクエストID
     * @param contentId コンテンツID
     *
     * @return Intent
     */
    public static Intent createIntent(final Context context, final int requestId, final int contentId) {
        // requestId should be one of the REQUEST_TYPE_* values; any other value is stored as
        // given, but getData then starts no request and the screen stays empty.
        final Intent intent = new Intent(context, MusicTrackListActivity.class);
        intent.putExtra(REQUEST_TYPE, requestId); // リクエストタイプ
        intent.putExtra(CONTENTS_ID, contentId); // コンテンツID
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getString(R.string.module_name_music));

        setContentView(R.layout.activity_module_music_detail);

        // インテントデータを取得
        final Intent recvIntent = getIntent();
        // Without an intent both values keep their field default of 0, which matches no request
        // type, so nothing is loaded.
        if (recvIntent != null) {
            // A default of -1 sends a missing extra into getData's default branch, so no request
            // is made.
            requestType = recvIntent.getIntExtra(REQUEST_TYPE, -1); // リクエストタイプ
            recvContentsId = recvIntent.getIntExtra(CONTENTS_ID, -1); // 受信コンテンツID
        }

        findViews();
        setListeners();

        // The screen starts out treated as an album, so the menu icon offers only the plain track
        // menu until a playlist response sets the real owner value.
        ownerFlg = NOT_PLAYLIST;

        // ボリュームリクエストキューを取得
        final TenantApplication application = (TenantApplication) getApplication();
        // The application-wide Volley queue is shared with the image loader built just below,
        // which uses NoImageCache as its cache for the jacket and user icon images.
        requestQueue = application.getRequestQueue();

        // イメージキャッシュ
        imageCache = new NoImageCache();
        // イメージローダー
        imageLoader = new ImageLoader(requestQueue, imageCache);

        // 決済処理の初期化
        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        // The billing module is looked up and told about this activity here; onDestroy makes the
        // matching call, and the purchase flow uses the same instance. The list itself is not
        // requested yet: getCurrentMemberStatus starts getData only after the subscription answer.
        inappbillingModule.onCreate(MusicTrackListActivity.this);

        // 起動時に現在のサブスク状態を取得
        getCurrentMemberStatus();
    }

    /**
     * ビューの取得
     */
    private void findViews() {
        // Every lookup targets activity_module_music_detail, so this must run after setContentView
        // and before setListeners, which dereferences menuImageView and trackListListView.
        rootLayout = (RelativeLayout) findViewById(R.id.music_trackList_root_layout);
        thumbnailNetworkImageView = (NetworkImageView) findViewById(R.id.music_trackList_jacket_networkImageView);
        titleTextView = (TextView) findViewById(R.id.music_trackList_title_textView);
        captionTextView = (TextView) findViewById(R.id.music_trackList_caption);
        copyrightTextView = (TextView) findViewById(R.id.music_trackList_copyright_textView);
        iconNetworkImageView = (CircleImageView) findViewById(R.id.music_trackList_user_icon_networkImageView);
        nicknameTextView = (TextView) findViewById(R.id.music_trackList_nickname);
        menuImageView = (ImageView) findViewById(R.id.music_trackList_menu_imageView);
        trackListListView = (ListView) findViewById(R.id.music_trackList_track_listView);
    }

    /**
     * リスナーの設定
     */
    private void setListeners() {
        // Picks the popup from ownerFlg and favoriteFlg, choosing the downloadless variant
        // whenever isNotDownloadAll finds nothing left to download. Example: someone else's
        // playlist (owner 0) that is not a favorite (0) and has one track neither saved nor queued
        // opens menu_music_track_add_favorite.
        menuImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The switch unboxes the Integer ownerFlg. Owner values 0 and 2 lead to the same
                // favorite menus, 1 to the owner's playlist menu, and any value outside -1 to 2
                // opens no popup.
                switch (ownerFlg) {
                    case OTHER_PLAYLIST:
                        if (favoriteFlg == FAVORITE_NOT_ADDED) {
                            if (isNotDownloadAll()) {
                                createPopupMenu(R.menu.menu_music_track_add_favorite, v);
                            } else {
                                createPopupMenu(R.menu.menu_music_track_add_favorite_downloadless, v);
                            }
                        } else if (favoriteFlg == FAVORITE_ADDED) {
                            if (isNotDownloadAll()) {
                                createPopupMenu(R.menu.menu_music_track_remove_favorite, v);
                            } else {
                                createPopupMenu(R.menu.menu_music_track_remove_favorite_downloadless, v);
                            }
                        }
                        break;
                    case IS_OWNER:
                        if (isNotDownloadAll()) {
                            createPopupMenu(R.menu.menu_music_track_my_playlist, v);
                        } else {
                            createPopupMenu(R.menu.menu_music_track_my_playlist_downloadless, v);
                        }
                        break;
                    case RESIGN_PLAYLIST:
                        if (favoriteFlg == FAVORITE_NOT_ADDED) {
                            if (isNotDownloadAll()) {
                                createPopupMenu(R.menu.menu_music_track_add_favorite, v);
                            } else {
                                createPopupMenu(R.menu.menu_music_track_add_favorite_downloadless, v);
                            }
                        } else if (favoriteFlg == FAVORITE_ADDED) {
                            if (isNotDownloadAll()) {
                                createPopupMenu(R.menu.menu_music_track_remove_favorite, v);
                            } else {
                                createPopupMenu(R.menu.menu_music_track_remove_favorite_downloadless, v);
                            }
                        }
                        break;
                    // Albums have no downloadless menu: when every track is saved or queued no
                    // popup opens, and the album response and viewList hide the icon in that case.
                    case NOT_PLAYLIST:
                        if (isNotDownloadAll()) {
                            createPopupMenu(R.menu.menu_music_track, v);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        // リストクリック
        trackListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {

                // A tap plays the list only for members; others are sent to the purchase flow.
                // mbtc stays 0 until the subscription answer arrives, so taps before that count as
                // non-member.
                if (SubscriptionUtil.isMember(mbtc)) {
                    sendTrackListData(position);
                } else {
                    navigateToSubscriptionFlowActivity();
                }
            }
        });
    }

    /**
     * 現在のサブスクリプションの状態
     */
    private void getCurrentMemberStatus() {
        // Only the success callback leads on to getData; on an exception or a maintenance answer
        // the error is shown and the track list is never requested.
        RequestHelper.checkSubscriptionStatusInAppRequestBean(getApplicationContext(), new SubscriptionStatusInAppTaskListener() {
            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean result) {

                // 未加入フラグ
                mbtc = 0;

                // mbtc was reset to 0 just above, so a null result, null data or null mbtc all
                // leave the user treated as not subscribed.
                if (result != null && result.getData() != null) {
                    // 現在のサブスク加入状態を取得
                    if(result.getData().getMbtc() != null){
                        mbtc = result.getData().getMbtc();
                    }else{
                        mbtc = 0;
                    }
                }

                // 本処理
                getData();
            }

            @Override
            public void subscriptionStatusInAppOnException(Exception e) {
                Timber.e(e, "subscriptionStatusInAppOnException");
                showError(e);
            }

            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResponseBean) {
                Timber.d("subscriptionStatusInAppOnMentenance");
                showMaintain(baseResponseBean);
            }
        }, null);
    }

    /**
     * データ取得
     */
    private void getData() {
        // リストデータをクリア
        trackListListView.setAdapter(null);
        // Together with the adapter removal above, this makes a reload start from scratch:
        // setListViewData builds a new adapter instead of appending rows, and getAlbumInfo does
        // not stack a second bean per track. Example: a 10-track album reloaded after returning
        // from another screen still has 10 rows and 10 beans.
        downloadAllList.clear();

        // アルバムデータ取得
        switch (requestType) {
            // Plain and composed albums share one request method, which tells them apart by
            // requestType when filling the request bean.
            case REQUEST_TYPE_ALBUM:
            case REQUEST_TYPE_ALBUM_COMPOSED:
                getMusicAlbumDetail(recvContentsId);
                break;

            case REQUEST_TYPE_PLAYLIST:
                getMusicPlaylistDetail(recvContentsId);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onMusicPlayServiceReconnected(final IMusicBinderService binder) {
        // 再生情報更新
        try {
            // isPlaying returns an int where 0 means idle. Then any highlighted row is cleared;
            // otherwise the row matching the current playlist index, playlist id, album id and
            // track id is marked. The adapter is null before the first load, and a RemoteException
            // leaves the highlight as it was.
            if (binder.isPlaying() == 0) {
                // 再生していないので再生情報をクリア

                // リストの再生情報をクリア
                if (trackListListView != null) {
                    final MusicTrackListAdapter adapter = (MusicTrackListAdapter) trackListListView.getAdapter();
                    if (adapter != null) {
                        adapter.resetPlayingTrackInfo();
                    }
                }
            } else {
                // 再生中の情報をセット

                final ParcelableSFSMusicMetaDataBean data = binder.getCurrentPlayData();
                // リストに再生情報をセット
                if (trackListListView != null && data != null) {
                    final MusicTrackListAdapter adapter = (MusicTrackListAdapter) trackListListView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyPlayingTrackInfo(data.getPlaylistIndex(), data.getPlaylistId(), data.getAlbumContentsId(), data.getTrackContentsId());
                    }
                }
            }
        } catch (final RemoteException e) {
        }

    }

    @Override
    protected void onMusicNotifyProgress(final ParcelableSFSMusicMetaDataBean data) {
        // なにもしない。リストの更新はonMusicPrepareイベントで行う
    }

    @Override
    protected void onMusicPrepare(final ParcelableSFSMusicMetaDataBean data) {
        // 再生情報更新

        // 再生中の情報をセット
        // リストに再生情報をセット
        if (trackListListView != null) {
            // Each newly prepared track moves the highlight, so the adapter is notified once per
            // track rather than on every progress tick.
            final MusicTrackListAdapter adapter = (MusicTrackListAdapter) trackListListView.getAdapter();
            if (adapter != null) {
                adapter.notifyPlayingTrackInfo(data.getPlaylistIndex(), data.getPlaylistId(), data.getAlbumContentsId(), data.getTrackContentsId());
            }
        }
    }

    @Override
    protected void onMusicPause(final ParcelableSFSMusicMetaDataBean data) {
        // 一次停止処理
    }

    @Override
    protected void onMusicResume(final ParcelableSFSMusicMetaDataBean data) {
        // 再開処理
    }

    @Override
    protected void onMusicPlayEnd(final ParcelableSFSMusicMetaDataBean data) {
        // 終了処理

        // リストの再生情報をクリア
        if (trackListListView != null) {
            // When playback ends the highlight is dropped; the adapter check covers an end event
            // arriving before the list has loaded.
            final MusicTrackListAdapter adapter = (MusicTrackListAdapter) trackListListView.getAdapter();
            if (adapter != null) {
                adapter.resetPlayingTrackInfo();
            }
        }
    }

    @Override
    protected void onMusicPlayServiceConnected(final ComponentName name, final IBinder service,
            final IMusicBinderService musicBinderService) {
        // なにもしない
    }

    /**
     * アルバム詳細リクエスト
     *
     * @param composedContentsId コンテンツID
     */
    private void getMusicAlbumDetail(final int composedContentsId) {
        // リクエストビーンを生成
        final MusicAlbumDetailRequestBean requestBean = new MusicAlbumDetailRequestBean();
        // REQUEST_TYPE_PLAYLIST is accepted here too, though getData sends playlists to
        // getMusicPlaylistDetail. Exactly one of the album id and the composed id is filled,
        // depending on the request type.
        if (requestType == REQUEST_TYPE_ALBUM
                || requestType == REQUEST_TYPE_PLAYLIST
                ) {
            // アルバムリクエスト
            requestBean.setAlbum_contents_id(composedContentsId);
        }
        if (requestType == REQUEST_TYPE_ALBUM_COMPOSED) {
            // コンポーズドタイプ
            requestBean.setComposed_contents_id(composedContentsId);
        }

        // タスクを生成
        final MusicAlbumDetailTask task = new MusicAlbumDetailTask();
        // With this activity as listener, the answer arrives in musicAlbumDetailOnResponse,
        // musicAlbumDetailOnException or musicAlbumDetailOnMentenance, each of which clears
        // isRequesting.
        task.setListener(this);
        task.execute(requestBean);
        isRequesting = true;
    }

    /**
     * プレイリスト詳細リクエスト
     *
     * @param playlistId プレイリストID
     */
    private void getMusicPlaylistDetail(final int playlistId) {
        // リクエストビーンを生成
        final MusicPlaylistDetailRequestBean requestBean = new MusicPlaylistDetailRequestBean();
        // プレイリストIDをリクエスト
        requestBean.setPlaylist_id(playlistId);

        // タスクを生成
        final MusicPlaylistDetailTask task = new MusicPlaylistDetailTask();
        // The answer arrives in musicPlaylistDetailOnResponse or one of its two error callbacks,
        // which fill the playlist header and owner state.
        task.setListener(this);
        task.execute(requestBean);
        isRequesting = true;
    }

    /**
     * プレイリスト削除
     *
     * @param playlistId プレイリストID
     */
    public void deleteMyPlaylist(int playlistId) {
        // リクエストビーンを生成
        final DeleteMyPlaylistRequestBean requestBean = new DeleteMyPlaylistRequestBean();
        // Reached from the delete confirmation dialog; on success deleteMyPlaylistOnResponse
        // reports the deletion to the caller and finishes this screen.
        requestBean.setPlaylist_id(playlistId);

        // タスクを生成
        final DeleteMyPlaylistTask task = new DeleteMyPlaylistTask();
        task.setListener(this);
        task.execute(requestBean);
        isRequesting = true;

        // プログレス
        showProgressDialog(getResources().getString(R.string.iab_check_subscription_progress));
    }

    /**
     * リストビューデータをセット
     *
     * @param musicAlbumInfo Music_album_info配列
     * @param playlistId     プレイリストID
     */
    private void setListViewData(@NonNull final Music_album_info[] musicAlbumInfo, final int playlistId) {
        // アダプタがnullの場合、アダプタを生成しセット
        if (trackListListView.getAdapter() == null) {
            // On a fresh load the adapter is null, because getData removed it, so a new adapter is
            // built with the rows, requestType, playlistId and this activity as its click
            // listener. Otherwise the rows are appended and the list redrawn.
            trackListListView.setAdapter(new MusicTrackListAdapter(getApplicationContext(), musicAlbumInfo,
                    requestType,
                    playlistId, MusicTrackListActivity.this, ((TenantApplication) this.getApplication()).getRequestQueue()));
        } else {
            // すでにアダプタにセットされている場合、アダプタインスタンスのデータを更新
            ((MusicTrackListAdapter) trackListListView.getAdapter()).addData(Arrays.asList(musicAlbumInfo));
            ((MusicTrackListAdapter) trackListListView.getAdapter()).notifyDataSetChanged();
        }

        // 再生情報更新
        try {
            // Once rows exist the highlight is synced with the inherited musicBinderService, so
            // opening this screen during playback marks the current track. A RemoteException is
            // dropped and the rows stay unmarked.
            if (musicBinderService.isPlaying() == 0) {
                // 再生していないので再生情報をクリア

                // リストの再生情報をクリア
                if (trackListListView != null) {
                    final MusicTrackListAdapter adapter = (MusicTrackListAdapter) trackListListView.getAdapter();
                    if (adapter != null) {
                        adapter.resetPlayingTrackInfo();
                    }
                }
            } else {
                // 再生中の情報をセット

                final ParcelableSFSMusicMetaDataBean data = musicBinderService.getCurrentPlayData();
                // リストに再生情報をセット
                if (trackListListView != null && data != null) {
                    final MusicTrackListAdapter adapter = (MusicTrackListAdapter) trackListListView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyPlayingTrackInfo(data.getPlaylistIndex(), data.getPlaylistId(), data.getAlbumContentsId(), data.getTrackContentsId());
                    }
                }
            }
        } catch (final RemoteException e) {
        }
    }

    /**
     * アルバム情報セット
     *
     * @param imageUrl  イメージURL
     * @param title     タイトル
     * @param caption   キャプション
     * @param copyright コピーライト
     */
    private void setTrackInfo(@NonNull final String imageUrl, @NonNull final String title, @NonNull final String caption, @NonNull final String copyright) {
        // イメージURLをセット
        thumbnailNetworkImageView.setImageUrl(imageUrl, imageLoader);

        // タイトルをセット
        titleTextView.setText(title);

        // キャプションをセット
        captionTextView.setText(caption);

        // コピーライトをセット
        copyrightTextView.setText(copyright);
    }

    /**
     * アルバム情報をプレイリストレスポンスビーン形式に変換
     *
     * @param data プレイリストレスポンスビーン
     *
     * @return Music_album_info配列
     */
    private Music_album_info[] getAlbumInfo(@NonNull final MusicPlaylistDetailResponseBean data) {
        // Playlist entries already pair one album with one track, so the server array is returned
        // as it is. The loop only appends a download bean per entry, built from the entry's album
        // id and its track's id and title.
        final Music_album_info[] musicAlbumInfo = data.getData().getPlaylist_info().getPlaylist();

        for (final Music_album_info info : musicAlbumInfo) {
            final MusicDownloadListBean bean = new MusicDownloadListBean();
            bean.setAlbumContentsId(info.getContents_id());
            bean.setContentsId(info.getTrack_info().getContents_id());
            bean.setNumberTitle(info.getTrack_info().getTitle());
            downloadAllList.add(bean);
        }

        return musicAlbumInfo;
    }

    /**
     * アルバム情報をアルバムレスポンスビーン形式に変換
     *
     * @param data アルバムレスポンスビーン
     *
     * @return Music_album_info配列
     */
    private Music_album_info[] getAlbumInfo(@NonNull final MusicAlbumDetailResponseBean data) {
        // The album response holds one album header and an array of tracks, while the adapter
        // wants one Music_album_info per row, so each track is wrapped in a copy of the album
        // fields. Example: an album with 3 tracks yields 3 entries sharing contents id, titles,
        // artist and dates, each with its own track, plus 3 beans in downloadAllList.
        final Music_album_detail_info info = data.getData().getAlbum_detail_info();
        final Music_track_detail_info[] musicTrackDetailInfo = info.getTrack_info();
        // Returns null when the album has no track array, before any bean is added to
        // downloadAllList.
        if (info.getTrack_info() == null) {
            return null;
        }

        final Music_album_info[] musicAlbumInfo = new Music_album_info[info.getTrack_info().length];
        // index starts at -1 and is incremented before use, so the first track fills slot 0 and
        // the last fills length - 1.
        int index = -1;
        for (final Music_track_detail_info trackInfo : musicTrackDetailInfo) {

            index++;
            musicAlbumInfo[index] = new Music_album_info();
            musicAlbumInfo[index].setComposed_contents_id(info.getComposed_contents_id());
            musicAlbumInfo[index].setContents_id(info.getContents_id());
            musicAlbumInfo[index].setImage_big_url(info.getImage_big_url());
            musicAlbumInfo[index].setImage_mid_url(info.getImage_mid_url());
            musicAlbumInfo[index].setImage_small_url(info.getImage_small_url());
            musicAlbumInfo[index].setTitle(info.getTitle());
            musicAlbumInfo[index].setTitle_kn(info.getTitle_kn());
            musicAlbumInfo[index].setArtist(info.getArtist());
            musicAlbumInfo[index].setArtist_kn(info.getArtist_kn());
            musicAlbumInfo[index].setCaption(info.getCaption());
            musicAlbumInfo[index].setLabel_nm(info.getLabel_nm());
            musicAlbumInfo[index].setCopyright(info.getCopyright());
            musicAlbumInfo[index].setPublish_start_date(info.getPublish_start_date());
            musicAlbumInfo[index].setPublish_end_date(info.getPublish_end_date());
            musicAlbumInfo[index].setUnlimited_viewing_flg(info.getUnlimited_viewing_flg());
            musicAlbumInfo[index].setTrack_info(trackInfo);
            final MusicDownloadListBean bean = new MusicDownloadListBean();
            bean.setAlbumContentsId(info.getContents_id());
            bean.setContentsId(trackInfo.getContents_id());
            bean.setNumberTitle(trackInfo.getTitle());
            downloadAllList.add(bean);
        }
        return musicAlbumInfo;
    }

    @Override
    public void showTrackListMenu(int resId, final View v) {
        final PopupMenu popup = new PopupMenu(this, v);

        // Called by the adapter when a row menu is opened. The incoming resId is replaced for
        // album and playlist screens and used as given only for other request types. Album rows
        // get the plain track menu, playlist rows the one with a show-album item, each in a
        // downloadless variant when isNotDownload reports the selected track saved or busy.
        switch (requestType) {
            case REQUEST_TYPE_ALBUM_COMPOSED:
            case REQUEST_TYPE_ALBUM:
                if(isNotDownload(v)){
                    resId = R.menu.menu_music_track_list;
                }else{
                    resId = R.menu.menu_music_track_list_downloadless;
                }

                break;
            case REQUEST_TYPE_PLAYLIST:
                if(isNotDownload(v)){
                    resId = R.menu.menu_music_track_list_show_album;
                }else{
                    resId = R.menu.menu_music_track_list_show_album_downloadless;
                }
                break;
            default:
                break;
        }

        createPopupMenu(resId, v);
    }

    /**
     * Album id of the adapter's selected row, or -1 when there is no adapter or no selection; the
     * download item checks for -1 before enqueuing.
     */
    private int getAlbumContentsId() {
        return (trackListListView.getAdapter() != null
                && ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem() != null)
                ? ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getContents_id() : -1;

    }

    /**
     * Same as the selected-row version but for an explicit position, giving -1 when the adapter or
     * that row is missing.
     */
    private int getAlbumContentsId(int position) {
        return (trackListListView.getAdapter() != null
                && ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem(position) != null)
                ? ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem(position).getContents_id() : -1;

    }

    /**
     * Track id of the selected row, or -1 when there is no adapter, no selection or no track info.
     */
    private int getContentsId() {
        return (trackListListView.getAdapter() != null
                && ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem() != null
                && ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getTrack_info() != null)
                ? ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getTrack_info().getContents_id() : -1;
    }

    /**
     * Track id of the row at the given position, with the same -1 fallbacks as the selected-row
     * version.
     */
    private int getContentsId(int position) {
        return (trackListListView.getAdapter() != null
                && ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem(position) != null
                && ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem(position).getTrack_info() != null)
                ? ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem(position).getTrack_info().getContents_id() : -1;
    }

    /**
     * Track title of the selected row for the download bean, or an empty string in the same cases
     * where the id getters give -1.
     */
    private String getContentsTitle() {
        return (trackListListView.getAdapter() != null
                && ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem() != null
                && ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getTrack_info() != null)
                ? ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getTrack_info().getTitle() : "";

    }

    /**
     * True when the selected track can still be downloaded: false once FileManager finds it saved
     * locally, or when this screen queued it and its bean has status 0, 1 or 2. It reads the
     * adapter's selected row, not the passed view, whose tag must still be an Integer because it
     * is cast first.
     */
    private boolean isNotDownload(final View view) {
        MusicDownloadListBean busyingBean;
        boolean result = true;
        ((Integer) view.getTag()).intValue();
        int cid = getContentsId();
        int acid = getAlbumContentsId();

        final FileManager fm = new FileManager(this);
        if(fm.existLocalTrack(acid, cid)){
            result = false;
            return result;
        }else{
            final MusicDownloadListBean bean = new MusicDownloadListBean();
            bean.setAlbumContentsId(acid);
            bean.setContentsId(cid);

            // The key comes from a new bean with the same album and track ids, so it matches the
            // key under which the menu items stored the enqueued bean.
            final String key = bean.getKey();

            busyingBean = downloadListBeanHasMap.get(key);
            if (busyingBean != null) {
                // ダウンロード待ち・ダウンロード中のステータス
                switch (busyingBean.getStatus()) {
                    case 0:
                        result = false;
                        break;
                    case 1:
                        result = false;
                        break;
                    case 2:
                        result = false;
                        break;
                }
            }
        }
        return  result;
    }

    /**
     * True as soon as one listed track is neither busy in downloadListBeanHasMap nor saved by
     * FileManager; false when every track is covered or the list is empty. Example: of 3 tracks,
     * the first saved, the second queued with status 1 and the third neither, the loop returns
     * true at the third.
     */
    private boolean isNotDownloadAll() {
        boolean result = false;
        MusicDownloadListBean busyingBean;
        final FileManager fm = new FileManager(this);

        for(MusicDownloadListBean downloadBean : this.downloadAllList){
            int contentId = downloadBean.getContentsId();
            int albumId = downloadBean.getAlbumContentsId();

            final MusicDownloadListBean bean = new MusicDownloadListBean();
            bean.setAlbumContentsId(albumId);
            bean.setContentsId(contentId);

            final String key = bean.getKey();

            boolean isQueue = false;
            busyingBean = downloadListBeanHasMap.get(key);
            if (busyingBean != null) {
                // ダウンロード待ち・ダウンロード中のステータス
                switch (busyingBean.getStatus()) {
                    case 0:
                        isQueue = true;
                        break;
                    case 1:
                        isQueue = true;
                        break;
                    case 2:
                        isQueue = true;
                        break;
                }
            }

            // A busy track skips the file check, so queued tracks count as covered before their
            // file exists.
            if(!isQueue){
                if(fm.existLocalTrack(albumId, contentId)){
                    // saved file
                }else{
                    result = true;
                    break;
                }
            }

        }
        return  result;
    }


    /**
     * Every popup, whatever resource it inflates, routes its item clicks to onMenuItemClick on
     * this activity.
     */
    private void createPopupMenu(int resId, View v) {
        final PopupMenu popup = new PopupMenu(this, v);
        // popupを作成
        popup.getMenuInflater().inflate(resId, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();

    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        MusicDownloadListBean bean;
        // The item id alone decides the action, whichever popup showed it, and the method returns
        // false in every case. Download, add-to-playlist, edit and delete require membership and
        // otherwise open the purchase flow; the favorite and show-album items do not check mbtc.
        switch (item.getItemId()) {
            case R.id.music_menu_track_list_all_download_in_list:
                if (SubscriptionUtil.isMember(mbtc)) {
                    try {
                        // Each track is recorded as busy, enqueued on the inherited service and
                        // followed by getFile(false), with a toast per track. A RemoteException
                        // ends the loop, leaving earlier tracks queued and recorded. Example: a
                        // 12-track album queues 12 beans and shows the start toast 12 times.
                        for (int i = 0; i < downloadAllList.size(); i++) {
                            MusicDownloadListBean downloadBean = downloadAllList.get(i);
                            downloadListBeanHasMap.put(downloadBean.getKey(), downloadBean);
                            service.enQueue(downloadBean);
                            service.getFile(false);
                            Toast.makeText(MusicTrackListActivity.this.getApplicationContext(), R.string.music_download_download_start, Toast.LENGTH_SHORT).show();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    navigateToSubscriptionFlowActivity();

                }
                break;
            case R.id.music_menu_track_list_download:
                if (SubscriptionUtil.isMember(mbtc)) {
                    try {
                        int cid = getContentsId();
                        int acid = getAlbumContentsId();

                        // acid and cid are -1 when no row is selected; then nothing is enqueued
                        // and no toast appears.
                        if(acid != -1 && cid != -1){
                            bean = new MusicDownloadListBean();
                            bean.setAlbumContentsId(acid);
                            bean.setContentsId(cid);
                            bean.setNumberTitle(getContentsTitle());

                            // The bean enters the map before enQueue, so the busy checks see it
                            // from now on even if the remote call throws.
                            downloadListBeanHasMap.put(bean.getKey(), bean);
                            service.enQueue(bean);
                            service.getFile(false);
                            Toast.makeText(MusicTrackListActivity.this.getApplicationContext(), R.string.music_download_download_start, Toast.LENGTH_SHORT).show();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    navigateToSubscriptionFlowActivity();
                }
                break;
            case R.id.music_menu_track_list_add_playlist:
                if (SubscriptionUtil.isMember(mbtc)) {
                    // The selected row's album and track ids go to the playlist picker; the track
                    // key string has the same value as CONTENTS_ID. The picker's result triggers a
                    // reload in onActivityResult.
                    final Intent intent = new Intent(getApplicationContext(), MusicSelectPlaylistActivity.class);
                    // アルバムIDパラメータを渡し選択プレイリスト画面へ遷移する
                    intent.putExtra("PARAM_ALBUM_CONTENTS_ID", ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getContents_id());
                    // トラックIDを渡す
                    intent.putExtra("PARAM_TRACK_CONTENTS_ID", ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getTrack_info().getContents_id());
                    startActivityForResult(intent, REQUEST_CODE_SELECT_PLAYLIST);
                } else {
                    navigateToSubscriptionFlowActivity();
                }
                break;
            case R.id.music_menu_track_list_add_favorite:
                // Both favorite items use the playlist id the adapter was built with; their
                // responses flip favoriteFlg, so the next popup offers the opposite item.
                getAddPlaylistToFavoriteRequestBean(((MusicTrackListAdapter) trackListListView. getAdapter()).getPlaylistId());
                break;
            case R.id.music_menu_track_list_remove_favorite:
                removePlaylistFromFavorite(((MusicTrackListAdapter) trackListListView.getAdapter()).getPlaylistId());
                break;

            case R.id.music_menu_text_edit_playlist:
                if (SubscriptionUtil.isMember(mbtc)) {
                    // Returning from the editor reloads the list through onActivityResult, so
                    // edits show without restarting this screen.
                    startActivityForResult(MusicCreatePlaylistActivity.createIntent(getApplicationContext(), ((MusicTrackListAdapter) trackListListView.getAdapter()).getPlaylistId()), REQUEST_CODE_EDIT_PLAYLIST);
                } else {
                    navigateToSubscriptionFlowActivity();
                }
                break;
            case R.id.music_menu_text_delete_playlist_at_detail:
                if (SubscriptionUtil.isMember(mbtc)) {
                    // Deletion runs only after the user confirms; the negative button just closes
                    // the dialog.
                    showConfirmDialog(ResourceHelper.getString(getApplicationContext(), R.string.music_confirm_delete_playlist_yes),
                            ResourceHelper.getString(getApplicationContext(), R.string.music_confirm_delete_playlist_title),
                            ResourceHelper.getString(getApplicationContext(), R.string.music_confirm_delete_playlist_message), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteMyPlaylist(MusicTrackListAdapter.class.cast(trackListListView.getAdapter()).getPlaylistId());
                                }
                            });
                } else {
                    navigateToSubscriptionFlowActivity();
                }
                break;
            case R.id.music_menu_track_list_show_album:
            {
                // Opens another instance of this activity as an album screen for the selected
                // row's album contents id, so a playlist row can lead to its full album.
                final MusicTrackListAdapter adapter = (MusicTrackListAdapter) trackListListView.getAdapter();
                final Intent intent = new Intent(getApplicationContext(), MusicTrackListActivity.class);
                // アルバムデータ取得リクエスト
                intent.putExtra(REQUEST_TYPE, REQUEST_TYPE_ALBUM);
                intent.putExtra(CONTENTS_ID, adapter.getSelectedItem().getContents_id());
                startActivity(intent);
            }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every result, whatever its request code or status, reloads the list and header, so
        // changes from the picker, editor or posting screen appear. Only a posting result with
        // result code 1 then opens the follow-up dialog, whose list and close callbacks do nothing
        // here.
        getData();
        if (requestCode == RESULT_POSTING && resultCode == 1) {
            ActivityLinker linker = new ActivityLinker();
            linker.setDialogEndListener(new ActivityLinker.OnDialogEndListener() {

                @Override
                public void onList() {
                }

                @Override
                public void onClose() {
                }
            });

            linker.showDialogAfterFCTPost(MusicTrackListActivity.this);
        }
    }

    /**
     * 確認ダイアログを表示.
     */
    private void showConfirmDialog(String positiveButtonString, String title, String message, DialogInterface.OnClickListener listener) {
        // The given listener runs only for the positive button; the negative button has none and
        // just dismisses.
        final AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(positiveButtonString, listener).setNegativeButton
                (R.string.music_confirm_no, null);

        confirmDialogBuilder.create().show();
    }

    private void getAddPlaylistToFavoriteRequestBean(final int playlistId) {
        // Sends the add request for playlistId; addPlaylistToFavoriteOnResponse then sets
        // favoriteFlg to 1.
        final AddPlaylistToFavoriteRequestBean requestBean = new AddPlaylistToFavoriteRequestBean();
        // プレイリストIDをリクエスト
        requestBean.setPlaylist_id(playlistId);
        final AddPlaylistToFavoriteTask task = new AddPlaylistToFavoriteTask();
        task.setListener(this);
        task.execute(requestBean);
    }

    private void removePlaylistFromFavorite(final int playlistId) {
        // Sends the remove request for playlistId; removePlaylistFromFavoriteOnResponse then sets
        // favoriteFlg to 0 and prepares the result for the caller.
        final RemovePlaylistFromFavoriteRequestBean requestBean = new RemovePlaylistFromFavoriteRequestBean();
        // プレイリストIDをリクエスト
        requestBean.setPlaylist_id(playlistId);
        final RemovePlaylistFromFavoriteTask task = new RemovePlaylistFromFavoriteTask();
        task.setListener(this);
        task.execute(requestBean);
    }

    @Override
    public void musicAlbumDetailOnResponse(final MusicAlbumDetailResponseBean data) {
        Music_album_info[] musicAlbumInfo = null;

        // The checks guard the chain data.getData().getAlbum_detail_info(); when any link is null
        // the header and list stay as they were, but the list is still resized and isRequesting
        // cleared below.
        if (data == null || data.getData() == null || data.getData().getAlbum_detail_info() == null || data == null || data.getData() == null || data.getData().getAlbum_detail_info() == null) {
            // アルバム詳細データが空だった場合、処理なし
        } else {
            // リストにデータをセット
            musicAlbumInfo = getAlbumInfo(data);
            // Album rows carry playlist id -1, the NOT_PLAYLIST value.
            setListViewData(musicAlbumInfo, -1);

            // アルバム情報をセット
            setTrackInfo(data.getData().getAlbum_detail_info().getImage_big_url(), data.getData().getAlbum_detail_info().getTitle(), "",
                    data.getData().getAlbum_detail_info().getCopyright());

            // Albums have no caption, owner icon or nickname, so those views are hidden; the
            // caption passed just above is an empty string.
            captionTextView.setVisibility(View.GONE);
            iconNetworkImageView.setVisibility(View.GONE);
            nicknameTextView.setVisibility(View.GONE);
            if (menuImageView != null){
                // The icon is hidden once every track is saved or queued, since the album popup
                // has no downloadless variant.
                if(isNotDownloadAll()){
                }else{
                    menuImageView.setVisibility(View.GONE);
                }
            }

            // Marks the screen as an album for both the menu and the player: ownerFlg picks the
            // plain menu and playlistId -1 goes into every track sent to the service.
            ownerFlg = NOT_PLAYLIST;
            playlistId = NOT_PLAYLIST;
            // The analytics name joins the composed contents id and title, for example id 42 and
            // title X give 音楽/アルバム/42/X.
            sendAnalytics("音楽/アルバム/" + data.getData().getAlbum_detail_info().getComposed_contents_id() + "/" + data.getData().getAlbum_detail_info().getTitle());
        }


        // リスト高さ調整
        resizeListView(trackListListView);

        isRequesting = false;
    }

    @Override
    public void musicAlbumDetailOnException(final Exception e) {
        showError(e);
        isRequesting = false;
    }

    @Override
    public void musicAlbumDetailOnMentenance(final BaseResponseBean data) {
        showMaintain(data);
        isRequesting = false;
    }

    @Override
    public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean data) {
        Music_album_info[] musicAlbumInfo = null;

        // Same null chain as the album path, negated; when a link is missing only the resize and
        // the flag reset happen.
        if (!(data == null || data.getData() == null || data.getData().getPlaylist_info() == null || data == null || data.getData() == null || data.getData().getPlaylist_info() == null)) {

            // リストにデータをセット
            musicAlbumInfo = getAlbumInfo(data); // // プレイリスト用にデータ修正
            // The playlist id is stored in the new adapter, where the favorite, edit and delete
            // items read it back.
            setListViewData(musicAlbumInfo, data.getData().getPlaylist_info().getPlaylist_id());

            // アルバム情報をセット
            setTrackInfo(data.getData().getPlaylist_info().getImage_big_url(), data.getData().getPlaylist_info().getTitle(), data.getData().getPlaylist_info().getCaption(), "");

            copyrightTextView.setText(getString(R.string.music_track_list_instead_copyright_text));

            if (TextUtils.isEmpty(data.getData().getPlaylist_info().getCaption())) {
                captionTextView.setVisibility(View.GONE);
            } else {
                captionTextView.setVisibility(View.VISIBLE);
            }

            // ユーザーアイコンイメージをセット
            iconNetworkImageView.setImageUrl(data.getData().getPlaylist_info().getIcon(), imageLoader);
            iconNetworkImageView.setVisibility(View.VISIBLE);

            // ニックネームをセット
            nicknameTextView.setText(data.getData().getPlaylist_info().getNickname());
            nicknameTextView.setVisibility(View.VISIBLE);

            // オーナー判定
            ownerFlg = data.getData().getPlaylist_info().getOwner();
            // favorite判定
            favoriteFlg = data.getData().getPlaylist_info().getFavorite();
            // ownerFlg and favoriteFlg, set just above from the server, choose the popup in
            // setListeners; playlistId goes into each track sent by sendTrackListData.
            playlistId = data.getData().getPlaylist_info().getPlaylist_id();

            // Only the owner's playlist gets the posting float button, and postingData_ keeps this
            // response for its click handler. For the one tenant id compared here, the button is
            // looked up and hidden instead.
            if (ownerFlg == IS_OWNER){
                postingData_ = data;
                if (!Property.getTenantId().equals("animatechannel")) {
                    addPostingButton();
                } else {
                    floatMenuBtn = (ImageView) findViewById(R.id.music_detail_btn_float_menu);
                    floatMenuBtn.setVisibility(View.GONE);
                }
            }
            // The analytics name joins the playlist id and title after the playlist prefix, in the
            // same form as the album name.
            sendAnalytics("音楽/プレイリスト/" + data.getData().getPlaylist_info().getPlaylist_id() + "/" + data.getData().getPlaylist_info().getTitle());
        }
        // リスト高さ調整
        resizeListView(trackListListView);

        isRequesting = false;
    }

    @Override
    public void musicPlaylistDetailOnException(final Exception e) {
        showError(e);
        isRequesting = false;
    }

    @Override
    public void musicPlaylistDetailOnMentenance(final BaseResponseBean data) {
        showMaintain(data);
        isRequesting = false;
    }

    /**
     * トラックリスト情報を送信(サービスへ)
     *
     * @param position リストポジション
     */
    private void sendTrackListData(final int position) {
        // リストアダプタを取得
        final MusicTrackListAdapter listAdapter = (MusicTrackListAdapter) trackListListView.getAdapter();

        // アダプタからリストデータを取得
        final List<Music_album_info> trackListData = listAdapter.getTrackListData();
        // A track whose delivery_end_flg is 1 is not played. Otherwise the whole list, not only
        // the tapped row, is converted and sent with the tapped position, so the service can
        // continue with later tracks. Example: tapping row 2 of 5 sends 5 beans and position 2.
        final Music_album_info selectedItem = (Music_album_info) listAdapter.getItem(position);
        if (selectedItem.getTrack_info().getDelivery_end_flg() != null && selectedItem.getTrack_info().getDelivery_end_flg() == 1) {
            // 配信終了ならなにもしない
            return;
        }

        // SFSMusic形式に変換
        final List<ParcelableSFSMusicMetaDataBean> sfsTrackListData = new ArrayList<ParcelableSFSMusicMetaDataBean>();
        for (final Music_album_info info : trackListData) {

            // Each bean carries the screen's playlistId, which is -1 for albums.
            final ParcelableSFSMusicMetaDataBean sfsMusicData = new ParcelableSFSMusicMetaDataBean(info, playlistId);
            sfsTrackListData.add(sfsMusicData);
        }

        // サービスにインスタンスとクリックしたポジションを送信し、再生リクエスト
        try {
            // A RemoteException is only printed; nothing plays and no message is shown.
            musicBinderService.sendTrackListDataAndRequestPlay(sfsTrackListData, position, playlistId);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base-class hook whose string argument is not used here; it redraws the rows and hides the
     * menu icon once nothing is left to download. This class never shows the icon again.
     */
    @Override
    protected void viewList(final String data) {
        ((MusicTrackListAdapter) trackListListView.getAdapter()).notifyDataSetChanged();
        if (menuImageView != null){
            if(isNotDownloadAll()){
            }else{
                menuImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addPlaylistToFavoriteOnResponse(final AddPlaylistToFavoriteResponseBean data) {
        // The response content does not affect the outcome: the toast appears and favoriteFlg
        // becomes 1 even when data or its payload is null.
        if (data == null || data.getData() == null || data == null || data.getData() == null) {

        } else {
            data.getData().getPlaylist_id();
        }

        Toast.makeText(getApplicationContext(), getString(R.string.music_menu_text_add_favorite_toast), Toast.LENGTH_SHORT).show();
        favoriteFlg = FAVORITE_ADDED;

        isRequesting = false;
    }

    @Override
    public void addPlaylistToFavoriteOnException(final Exception e) {
        isRequesting = false;
        showError(e);
    }

    @Override
    public void addPlaylistToFavoriteOnMentenance(final BaseResponseBean data) {
        isRequesting = false;
        showMaintain(data);
    }

    @Override
    public void removePlaylistFromFavoriteOnResponse(final RemovePlaylistFromFavoriteResponseBean data) {
        if (data == null || data.getData() == null || data == null || data.getData() == null) {

        } else {
            data.getData().getPlaylist_id();
        }

        Toast.makeText(getApplicationContext(), getString(R.string.music_menu_text_remove_favorite_toast), Toast.LENGTH_SHORT).show();
        // The result intent carries PARAM_FAVORITE_ID 0 with RESULT_OK, so the screen that opened
        // this one learns of the removal when it closes; this activity itself stays open.
        favoriteFlg = FAVORITE_NOT_ADDED;

        isRequesting = false;


        final Intent intent = new Intent();
        intent.putExtra(PARAM_FAVORITE_ID, FAVORITE_NOT_ADDED);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void removePlaylistFromFavoriteOnException(final Exception e) {
        isRequesting = false;
        showError(e);
    }

    @Override
    public void removePlaylistFromFavoriteOnMentenance(final BaseResponseBean data) {
        isRequesting = false;
        showMaintain(data);
    }

    @Override
    public void deleteMyPlaylistOnResponse(DeleteMyPlaylistResponseBean data) {
        // Whatever the payload, a success toast is shown, RESULT_OK with PARAM_PLAYLIST_ID 0 is
        // set for the caller, and the screen closes because the playlist it showed is gone.
        if (data == null || data.getData() == null || data == null || data.getData() == null) {

        } else {
            data.getData().getPlaylist_id();
        }

        isRequesting = false;

        Toast.makeText(getApplicationContext(),getString(R.string.music_menu_text_delete_playlist_toast),Toast.LENGTH_SHORT).show();

        final Intent intent = new Intent();
        intent.putExtra(PARAM_PLAYLIST_ID, 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void deleteMyPlaylistOnException(Exception e) {
        isRequesting = false;
        showError(e);
    }

    @Override
    public void deleteMyPlaylistOnMentenance(BaseResponseBean data) {
        isRequesting = false;
        showMaintain(data);
    }

    private void navigateToSubscriptionFlowActivity() {
        // Hands control to the billing module: a progress dialog spans the subscription check, and
        // a successful purchase finishes the activity passed back as parent, when there is one.
        inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {

            @Override
            public void onCheckSubscriptionStarted() {
                super.onCheckSubscriptionStarted();
                showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished() {
                super.onCheckSubscriptionFinished();
                hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity parent) {
                Timber.d("onPurchaseSucceeded");
                if (parent != null) {
                    parent.finish();
                }
            }


            @Override
            public void onMaintenance(String message) {
                showMaintain(message);
            }

            @Override
            public void onException(Exception e) {
                showError(e);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the onCreate call on the billing module; the null check covers the case where
        // the module was never assigned.
        if (inappbillingModule != null) {
            inappbillingModule.onDestroy(MusicTrackListActivity.this);
        }
    }

    /**
     * Last response for an owned playlist, read by the posting button to pass image, title and
     * playlist id to MusicPostingActivity; null until such a response arrives.
     */
    private MusicPlaylistDetailResponseBean postingData_;

    private void addPostingButton() {
        // floatMenuBtn and the position fields are inherited from the base class, and
        // setFloatMenuBtn hands the button to it.
        floatMenuBtn = (ImageView) findViewById(R.id.music_detail_btn_float_menu);
        floatMenuBtn.setVisibility(View.VISIBLE);
        setFloatMenuBtn(floatMenuBtn);
        floatMenuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (postingData_ != null) {
                    Intent intent = MusicPostingActivity.createIntentForPostingPlaylist(getApplicationContext(), postingData_.getData().getPlaylist_info().getImage_big_url(), postingData_.getData()
                            .getPlaylist_info().getTitle(), postingData_.getData().getPlaylist_info().getPlaylist_id());
                    // RESULT_POSTING as request code lets onActivityResult show the follow-up
                    // dialog after a post.
                    startActivityForResult(intent, RESULT_POSTING);
                }
            }
        });

        // The button's position is known only after layout, so this one-shot listener records its
        // Y and X as both current and initial values and then unregisters itself, using the older
        // method name below API 16.
        floatMenuBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    ivTop = floatMenuBtn.getY();
                    initialIvTop = ivTop;
                    ivLeft = floatMenuBtn.getX();
                    initialIvLeft = ivLeft;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        floatMenuBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        // deprecated from API level 16 <
                        floatMenuBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This activity is passed as touch listener; since View.OnTouchListener is not in this
        // class's own implements list, that interface comes through the base class.
        floatMenuBtn.setOnTouchListener(this);
    }

}
