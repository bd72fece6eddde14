/*
 * Shows the tracks of one album or one playlist, chosen by the request type and contents id in the
 * fragment arguments, and lets the user play, download, favorite, edit or delete them from popup
 * menus. onCreateView first asks the billing helper for the member status and stores it in mbtc.
 * Only after that does it call getData, which starts an album or playlist detail task. The task's
 * response callback fills the adapter, the header views, downloadAllList, ownerFlg, favoriteFlg
 * and playlistId, and those fields then decide which popup menu the header button opens and
 * whether member-only actions run or open the subscription flow. Playback callbacks from the base
 * fragment keep the adapter's playing-track marker in step with the music service.
 */
package com.brinoren.sfs.tenant.module.music.renewal.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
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
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.bean.MusicDownloadListBean;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.MusicBaseFragment;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadBinderService;
import com.brinoren.sfs.tenant.module.base.util.SubscriptionUtil;
import com.brinoren.sfs.tenant.module.fanfeed.common.ActivityLinker;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailShareActivity;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.music.activity.renewal.MusicCreatePlaylistActivity;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTrackListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Each detail, favorite and delete task is given this fragment through setListener(this), so every
 * task result comes back through the listener methods implemented here. The fragment also handles
 * the adapter's row-menu callback and every popup menu click.
 */
@Deprecated
public class MusicTrackListFragment extends MusicBaseFragment implements
        MusicAlbumDetailTaskListener, MusicPlaylistDetailTaskListener, MusicTrackListAdapter.TrackListClickListener,
        PopupMenu.OnMenuItemClickListener, AddPlaylistToFavoriteTaskListener,
        RemovePlaylistFromFavoriteTaskListener, DeleteMyPlaylistTaskListener {

    // Menu items
    // ================================================================================

    private static final int IS_OWNER = 1;
    /**
     * Values of ownerFlg. IS_OWNER, OTHER_PLAYLIST and RESIGN_PLAYLIST are compared with the owner
     * field of a playlist response. NOT_PLAYLIST is set for albums and before any data arrives.
     * The header menu switch has one branch for each of these four values and shows nothing for
     * any other value.
     */
    private static final int OTHER_PLAYLIST = 0;
    /**
     * Values compared with favoriteFlg. The flag comes from the favorite field of a playlist
     * response and is flipped locally by the add-favorite and remove-favorite responses, without
     * reloading the playlist.
     */
    private static final int FAVORITE_ADDED = 1;
    private static final int NOT_PLAYLIST = -1;
    private static final int FAVORITE_NOT_ADDED = 0;
    private static final int RESIGN_PLAYLIST = 2;

    // Result/Request Code
    // ================================================================================
    private static final int MY_PLAYLIST = 1;
    /**
     * Public and not final. onActivityResult compares the request code with it to decide whether
     * to show the dialog that follows a post.
     */
    public static int RESULT_POSTING = 1001;
    /**
     * Request code for the playlist editor. onActivityResult reloads the data for any request
     * code, so an edited title, caption or track order is fetched again when the editor returns.
     */
    private static final int REQUEST_CODE_EDIT_PLAYLIST = 1003;
    /**
     * Request code passed with setTargetFragment to the playlist-selection fragment.
     */
    private static final int REQUEST_CODE_SELECT_PLAYLIST = 1003;
    /**
     * Filled from the member-status response, with 0 when the response, its data or its value is
     * null. It is passed to SubscriptionUtil.isMember before each member-only action. It keeps the
     * int default of 0 until that response arrives, so any check made earlier sees 0.
     */
    int mbtc;

    // Request Type
    // ================================================================================

    public static final String REQUEST_TYPE = "REQUEST_TYPE";
    /**
     * Values stored under REQUEST_TYPE. Both album types load album detail and show the share
     * icon. The playlist type loads playlist detail and shows the add-to-collection button
     * instead.
     */
    public static final int REQUEST_TYPE_ALBUM = 1000;
    public static final int REQUEST_TYPE_PLAYLIST = 1001;
    public static final int REQUEST_TYPE_ALBUM_COMPOSED = 1002;

    /**
     * Read from the arguments in onCreate, or -1 when absent. With -1, setListeners sets up
     * neither header button and getData starts no request.
     */
    private int requestType;

    /**
     * Id taken from the arguments. For albums it is sent as the composed contents id, for
     * playlists as the playlist id, and the add-to-collection button passes it as the contents id.
     */
    private int recvContentsId;
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    /**
     * Intent extra keys. PARAM_PLAYLIST_ID is put on the result that deleteMyPlaylistOnResponse
     * sends to the target fragment.
     */
    public static final String PARAM_FAVORITE_ID = "PARAM_FAVORITE_ID";
    public static final String PARAM_PLAYLIST_ID = "PARAM_PLAYLIST_ID";
    /**
     * Argument key. Its string value differs from the constant's name, so writers and readers must
     * both use the constant, as createInstance and onCreate do.
     */
    public static final String CONTENTS_ID = "PARAM_TRACK_CONTENTS_ID";

    // Constructor
    // ================================================================================
    public static MusicTrackListFragment createInstance(int requestType , int contentsId) {

        // The bundle carries the two values that onCreate reads back. If either key were missing,
        // onCreate would get -1 for it.
        MusicTrackListFragment fragment = new MusicTrackListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(REQUEST_TYPE, requestType);
        bundle.putInt(CONTENTS_ID, contentsId);
        fragment.setArguments(bundle);

        return fragment;
    }

    // Tag for Fragment transaction
    // ================================================================================
    public static String FRAGMENT_TAG = "MusicTrackListFragment";

    // Resources
    // ================================================================================
    private ImageLoader imageLoader;

    // Views
    // ================================================================================

    private RelativeLayout rootLayout;
    private NetworkImageView thumbnailNetworkImageView;
    private TextView titleTextView;
    private TextView captionTextView;
    private TextView copyrightTextView;
    /**
     * Holds the playlist owner's icon. It is hidden for albums and filled from the icon URL for
     * playlists.
     */
    private CircleImageView iconNetworkImageView;
    private TextView nicknameTextView;
    private ImageView menuImageView;
    private ListView trackListListView;
    /**
     * Boxed and null until a playlist response sets it. The header menu compares it with int
     * constants using ==, which unboxes it. That only happens in the OTHER_PLAYLIST and
     * RESIGN_PLAYLIST branches, and ownerFlg only takes those values from the same playlist
     * response that sets this flag.
     */
    private Integer favoriteFlg;

    // Variables
    // ================================================================================
    private int playlistId;
    /**
     * Boxed owner state. onCreateView sets it to NOT_PLAYLIST so the header menu switch has a
     * value before any response, and each detail response then overwrites it.
     */
    private Integer ownerFlg;

    /**
     * Set true when a detail or delete task starts. It is set false in the response, exception and
     * maintenance callbacks of every task this fragment starts.
     */
    private boolean isRequesting;
    /**
     * Set from the album response and put on the share intent as the item id. It is null until an
     * album response arrives.
     */
    private Integer composedContentsId;

    // MENU
    // ================================================================================

    private MusicPlaylistDetailResponseBean postingData_;
    /**
     * Download requests queued from this fragment, keyed by the bean's getKey(). Lookups build a
     * bean with only the album and track contents ids set to get the same key. isNotDownloadAll
     * and isNotDownload read a status from these entries, so a queued track counts as handled
     * before its file exists.
     */
    private HashMap<String, MusicDownloadListBean> downloadListBeanHasMap = new HashMap<>();

    // =====================================================================
    private IMusicDownloadBinderService musicDownloadBinderService;

    private FileManager fileManager ;
    /**
     * Fetched from the module manager in onCreateView and released in onDestroy.
     * navigateToSubscriptionFlowActivity starts its purchase flow.
     */
    private SfsInappbillingModule inappbillingModule;

    /**
     * One entry per loaded track, holding the album id, track id and title. getData clears it and
     * each getAlbumInfo call appends to it. It drives the download-all action and the
     * isNotDownloadAll check.
     */
    private List<MusicDownloadListBean> downloadAllList = new ArrayList<>();

    // Back functions
    // ================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read here, before onCreateView, because setListeners and getData both
        // branch on requestType.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requestType = getArguments().getInt(REQUEST_TYPE, -1);
            recvContentsId = getArguments().getInt(CONTENTS_ID, -1);
        }
    }

    // Base functions
    // ================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            super.onCreateView(inflater, container, savedInstanceState);

            // If is has inflated, return it as it is to prevent additional inflating
            if (baseRootView != null) {
                return baseRootView;
            }

            baseRootView = inflater.inflate(R.layout.activity_module_music_detail, container, false);

            // findViews must run before setListeners, which attaches listeners to the views it
            // looks up.
            findViews();
            setListeners();

            // Makes the first header menu tap use the album branch until a playlist response says
            // otherwise.
            ownerFlg = NOT_PLAYLIST;

            // Used by setTrackInfo and the playlist response to load the jacket image and the
            // owner icon.
            imageLoader = ((TenantApplication) (getActivity().getApplication())).getImageLoader();

            // Inappbillingの初期化
            inappbillingModule =
                    (SfsInappbillingModule) SfsModuleManager
                            .getInstance()
                            .getModule(SfsModuleSignature.Inappbilling);
            // Paired with inappbillingModule.onDestroy in this fragment's onDestroy.
            inappbillingModule.onCreate(globalNaviActivity);

            // Get current member status
            getCurrentMemberStatus();

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }

        return baseRootView;

    }

    /**
     * 各VIEWを取得
     */
    private void findViews() {
        // The lookups search inside baseRootView, so this must run after inflation. Each cast
        // fails if the layout changes the view's type.
        rootLayout = (RelativeLayout) baseRootView.findViewById(R.id.music_trackList_root_layout);
        thumbnailNetworkImageView = (NetworkImageView) baseRootView.findViewById(R.id.music_trackList_jacket_networkImageView);
        titleTextView = (TextView) baseRootView.findViewById(R.id.music_trackList_title_textView);
        captionTextView = (TextView) baseRootView.findViewById(R.id.music_trackList_caption);
        copyrightTextView = (TextView) baseRootView.findViewById(R.id.music_trackList_copyright_textView);
        iconNetworkImageView = (CircleImageView) baseRootView.findViewById(R.id.music_trackList_user_icon_networkImageView);
        nicknameTextView = (TextView) baseRootView.findViewById(R.id.music_trackList_nickname);
        menuImageView = (ImageView) baseRootView.findViewById(R.id.music_trackList_menu_imageView);
        trackListListView = (ListView) baseRootView.findViewById(R.id.music_trackList_track_listView);
    }

    /**
     * リスナー設定
     */
    private void setListeners() {

        // The header menu depends on ownerFlg, favoriteFlg and whether any track still needs
        // downloading. Example: another user's playlist with favoriteFlg FAVORITE_ADDED, where
        // every track is either local or queued with status 0, 1 or 2, gets the downloadless
        // remove-favorite menu.
        menuImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (ownerFlg) {
                    case NOT_PLAYLIST:
                        // For albums a menu opens only when some track still needs downloading;
                        // otherwise the tap does nothing. The album response hides the button in
                        // that same case.
                        if (isNotDownloadAll()) {
                            createPopupMenu(R.menu.menu_music_track, v);
                        }
                        break;

                    case OTHER_PLAYLIST:
                        // If favoriteFlg matches neither FAVORITE_NOT_ADDED nor FAVORITE_ADDED, no
                        // menu opens.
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

                    // RESIGN_PLAYLIST uses exactly the same four menus as OTHER_PLAYLIST.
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
                }
            }
        });

        // 選択したトラックを再生
        trackListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row plays only when SubscriptionUtil.isMember accepts mbtc. Otherwise
                // the tap is silently ignored, unlike the menu actions, which open the
                // subscription flow.
                if(SubscriptionUtil.isMember(mbtc)){
                    sendTrackListData(position);
                }
            }
        });

        // requestType, read in onCreate, decides which of the two header buttons is shown and
        // wired. The button for the other type is hidden.
        switch (requestType) {

            case REQUEST_TYPE_ALBUM:
            case REQUEST_TYPE_ALBUM_COMPOSED:

                // 通常アルバム・コンポーズ済みアルバムの場合はシェアボタンを表示
                baseRootView.findViewById(R.id.music_trackList_share_icon).setVisibility(View.VISIBLE);
                baseRootView.findViewById(R.id.music_trackList_add_collection).setVisibility(View.GONE);
                // composedContentsId is read when the button is clicked, not when the listener is
                // set. A tap before the album response therefore sends a null item id.
                baseRootView.findViewById(R.id.music_trackList_share_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), FanfeedDetailShareActivity.class);
                        intent.putExtra(FanfeedDetailShareActivity.INTENT_ITEM_ID, composedContentsId);
                        intent.putExtra(FanfeedDetailShareActivity.INTENT_TYPE, getString(R.string.fanfeed_detail_sns_share_type_music));
                        startActivity(intent);
                        // Passing 0 and 0 turns off the open transition animation for the share
                        // screen.
                        getActivity().overridePendingTransition(0, 0);
                    }
                });

                break;

            case REQUEST_TYPE_PLAYLIST:
                baseRootView.findViewById(R.id.music_trackList_share_icon).setVisibility(View.GONE);
                baseRootView.findViewById(R.id.music_trackList_add_collection).setVisibility(View.VISIBLE);
                baseRootView.findViewById(R.id.music_trackList_add_collection).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer contentsId = recvContentsId;
                        Integer collectionType = 2;
                        // Turning on the drawing cache and copying it with createBitmap captures
                        // the jacket exactly as it is shown now. The cache is turned off right
                        // after the copy so it does not keep holding memory.
                        thumbnailNetworkImageView.setDrawingCacheEnabled(true);
                        Bitmap bitmap =  Bitmap.createBitmap(thumbnailNetworkImageView.getDrawingCache());
                        thumbnailNetworkImageView.setDrawingCacheEnabled(false);
                        dispAddCompCollectionDialog(collectionType, contentsId, bitmap);
                    }
                });

                break;
        }
    }

    /**
     *
     * コレクションに追加
     * @param collectionType
     * @param contentsId
     * @param imgMap
     */
    public void dispAddCompCollectionDialog(int collectionType, int contentsId, Bitmap imgMap) {

        Timber.d("dispAddCompCollectionDialog");
        showProgressDialog(getResources().getString(R.string.iab_check_subscription_progress));

        RequestHelper.checkSubscriptionStatusInAppRequestBean(getActivity(),
                new SubscriptionStatusInAppTaskListener() {
                    @Override
                    public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean data) {
                        hideProgressDialog();

                        int membershipNumber = data.getData().getMbtc_membership_number();

                        String message = getResources().getString(R.string.music_add_collection_result_message);
                    }

                    @Override
                    public void subscriptionStatusInAppOnException(Exception e) {
                        hideProgressDialog();
                        Timber.e(e, "subscriptionStatusInAppOnException");
                    }

                    @Override
                    public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResponseBean) {
                        hideProgressDialog();
                        Timber.d("subscriptionStatusInAppOnMentenance");
                    }
                }, null);
    }

    /**
     * Returns true as soon as one track in downloadAllList is neither in the download map with
     * status 0, 1 or 2 nor present as a local file. An empty list returns false. Example: with
     * three tracks where the first is queued with status 1, and the second has no map entry and no
     * local file, the method returns true at the second track.
     */
    private boolean isNotDownloadAll() {

        FileManager fm = new FileManager(globalNaviActivity);
        for (MusicDownloadListBean item : downloadAllList) {

            int contentsId = item.getContentsId();
            int albumContentsId = item.getAlbumContentsId();

            // A new bean with only the two ids set builds the lookup key, the same way
            // isNotDownload does.
            MusicDownloadListBean tmp = new MusicDownloadListBean();
            tmp.setAlbumContentsId(albumContentsId);
            tmp.setContentsId(contentsId);

            String key = tmp.getKey();
            // The loop variable is replaced by the map entry, so the status checked is the one on
            // the bean stored when the download was queued.
            item = downloadListBeanHasMap.get(key);

            if (item != null) {
                // Any status other than 0, 1 or 2 falls through to the local-file check.
                switch (item.getStatus()) {
                    case 0:
                    case 1:
                    case 2:
                        continue;
                    default:
                        if (!fm.existLocalTrack(albumContentsId, contentsId)) {

                            return true;
                        }
                }
            } else {
                if (!fm.existLocalTrack(albumContentsId, contentsId)) {

                    return true;
                }
            }
        }

        return false;
    }

    // Getting the current member status
    private void getCurrentMemberStatus() {

        RequestHelper.checkSubscriptionStatusInAppRequestBean(globalNaviActivity,
                new SubscriptionStatusInAppTaskListener() {
                    @Override
                    public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean data) {

                        try {
                            // The callback can arrive after the fragment has been detached.
                            // Returning then keeps it from touching views and resources of a
                            // removed fragment.
                            if (!isAdded())
                            {
                                Timber.d(" ---------------- subscriptionStatusInAppOnResponse() : isAdded() false ... ");
                                return;
                            }

                            // mbtc is reset before parsing, so a response without data also leaves
                            // it at 0.
                            mbtc = 0;
                            if (data != null && data.getData() != null ) {
                                if(data.getData().getMbtc() != null){
                                    mbtc = data.getData().getMbtc();
                                }else{
                                    mbtc = 0;
                                }
                            }

                            getData();

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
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

    // Data function
    // ================================================================================
    private void getData() {

        // Clearing first matters. setListViewData builds a new adapter only when none is set, and
        // getAlbumInfo appends to downloadAllList, so without this a reload would duplicate the
        // rows and the download entries.
        trackListListView.setAdapter(null);
        downloadAllList.clear();

        // An unknown requestType leaves the list cleared and starts no request.
        switch (requestType) {

            case REQUEST_TYPE_ALBUM:
            case REQUEST_TYPE_ALBUM_COMPOSED:
                getMusicAlbumDetail(recvContentsId);
                break;

            case REQUEST_TYPE_PLAYLIST:
                getMusicPlaylistDetail(recvContentsId);
                break;

        }
    }

    /**
     * Brings the adapter's playing marker in line with the service after a reconnect. When
     * isPlaying() returns 0 the marker is reset. Any other value marks the track from
     * getCurrentPlayData, identified by playlist index, playlist id, album id and track id.
     */
    @Override
    protected void onMusicPlayServiceReconnected(IMusicBinderService musicBinderService) {

        try {
            if (musicBinderService.isPlaying() == 0) {

                if (trackListListView != null) {

                    MusicTrackListAdapter musicTrackListAdapter = (MusicTrackListAdapter) trackListListView.getAdapter();
                    if (musicTrackListAdapter != null) {

                        musicTrackListAdapter.resetPlayingTrackInfo();
                    }
                }
            } else {

                ParcelableSFSMusicMetaDataBean currentPlayData = musicBinderService.getCurrentPlayData();

                if (trackListListView != null
                        && currentPlayData != null) {

                    MusicTrackListAdapter musicTrackListAdapter = (MusicTrackListAdapter) trackListListView.getAdapter();
                    if (musicTrackListAdapter != null) {

                        musicTrackListAdapter.notifyPlayingTrackInfo(
                                currentPlayData.getPlaylistIndex(),
                                currentPlayData.getPlaylistId(),
                                currentPlayData.getAlbumContentsId(),
                                currentPlayData.getTrackContentsId());
                    }
                }
            }
        } catch (RemoteException e) {
            // TODO: Handle exception
        }
    }

    /**
     * Marks the track about to play so the highlighted row follows the service. Nothing happens
     * before the adapter exists.
     */
    @Override
    protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean musicMetaData) {

        if (trackListListView != null) {

            MusicTrackListAdapter musicTrackListAdapter = (MusicTrackListAdapter) trackListListView.getAdapter();
            if (musicTrackListAdapter != null) {

                musicTrackListAdapter.notifyPlayingTrackInfo(
                        musicMetaData.getPlaylistIndex(),
                        musicMetaData.getPlaylistId(),
                        musicMetaData.getAlbumContentsId(),
                        musicMetaData.getTrackContentsId());
            }
        }
    }

    @Override
    protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean musicMetaData) {

        // なにもしない
    }

    @Override
    protected void onMusicPause(ParcelableSFSMusicMetaDataBean musicMetaData) {

        // なにもしない
    }

    @Override
    protected void onMusicResume(ParcelableSFSMusicMetaDataBean musicMetaData) {

        // なにもしない
    }

    /**
     * Clears the playing marker when playback ends, using the same null checks as onMusicPrepare.
     */
    @Override
    protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean musicMetaData) {

        if (trackListListView != null) {

            MusicTrackListAdapter musicTrackListAdapter = (MusicTrackListAdapter) trackListListView.getAdapter();
            if (musicTrackListAdapter != null) {

                musicTrackListAdapter.resetPlayingTrackInfo();
            }
        }
    }

    @Override
    protected void onMusicPlayServiceConnected(ComponentName className, IBinder rawBinder, IMusicBinderService musicBinderService) {

        // なにもしない
    }

    @Override
    protected void onReceiveMessage(int messageCode) {

        // なにもしない
    }

    /**
     * アルバム詳細取得
     *
     * @param recvContentsId
     */
    private void getMusicAlbumDetail(int recvContentsId) {

        MusicAlbumDetailRequestBean requestBean = new MusicAlbumDetailRequestBean();
        requestBean.setComposed_contents_id(recvContentsId);
        MusicAlbumDetailTask task = new MusicAlbumDetailTask();
        task.setListener(this);
        task.execute(requestBean);
        isRequesting = true;
    }

    /**
     * プレイリスト詳細取得
     *
     * @param recvContentsId
     */
    private void getMusicPlaylistDetail(int recvContentsId) {

        // Sends the id as the playlist id. Results arrive in the musicPlaylistDetail callbacks.
        MusicPlaylistDetailRequestBean bean = new MusicPlaylistDetailRequestBean();
        bean.setPlaylist_id(recvContentsId);
        MusicPlaylistDetailTask task = new MusicPlaylistDetailTask();
        task.setListener(this);
        task.execute(bean);
        isRequesting = true;
    }

    /**
     * Starts the delete task together with a progress dialog. Each of the three delete callbacks
     * hides that dialog.
     */
    public void deleteMyPlaylist(int playlistId) {
        DeleteMyPlaylistRequestBean bean = new DeleteMyPlaylistRequestBean();
        bean.setPlaylist_id(playlistId);

        DeleteMyPlaylistTask task = new DeleteMyPlaylistTask();
        task.setListener(this);
        task.execute(bean);
        isRequesting = true;
        globalNaviActivity.showProgressDialog(getResources().getString(
                R.string.iab_check_subscription_progress));
    }

    /**
     * TrackListをセット
     *
     * @param music_album_info
     */
    private void setListViewData(@NonNull final MusicPlaylistDetailResponseBean.Music_album_info[] music_album_info, final int playlistId) {
        // On the first load this creates the adapter with the rows, requestType, the playlist id,
        // this fragment as click listener and the app's request queue. If an adapter is already
        // set, the rows are appended to it instead, which is why getData clears the adapter before
        // any reload.
        if (trackListListView.getAdapter() == null) {
            MusicTrackListAdapter adapter = new MusicTrackListAdapter(globalNaviActivity, music_album_info, requestType, playlistId, this, ((TenantApplication) (globalNaviActivity.getApplication())).getRequestQueue());
            trackListListView.setAdapter(adapter);
        } else {
            ((MusicTrackListAdapter) trackListListView.getAdapter()).addData(Arrays.asList(music_album_info));
            ((MusicTrackListAdapter) trackListListView.getAdapter()).notifyDataSetChanged();
        }

        // 曲ギリ途中の再生対応
        try {
            // After the rows are set, the playing marker is synced the same way as in
            // onMusicPlayServiceReconnected, so a track already playing when the list opens is
            // highlighted.
            if (musicBinderService.isPlaying() == 0) {

                if (trackListListView != null) {

                    MusicTrackListAdapter musicTrackListAdapter = (MusicTrackListAdapter) trackListListView.getAdapter();
                    if (musicTrackListAdapter != null) {

                        musicTrackListAdapter.resetPlayingTrackInfo();
                    }
                }
            } else {
                ParcelableSFSMusicMetaDataBean currentPlayData = musicBinderService.getCurrentPlayData();

                if (trackListListView != null && currentPlayData != null) {
                    MusicTrackListAdapter musicTrackListAdapter = (MusicTrackListAdapter) trackListListView.getAdapter();
                    if (musicTrackListAdapter != null) {
                        musicTrackListAdapter.notifyPlayingTrackInfo(
                                currentPlayData.getPlaylistIndex(),
                                currentPlayData.getPlaylistId(),
                                currentPlayData.getAlbumContentsId(),
                                currentPlayData.getTrackContentsId());
                    }
                }
            }
        } catch (RemoteException e) {
            // TODO: Handle exception
        }

    }

    /**
     * 各ARTISTの情報をセット
     *
     * @param imageUrl
     * @param title
     * @param caption
     * @param copyright
     */
    private void setTrackInfo(@NonNull String imageUrl, @NonNull String title, @NonNull String caption, @NonNull String copyright) {

        thumbnailNetworkImageView.setImageUrl(imageUrl, imageLoader);
        titleTextView.setText(title);
        captionTextView.setText(caption);
        copyrightTextView.setText(copyright);

    }

    /**
     * アルバム詳細からアルバム情報を取得
     *
     * @param bean
     * @return
     */
    private MusicPlaylistDetailResponseBean.Music_album_info[] getAlbumInfo(@NonNull MusicAlbumDetailResponseBean bean) {
        MusicAlbumDetailResponseBean.Music_album_detail_info data = bean.getData().getAlbum_detail_info();
        MusicPlaylistDetailResponseBean.Music_track_detail_info trackInfoList[] = data.getTrack_info();

        // An album without a track array returns null and adds nothing to downloadAllList.
        if (data.getTrack_info() == null) {
            return null;
        }

        MusicPlaylistDetailResponseBean.Music_album_info musicAlbumInfoList[] = new MusicPlaylistDetailResponseBean.Music_album_info[data.getTrack_info().length];

        // count starts at -1 and is incremented before use, so the first track lands at index 0.
        // For a three-track album the indexes are 0, 1 and 2.
        int count = -1;
        for (MusicPlaylistDetailResponseBean.Music_track_detail_info musicTrackInfo : trackInfoList) {
            count++;
            musicAlbumInfoList[count] = new MusicPlaylistDetailResponseBean.Music_album_info();
            musicAlbumInfoList[count].setComposed_contents_id(data.getComposed_contents_id());
            musicAlbumInfoList[count].setContents_id(data.getContents_id());
            musicAlbumInfoList[count].setImage_big_url(data.getImage_big_url());
            musicAlbumInfoList[count].setImage_mid_url(data.getImage_mid_url());
            musicAlbumInfoList[count].setImage_small_url(data.getImage_small_url());
            musicAlbumInfoList[count].setTitle(data.getTitle());
            musicAlbumInfoList[count].setTitle_kn(data.getTitle_kn());
            musicAlbumInfoList[count].setArtist(data.getArtist());
            musicAlbumInfoList[count].setArtist_kn(data.getArtist_kn());
            musicAlbumInfoList[count].setCaption(data.getCaption());
            musicAlbumInfoList[count].setLabel_nm(data.getLabel_nm());
            musicAlbumInfoList[count].setCopyright(data.getCopyright());
            musicAlbumInfoList[count].setPublish_start_date(data.getPublish_start_date());
            musicAlbumInfoList[count].setPublish_end_date(data.getPublish_end_date());
            musicAlbumInfoList[count].setUnlimited_viewing_flg(data.getUnlimited_viewing_flg());
            musicAlbumInfoList[count].setTrack_info(musicTrackInfo);

            // Each track also gets a download entry with the album contents id, the track's
            // contents id and the track title.
            MusicDownloadListBean item = new MusicDownloadListBean();
            item.setAlbumContentsId(data.getContents_id());
            item.setContentsId(musicTrackInfo.getContents_id());
            item.setNumberTitle(musicTrackInfo.getTitle());
            downloadAllList.add(item);
        }

        return musicAlbumInfoList;

    }


    /**
     * プレイリスト詳細からアルバム情報を取得
     *
     * @param bean
     * @return
     */
    private MusicPlaylistDetailResponseBean.Music_album_info[] getAlbumInfo(@NonNull MusicPlaylistDetailResponseBean bean) {
        // Uses the playlist rows unchanged and only records one download entry per row. The album
        // id comes from each row, since one playlist can hold tracks from different albums. Every
        // row must carry track info, because its id and title are read without a check.
        MusicPlaylistDetailResponseBean.Music_album_info[] musicAlbumInfoList = bean.getData().getPlaylist_info().getPlaylist();

        for (MusicPlaylistDetailResponseBean.Music_album_info info : musicAlbumInfoList) {

            MusicDownloadListBean item = new MusicDownloadListBean();
            item.setAlbumContentsId(info.getContents_id());
            item.setContentsId(info.getTrack_info().getContents_id());
            item.setNumberTitle(info.getTrack_info().getTitle());
            downloadAllList.add(item);
        }


        return musicAlbumInfoList;
    }

    /**
     * Listのメニューボタンが押された時の処理
     *
     * @param view
     */
    @Override
    public void showTrackListMenu(int menuId, View view) {

        PopupMenu popupMenu = new PopupMenu(globalNaviActivity, view);

        // The menu id passed in is replaced based on requestType and on whether the selected track
        // still needs downloading. For an unknown requestType the caller's id is used unchanged.
        switch (requestType) {
            case REQUEST_TYPE_ALBUM:
            case REQUEST_TYPE_ALBUM_COMPOSED:
                // isNotDownload reads the adapter's current selected item, so the adapter must
                // have recorded the tapped row before calling this method.
                if (isNotDownload(view)) {
                    menuId = R.menu.menu_music_track_list;
                } else {
                    menuId = R.menu.menu_music_track_list_downloadless;
                }
                break;

            case REQUEST_TYPE_PLAYLIST:
                if (isNotDownload(view)) {
                    menuId = R.menu.menu_music_track_list_show_album;
                } else {
                    menuId = R.menu.menu_music_track_list_show_album_downloadless;
                }
                break;

            default:
                break;
        }
        createPopupMenu(menuId, view);
    }

    /**
     * その曲の所属アルバムのコンテンツIDを取得
     *
     * @return
     */
    private int getAlbumContentsId() {
        // Album contents id of the adapter's selected row, or -1 when there is no adapter or no
        // selection. The single-track download action treats -1 as nothing to queue.
        return (trackListListView.getAdapter() != null &&
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem() != null) ?
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getContents_id()
                : -1;
    }

    /**
     * その曲の所属アルバムのコンテンツIDを取得
     *
     * @param position
     * @return
     */
    private int getAlbumContentsId(int position) {
        // Same as the no-argument version, but reads the row at the given list position instead of
        // the selected one.
        return (trackListListView.getAdapter() != null &&
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem(position) != null) ?
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem(position).getContents_id()
                : -1;
    }

    /**
     * Music_album_infoからコンテンツIDを取得
     *
     * @return
     */
    private int getContentsId() {
        // Track contents id of the selected row, or -1 when the adapter, the selection or its
        // track info is missing.
        return (trackListListView.getAdapter() != null &&
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem() != null &&
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getTrack_info() != null
        ) ?
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getTrack_info().getContents_id()
                : -1;
    }

    /**
     * Music_album_infoからコンテンツIDを取得
     *
     * @param position リストポジション
     * @return contentsId
     */
    private int getContentsId(int position) {
        // Track contents id of the row at the given position, with the same -1 fallbacks.
        return (trackListListView.getAdapter() != null &&
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem(position) != null &&
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem(position).getTrack_info() != null
        ) ?
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem(position).getTrack_info().getContents_id()
                : -1;
    }

    /**
     * Music_album_infoからコンテンツtaitoleを取得
     *
     * @return
     */
    private String getContentsTitle() {
        // Title of the selected track, or an empty string under the same conditions in which
        // getContentsId returns -1. It becomes the title of a queued download.
        return (trackListListView.getAdapter() != null &&
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem() != null &&
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getTrack_info() != null
        ) ?
                ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getTrack_info().getTitle()
                : "";
    }

    /**
     * Returns false when the selected track exists as a local file, or when it has a map entry
     * with status 0, 1 or 2. Otherwise it returns true. Example: with no local file and a map
     * entry with status 3, it returns true, so the menu that includes the download item is offered
     * again.
     */
    private boolean isNotDownload(View view) {

        int position = (Integer) view.getTag();

        int contentsId = getContentsId();
        int albumContentsId = getAlbumContentsId();

        FileManager fm = new FileManager(globalNaviActivity);
        // A local file returns false before the map is consulted.
        if (fm.existLocalTrack(albumContentsId, contentsId)) {
            return false;
        }

        MusicDownloadListBean tmp = new MusicDownloadListBean();
        tmp.setAlbumContentsId(albumContentsId);
        tmp.setContentsId(contentsId);

        String key = tmp.getKey();
        MusicDownloadListBean item = downloadListBeanHasMap.get(key);
        if (item == null) {
            //なにもしない
        } else {
            switch (item.getStatus()) {
                case 0:
                    return false;

                case 1:
                    return false;

                case 2:
                    return false;

                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Every popup, from the header button or from a row, sends its clicks to onMenuItemClick on
     * this fragment.
     */
    private void createPopupMenu(int menuId, View view) {

        PopupMenu popupMenu = new PopupMenu(globalNaviActivity, view);
        popupMenu.getMenuInflater().inflate(menuId, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    /**
     * アイテムがクリックされた時の処理
     *
     * @param item
     * @return
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Member-only actions check SubscriptionUtil.isMember(mbtc) and open the subscription flow
        // if it fails. Adding and removing a favorite run without that check. The method returns
        // false for every item.
        switch (menuItem.getItemId()) {
            case R.id.music_menu_track_list_add_playlist:
                if(SubscriptionUtil.isMember(mbtc)){
                    // Reads the selected row directly. Unlike getAlbumContentsId there is no -1
                    // fallback, so a row and its track info must be selected.
                    int albumContentsId = ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getContents_id();
                    int singleId = ((MusicTrackListAdapter) trackListListView.getAdapter()).getSelectedItem().getTrack_info().getContents_id();

                    Timber.d("MyDebug: contentsId = %d, trackContentsId = %d", albumContentsId, singleId);

                    MusicSelectPlaylistFragment fragment = MusicSelectPlaylistFragment.createInstance(albumContentsId, singleId);

                    // Registers this fragment and the request code as the target, so the selection
                    // fragment can send its result back here.
                    fragment.setTargetFragment(this, REQUEST_CODE_SELECT_PLAYLIST);
                    globalNaviActivity.startMyFragment(fragment);
                }else{
                    navigateToSubscriptionFlowActivity();
                }
                break;

            case R.id.music_menu_track_list_all_download_in_list:
                if(SubscriptionUtil.isMember(mbtc)){
                    try {
                        // Queues every loaded track and puts each into the map first, so the menus
                        // count it as handled at once. getFile(false) and the toast run once per
                        // track, not once per list.
                        for (int index = 0; index < downloadAllList.size(); index++) {
                            MusicDownloadListBean item = downloadAllList.get(index);
                            downloadListBeanHasMap.put(item.getKey(), item);
                            service.enQueue(item);
                            service.getFile(false);
                            Toast.makeText(globalNaviActivity, R.string.music_download_download_start, Toast.LENGTH_SHORT).show();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }else{
                    navigateToSubscriptionFlowActivity();
                }
                break;

            case R.id.music_menu_track_list_download: {
                if(SubscriptionUtil.isMember(mbtc)){
                    try {
                        int contentsId = getContentsId();
                        int albumContentsId = getAlbumContentsId();
                        // Either id being -1 means no row or no track info is selected, and then
                        // nothing is queued.
                        if (albumContentsId != -1 &&
                                contentsId != -1) {
                            MusicDownloadListBean item = new MusicDownloadListBean();
                            item.setAlbumContentsId(albumContentsId);
                            item.setContentsId(contentsId);
                            item.setNumberTitle(getContentsTitle());

                            Timber.d("MyDebug: title = %s, key = %s, [%d, %d]", getContentsTitle(), item.getKey(), contentsId, albumContentsId);

                            downloadListBeanHasMap.put(item.getKey(), item);
                            service.enQueue(item);
                            service.getFile(false);
                            Toast.makeText(globalNaviActivity, R.string.music_download_download_start, Toast.LENGTH_SHORT).show();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }else{
                    navigateToSubscriptionFlowActivity();
                }
            }
            break;

            case R.id.music_menu_track_list_add_favorite:
                // Favorite requests use the playlist id held by the adapter, which was created
                // with the playlist id from the playlist response.
                getAddPlaylistToFavoriteRequestBean(((MusicTrackListAdapter) trackListListView.getAdapter()).getPlaylistId() );
                break;

            case R.id.music_menu_track_list_remove_favorite:
                removePlaylistFromFavorite(((MusicTrackListAdapter) trackListListView.getAdapter()).getPlaylistId());
                break;

            case R.id.music_menu_text_edit_playlist:
                if(SubscriptionUtil.isMember(mbtc)){
                    // Opens the playlist editor for a result. When it returns, onActivityResult
                    // reloads the list.
                    startActivityForResult(MusicCreatePlaylistActivity.createIntent(globalNaviActivity, ((MusicTrackListAdapter) trackListListView.getAdapter()).getPlaylistId()), REQUEST_CODE_EDIT_PLAYLIST);
                }else{
                    navigateToSubscriptionFlowActivity();
                }
                break;
            case R.id.music_menu_text_delete_playlist_at_detail:
                if(SubscriptionUtil.isMember(mbtc)){
                    // Deletion runs only from the confirm dialog's positive button. The negative
                    // button just closes the dialog.
                    showConfirmDialog(
                            ResourceHelper.getString(globalNaviActivity, R.string.music_confirm_delete_playlist_yes),
                            ResourceHelper.getString(globalNaviActivity, R.string.music_confirm_delete_playlist_title),
                            ResourceHelper.getString(globalNaviActivity, R.string.music_confirm_delete_playlist_message),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteMyPlaylist(((MusicTrackListAdapter) trackListListView.getAdapter()).getPlaylistId());
                                }
                            });
                }else{
                    navigateToSubscriptionFlowActivity();
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Every result reloads the list, whatever the request or result code, so edits and
        // playlist selections show up. getData clears the adapter first, so the rows are not
        // doubled.
        getData();

        // Only a RESULT_POSTING request that returns result code 1 shows the post-completion
        // dialog. Its list and close callbacks do nothing here.
        if (requestCode == RESULT_POSTING) {
            if (resultCode == 1) {

                ActivityLinker alink = new ActivityLinker();
                alink.setDialogEndListener(new ActivityLinker.OnDialogEndListener() {

                    @Override
                    public void onList() {


                    }

                    @Override
                    public void onClose() {

                    }
                });
                alink.showDialogAfterFCTPost(globalNaviActivity);
            }
        }

    }


    /**
     * ダイアログ表示
     *
     * @param message
     * @param listener
     */
    private void showConfirmDialog(String positive, String title, String message, DialogInterface.OnClickListener listener) {
        // The negative button has no listener, so it only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(globalNaviActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener).setNegativeButton(R.string.music_confirm_no, null).create();

        dialog.show();
    }


    /**
     * お気に入り追加リクエスト
     *
     * @param playlistId プレイリストID
     */
    private void getAddPlaylistToFavoriteRequestBean(int playlistId) {
        // No progress dialog is shown and isRequesting is not set here. The response sets
        // favoriteFlg, so the next header menu offers removal.
        AddPlaylistToFavoriteRequestBean addPlaylistToFavoriteRequestBean = new AddPlaylistToFavoriteRequestBean();
        addPlaylistToFavoriteRequestBean.setPlaylist_id(playlistId);

        AddPlaylistToFavoriteTask task = new AddPlaylistToFavoriteTask();
        task.setListener(this);
        task.execute(addPlaylistToFavoriteRequestBean);
    }


    /**
     * お気に入り削除リクエスト
     *
     * @param playlistId プレイリストID
     */
    private void removePlaylistFromFavorite(int playlistId) {
        // Mirror of the add request. Its response sets favoriteFlg back to FAVORITE_NOT_ADDED.
        RemovePlaylistFromFavoriteRequestBean removePlaylistFromFavoriteRequestBean = new RemovePlaylistFromFavoriteRequestBean();
        removePlaylistFromFavoriteRequestBean.setPlaylist_id(playlistId);

        RemovePlaylistFromFavoriteTask task = new RemovePlaylistFromFavoriteTask();
        task.setListener(this);
        task.execute(removePlaylistFromFavoriteRequestBean);
    }

    /*
     * タスクレスポンス・例外処理
     */

    @Override
    public void musicAlbumDetailOnResponse(MusicAlbumDetailResponseBean albumDetaiResponseBean) {

        // Only a response with data and album detail fills the screen. Otherwise only the list is
        // resized and isRequesting is cleared.
        if (albumDetaiResponseBean != null
                && albumDetaiResponseBean.getData() != null
                && albumDetaiResponseBean.getData().getAlbum_detail_info() != null) {

            // Album rows get playlist id -1.
            setListViewData(getAlbumInfo(albumDetaiResponseBean), -1);

            setTrackInfo(albumDetaiResponseBean.getData().getAlbum_detail_info().getImage_big_url(),
                    albumDetaiResponseBean.getData().getAlbum_detail_info().getTitle(),
                    "",
                    albumDetaiResponseBean.getData().getAlbum_detail_info().getCopyright());

            if (albumDetaiResponseBean.getData().getAlbum_detail_info().getTrack_info() != null) {
                setTrackInfoList(albumDetaiResponseBean.getData().getAlbum_detail_info().getTrack_info());
            }
            captionTextView.setVisibility(View.GONE);
            iconNetworkImageView.setVisibility(View.GONE);
            nicknameTextView.setVisibility(View.GONE);


            // Hides the header menu when every track is local or queued, matching the click
            // handler, which opens no album menu in that case.
            if (menuImageView != null && !isNotDownloadAll()) {

                menuImageView.setVisibility(View.GONE);
            }
            // アルバムの場合はNOT_PLAYLISTのメニューになる
            ownerFlg = NOT_PLAYLIST;
            playlistId = -1;

                // Stored for the share button, which reads it when it is clicked.
                composedContentsId = albumDetaiResponseBean.getData().getAlbum_detail_info().getComposed_contents_id();
                // The analytics label joins a fixed prefix, the composed contents id and the album
                // title with slashes.
                globalNaviActivity.sendAnalytics("音楽/アルバム/" +
                        albumDetaiResponseBean.getData().getAlbum_detail_info().getComposed_contents_id() +
                        "/" +
                        albumDetaiResponseBean.getData().getAlbum_detail_info().getTitle());
        }
        // Resizing runs after every response, including one without album data.
        resizeListView(trackListListView);

        isRequesting = false;
    }

    /**
     * アルバム詳細取得ExceptionListener
     *
     * @param exception
     */
    @Override
    public void musicAlbumDetailOnException(Exception exception) {
        showError(exception);
        isRequesting = false;
    }

    /**
     * アルバム詳細取得ErrorListener
     *
     * @param baseResponseBean
     */
    @Override
    public void musicAlbumDetailOnMentenance(BaseResponseBean baseResponseBean) {
        showMaintain(baseResponseBean);
        isRequesting = false;
    }

    /**
     * プレイリスト詳細取得responseListener
     *
     * @param postingData_
     */
    @Override
    public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean postingData_) {

        // The parameter has the same name as the field, so the field is only assigned through
        // this.postingData_ below.
        if (postingData_ != null
                && postingData_.getData() != null
                && postingData_.getData().getPlaylist_info() != null) {

            MusicPlaylistDetailResponseBean.Music_album_info[] albumInfo = getAlbumInfo(postingData_);

            setListViewData(albumInfo, postingData_.getData().getPlaylist_info().getPlaylist_id());

            setTrackInfo(postingData_.getData().getPlaylist_info().getImage_big_url(), postingData_.getData().getPlaylist_info().getTitle(), postingData_.getData().getPlaylist_info().getCaption(), "");

            copyrightTextView.setText(getString(R.string.music_track_list_instead_copyright_text));

            // The caption view is shown only when the playlist caption is not empty.
            if (TextUtils.isEmpty(postingData_.getData().getPlaylist_info().getCaption())) {
                captionTextView.setVisibility(View.GONE);
            } else {
                captionTextView.setVisibility(View.VISIBLE);
            }
            iconNetworkImageView.setImageUrl(postingData_.getData().getPlaylist_info().getIcon(), imageLoader);
            iconNetworkImageView.setVisibility(View.VISIBLE);
            nicknameTextView.setText(postingData_.getData().getPlaylist_info().getNickname());
            nicknameTextView.setVisibility(View.VISIBLE);

            // These three fields decide which header menu opens. playlistId is also sent to the
            // service when a row is played.
            ownerFlg = postingData_.getData().getPlaylist_info().getOwner();
            favoriteFlg = postingData_.getData().getPlaylist_info().getFavorite();
            playlistId = postingData_.getData().getPlaylist_info().getPlaylist_id();

            // Only a playlist owned by the user keeps its response in the field.
            if (ownerFlg == IS_OWNER) {
                this.postingData_ = postingData_;

            }

            // Analytics label: a fixed prefix, the playlist id and the title, joined with slashes.
            globalNaviActivity.sendAnalytics("音楽/プレイリスト/" +
                    postingData_.getData().getPlaylist_info().getPlaylist_id() +
                    "/" +
                    postingData_.getData().getPlaylist_info().getTitle());

        }
        // As in the album callback, the list is resized and isRequesting cleared even when the
        // response has no playlist data.
        resizeListView(trackListListView);

        isRequesting = false;
    }

    /**
     * プレイリスト詳細取得exceptionListener
     *
     * @param exception
     */
    @Override
    public void musicPlaylistDetailOnException(Exception exception) {
        showError(exception);
        isRequesting = false;
    }

    /**
     * プレイリスト詳細取得errorListener
     *
     * @param baseResponseBean
     */
    @Override
    public void musicPlaylistDetailOnMentenance(BaseResponseBean baseResponseBean) {
        showMaintain(baseResponseBean);
        isRequesting = false;
    }

    /**
     * Turns every row in the adapter, not only the tapped one, into metadata with the current
     * playlistId, and asks the service to play from the tapped position. Example: tapping the
     * third of five rows sends all five with index 2.
     */
    private void sendTrackListData(int selectedItemPosition) {
        MusicTrackListAdapter adapter = (MusicTrackListAdapter) trackListListView.getAdapter();

        List<MusicPlaylistDetailResponseBean.Music_album_info> trackList = adapter.getTrackListData();
        MusicPlaylistDetailResponseBean.Music_album_info selectedMusicAlbumInfo = (MusicPlaylistDetailResponseBean.Music_album_info) adapter.getItem(selectedItemPosition);

        // A track whose delivery_end_flg is 1 is not played and nothing is sent. A null flag
        // counts as playable.
        if (selectedMusicAlbumInfo.getTrack_info().getDelivery_end_flg() != null
                && selectedMusicAlbumInfo.getTrack_info().getDelivery_end_flg() == 1) {
            return;
        }

        List<ParcelableSFSMusicMetaDataBean> musicMetaDataList = new ArrayList<ParcelableSFSMusicMetaDataBean>();
        for (MusicPlaylistDetailResponseBean.Music_album_info musicAlbumInfo : trackList) {

            ParcelableSFSMusicMetaDataBean musicMetaData = new ParcelableSFSMusicMetaDataBean(musicAlbumInfo, playlistId);
            musicMetaDataList.add(musicMetaData);
        }

        try {
            musicBinderService.sendTrackListDataAndRequestPlay(musicMetaDataList, selectedItemPosition, playlistId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the rows with notifyDataSetChanged and hides the header menu once no track needs
     * downloading, using the same check as the album response.
     */
    @Override
    protected void viewList(String playlistId) {
        ((MusicTrackListAdapter) trackListListView.getAdapter()).notifyDataSetChanged();

        if (menuImageView != null && !isNotDownloadAll()) {
            menuImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addPlaylistToFavoriteOnResponse(AddPlaylistToFavoriteResponseBean bean) {
        int playlistId;
        if (bean != null
                && bean.getData() != null) {
            playlistId = bean.getData().getPlaylist_id();
        }

        // The toast and the flag change happen even when the response or its data is null.
        Toast.makeText(globalNaviActivity, getString(R.string.music_menu_text_add_favorite_toast), Toast.LENGTH_SHORT).show();

        // Makes the next header menu tap open the remove-favorite menu.
        favoriteFlg = FAVORITE_ADDED;

        isRequesting = false;
    }

    @Override
    public void addPlaylistToFavoriteOnException(Exception exception) {
        // Clears the flag before showing the error, as the other favorite and delete failure
        // callbacks do.
        isRequesting = false;
        showError(exception);
    }

    @Override
    public void addPlaylistToFavoriteOnMentenance(BaseResponseBean baseResponseBean) {
        isRequesting = false;
        showMaintain(baseResponseBean);
    }

    @Override
    public void removePlaylistFromFavoriteOnResponse(RemovePlaylistFromFavoriteResponseBean bean) {
        int playlistId;
        if (bean != null
                && bean.getData() != null) {
            playlistId = bean.getData().getPlaylist_id();
        }

        // As with adding, the toast and the flag change do not depend on the response body.
        Toast.makeText(globalNaviActivity, getString(R.string.music_menu_text_remove_favorite_toast), Toast.LENGTH_SHORT).show();

        // Makes the next header menu tap open the add-favorite menu.
        favoriteFlg = FAVORITE_NOT_ADDED;

        isRequesting = false;

        Intent intent = new Intent().putExtra(PARAM_FAVORITE_ID, FAVORITE_NOT_ADDED);
    }

    @Override
    public void removePlaylistFromFavoriteOnException(Exception exception) {
        isRequesting = false;
        showError(exception);
    }

    @Override
    public void removePlaylistFromFavoriteOnMentenance(BaseResponseBean baseResponseBean) {
        isRequesting = false;
        showMaintain(baseResponseBean);
    }

    @Override
    public void deleteMyPlaylistOnResponse(DeleteMyPlaylistResponseBean bean) {
        // After a delete it hides the progress dialog, sends RESULT_OK with PARAM_PLAYLIST_ID to
        // the target fragment and pops this fragment off the back stack. Whoever opened this
        // fragment must have set a target fragment, because getTargetFragment is used without a
        // check.
        int playlistId;
        if (bean != null
                && bean.getData() != null) {
            playlistId = bean.getData().getPlaylist_id();
        }

        isRequesting = false;
        globalNaviActivity.hideProgressDialog();

        Toast.makeText(globalNaviActivity, getString(R.string.music_menu_text_delete_playlist_toast), Toast.LENGTH_SHORT).show();

        Intent deletedIntent = new Intent();
        // The extra's value is FAVORITE_NOT_ADDED, which is 0.
        deletedIntent.putExtra(PARAM_PLAYLIST_ID, FAVORITE_NOT_ADDED);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, deletedIntent);
        getFragmentManager().popBackStack();

    }

    @Override
    public void deleteMyPlaylistOnException(Exception exception) {
        isRequesting = false;
        // The progress dialog from deleteMyPlaylist is hidden before the error is shown.
        globalNaviActivity.hideProgressDialog();
        showError(exception);
    }

    @Override
    public void deleteMyPlaylistOnMentenance(BaseResponseBean baseResponseBean) {
        // Same cleanup as the exception case, followed by the maintenance display.
        isRequesting = false;
        globalNaviActivity.hideProgressDialog();
        showMaintain(baseResponseBean);
    }

    // 重課金アップセルの導線
    // =====================================================================
    private void navigateToSubscriptionFlowActivity() {
        // Starts the billing module's purchase flow. A progress dialog is shown when the
        // subscription check starts and hidden when it finishes. A successful purchase closes the
        // flow activity when one is given. Maintenance and errors go to the base fragment's
        // displays. mbtc is not refreshed here.
        inappbillingModule.startAction(globalNaviActivity, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
            @Override
            public void onCheckSubscriptionStarted() {
                super.onCheckSubscriptionStarted();

                globalNaviActivity.showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished() {
                super.onCheckSubscriptionFinished();

                globalNaviActivity.hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity subscriptionFlowActivity) {
                Timber.d("onPurchaseSucceeded");
                if (subscriptionFlowActivity != null) {
                    subscriptionFlowActivity.finish();
                }
            }

            @Override
            public void onMaintenance(String message) {
                showMaintain(message);
            }

            @Override
            public void onException(Exception exception) {
                showError(exception);
            }
        });
    }


    // Base functions
    // ================================================================================

    @Override
    public void onDestroy() {
        // The billing module is released only if onCreateView got as far as fetching it; otherwise
        // the field is still null.
        super.onDestroy();

        if (inappbillingModule != null) {
            inappbillingModule.onDestroy(globalNaviActivity);
        }
    }
}
