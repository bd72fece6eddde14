/*
 * Drives the music top screen, which switches among an album list filtered by genre, two playlist
 * lists (own and favorite) and a list of tracks kept on the device. Each list fetches data through
 * a background task whose response callback either creates the list adapter, attaching a load-more
 * scroll listener, or adds to the existing one. The lists share the startNoArray and
 * totalCountArray paging arrays, indexed by the CONTENTS_TYPE constants, and one isRequesting flag
 * that stops scroll listeners from issuing a second request while one is pending. Membership
 * status, requested once the view is built, gates playlist loading and playback, and its response
 * starts the first album load.
 */
package com.brinoren.sfs.tenant.module.music.renewal.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.renewal.data.music;
import com.brinoren.sfs.libapi.bean.request.ConfirmDeliveryMusicTrackRequestBean;
import com.brinoren.sfs.libapi.bean.request.DeleteMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicFavoritePlaylistListRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicMyPlaylistListRequestBean;
import com.brinoren.sfs.libapi.bean.request.RemovePlaylistFromFavoriteRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetMusicAlbumListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ConfirmDeliveryMusicTrackResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicFavoritePlaylistListResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;
import com.brinoren.sfs.libapi.bean.response.RemovePlaylistFromFavoriteResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetMusicAlbumListV2ResponseBean;
import com.brinoren.sfs.libapi.task.ConfirmDeliveryMusicTrackTask;
import com.brinoren.sfs.libapi.task.DeleteMyPlaylistTask;
import com.brinoren.sfs.libapi.task.MusicFavoritePlaylistListTask;
import com.brinoren.sfs.libapi.task.MusicMyPlaylistListTask;
import com.brinoren.sfs.libapi.task.RemovePlaylistFromFavoriteTask;
import com.brinoren.sfs.libapi.task.listener.ConfirmDeliveryMusicTrackTaskListener;
import com.brinoren.sfs.libapi.task.listener.DeleteMyPlaylistTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicFavoritePlaylistListTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicMyPlaylistListTaskListener;
import com.brinoren.sfs.libapi.task.listener.RemovePlaylistFromFavoriteTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetMusicAlbumListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetMusicAlbumListV2Task;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.MusicBaseFragment;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.base.util.SubscriptionUtil;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.music.activity.renewal.MusicCreatePlaylistActivity;
import com.brinoren.sfs.tenant.module.music.activity.renewal.MusicSelectGenreActivity;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopAlbumAdapter;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopDownloadListAdapter;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopFavoritePlaylistAdapter;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopMyPlaylistAdapter;
import com.brinoren.sfs.tenant.module.music.bean.ParcelableMusicGenreDataBean;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 音楽Top画面のFragment
 */
public class MusicTopFragment extends MusicBaseFragment implements MusicMyPlaylistListTaskListener,MusicFavoritePlaylistListTaskListener,
        MusicTopDownloadListAdapter.MusicTopDownloadListListener, DeleteMyPlaylistTaskListener,RemovePlaylistFromFavoriteTaskListener,MusicTopMyPlaylistAdapter.MusicTopMyPlaylistListener,
        MusicTopFavoritePlaylistAdapter.MusicTopFavoritePlaylistListener, PopupMenu.OnMenuItemClickListener, AdapterView.OnItemClickListener {

    /** コントロール */
    private int hashTagId;
    /**
     * Read from the arguments under a key that createInstance never writes, so it stays 0 unless a
     * caller puts that key into the Bundle itself.
     */
    private int updateRequestCode;

    /** 一階層目のタブ */
    private TextView albumTextView;
    /**
     * The album, playlist and download tabs use their selected state as the active-tab marker, and
     * each click handler ignores taps on a tab that is already selected.
     */
    private TextView playlistTextView;
    private TextView downloadTextView;
    /**
     * Every top-tab click handler sets this to GONE, whichever tab is chosen.
     */
    private TextView createPlaylistTextView;

    /**
     * Visible for the album and playlist tabs and hidden for downloads; its visibility is switched
     * together with albumGenreLayout and playlistTypeLayout.
     */
    private FrameLayout musicGenreTypeWrapperLayout;

    /**
     * Label of the genre picker, rewritten in onActivityResult to the default text, the
     * multiple-selection text or the one chosen genre name.
     */
    private TextView selectGenreTextView;
    /**
     * Tapping it opens MusicSelectGenreActivity with the current genreList; the chosen genres come
     * back to onActivityResult under REQUEST_CODE_SELECT_GENRE.
     */
    private RelativeLayout albumGenreLayout;

    /** 二階層目のタブ */
    private FrameLayout playlistTypeLayout;
    /**
     * The selected state marks which playlist sub-list is active; afterCreate selects the
     * own-playlist sub-tab, and the playlist top tab reloads whichever sub-tab is selected.
     */
    private TextView myPlaylistTextView;
    private TextView favoritePlaylistTextView;

    /** リスト */
    private ListView albumListView;
    /**
     * Shown only for the playlist tab, together with whichever of the two playlist lists the
     * sub-tab has made visible.
     */
    private FrameLayout playlistWrapperLayout;
    private ListView myPlaylistListView;
    private ListView favoritePlaylistListView;
    private ListView downloadListView;
    /**
     * Empty-state panel, shown when a playlist list has no rows or when a non-member opens a
     * playlist sub-list; each top-tab handler hides it first.
     */
    private FrameLayout playlistNoDataLayout;

    /**
     * Taken from SfsModuleManager and started with onCreate in afterCreate, stopped in onDestroy,
     * and used by navigateToSubscriptionFlowActivity to start the purchase flow.
     */
    private SfsInappbillingModule inappbillingModule;

    /** 会員ステータス */
    private int mbtc;

    /**
     * Length of both paging arrays: one slot for each CONTENTS_TYPE value, 0 to 3.
     */
    private static final int MUSIC_TOP_LIST_NUM = 4;

    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    public static String FRAGMENT_TAG = "MusicTopFragment";

    private Menu optionMenu;
    /**
     * Created the first time the download tab is opened; the delete-from-device menu action calls
     * it without a null check, so it expects the download tab to have been opened before.
     */
    private FileManager fileManager;
    /**
     * Genres currently chosen for the album list; an empty list sends an empty genre id array. It
     * is passed to the genre picker and rebuilt from the picker's result.
     */
    private ArrayList<ParcelableMusicGenreDataBean> genreList;

    /** 取得データ数 */
    public static final int RECEIVE_DATA_NUM = 50;

    /**
     * Per list, the number of rows received so far, used as the offset of the next request.
     * Example: own-playlist pages of 10 and then 50 rows leave slot 1 at 60.
     */
    private int[] startNoArray;
    /**
     * Per list, the total reported by the server, compared with the ListView row count to decide
     * whether scrolling should load more; for albums an empty page sets it to the loaded count.
     */
    private int[] totalCountArray;
    /**
     * Set when a list, delete or remove request is issued and cleared in that request's callbacks;
     * the scroll listeners skip loading while it is true, so the same page is not requested twice.
     */
    private boolean isRequesting;

    /**
     * Indices into startNoArray and totalCountArray, one for each list on the screen.
     */
    public static final int CONTENTS_TYPE_ALBUM             = 0;
    public static final int CONTENTS_TYPE_MY_PLAYLIST       = 1;
    public static final int CONTENTS_TYPE_FAVORITE_PLAYLIST = 2;
    public static final int CONTENTS_TYPE_DOWNLOAD          = 3;

    /**
     * Bundle key for the hash tag id; a non-zero value is sent as item_seq in every album request.
     */
    public static final String ARG_PARAM_HASH_TAG_ID = MusicTopFragment.class.getName() + ".hash_tag_id";

    /**
     * Request codes that tell apart the results handled in onActivityResult;
     * REQUEST_CODE_MY_PLAYLIST is also given as the target request code to the playlist track list
     * fragment.
     */
    private static final int REQUEST_CODE_SELECT_GENRE       = 1000;

    private static final int REQUEST_CODE_ALBUM              = 2001;
    private static final int REQUEST_CODE_MY_PLAYLIST        = 2002;
    private static final int REQUEST_CODE_FAVORITE_PLAYLIST  = 2003;

    private static final int REQUEST_CODE_EDIT_PLAYLIST      = 3004;

    /**
     * Puts hashTagId into the arguments Bundle, where onCreate reads it back, so the value also
     * survives when the platform re-creates the fragment from its arguments.
     */
    public static MusicTopFragment createInstance(int hashTagId) { return init(hashTagId); }

    private static MusicTopFragment init(int hashTagId) {
        MusicTopFragment fragment = new MusicTopFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_HASH_TAG_ID, hashTagId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor, which the platform uses to re-create the fragment; values
     * are passed through createInstance and the arguments Bundle.
     */
    public MusicTopFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor; both fields
        // then keep their default 0, so album requests are sent without item_seq.
        if (getArguments() != null) {
            hashTagId = getArguments().getInt(ARG_PARAM_HASH_TAG_ID);
            updateRequestCode = getArguments().getInt("update_request_code");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {
            super.onCreateView(inflater, container, savedInstanceState);

            // A view kept from an earlier call is returned as it is, so view lookup, listeners,
            // paging state and the membership request run only on the first call.
            if (baseRootView != null) {
                return baseRootView;
            }
            baseRootView = inflater.inflate(R.layout.activity_module_music_top, container, false);

            // The order matters: views must be found before listeners are attached to them, and
            // afterCreate allocates the paging arrays that the album request started by the
            // membership response writes to.
            findViews();
            setListeners();
            afterCreate();
            // The first album load is started inside this request's response, once mbtc is known.
            getCurrentMemberStatus();

            globalNaviActivity.sendAnalytics("音楽/アルバム");
        } catch (Exception e) {
            // Any failure during setup is only logged; the partly built view is still returned.
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
        return  baseRootView;
    }

    /**
     * Looks up every view this fragment uses; it must run before setListeners and afterCreate,
     * which use these fields directly.
     */
    private void findViews() {
        albumTextView = (TextView) baseRootView.findViewById(R.id.music_contents_album_textView);
        playlistTextView = (TextView) baseRootView.findViewById(R.id.music_contents_playlist_textView);
        downloadTextView = (TextView) baseRootView.findViewById(R.id.music_contents_download_textView);
        createPlaylistTextView = (TextView) baseRootView.findViewById(R.id.music_add_button_textView);
        musicGenreTypeWrapperLayout = (FrameLayout) baseRootView.findViewById(R.id.music_contents_genre_wrapper_layout);
        selectGenreTextView = (TextView) baseRootView.findViewById(R.id.music_album_genre_type_title);
        albumGenreLayout = (RelativeLayout) baseRootView.findViewById(R.id.book_genre_layout);

        playlistTypeLayout = (FrameLayout) baseRootView.findViewById(R.id.music_album_playlist_layout);
        myPlaylistTextView = (TextView) baseRootView.findViewById(R.id.music_contents_type_playlist_my_playlist);
        favoritePlaylistTextView = (TextView) baseRootView.findViewById(R.id.music_contents_type_playlist_favorite_playlist);

        albumListView = (ListView) baseRootView.findViewById(R.id.music_album_listView);
        playlistWrapperLayout = (FrameLayout) baseRootView.findViewById(R.id.music_playlist_wrapper_layout);
        myPlaylistListView = (ListView) baseRootView.findViewById(R.id.music_my_playlist_listView);
        favoritePlaylistListView = (ListView) baseRootView.findViewById(R.id.music_favorite_playlist_listView);
        downloadListView = (ListView) baseRootView.findViewById(R.id.music_download_listView);
        playlistNoDataLayout = (FrameLayout) baseRootView.findViewById(R.id.music_playlist_no_data_layout);
    }

    private void setListeners() {
        albumTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on the already active tab does nothing; the album tab only switches
                // visibility and keeps the album rows that were already loaded.
                if (!v.isSelected()) {
                    albumTextView.setSelected(true);
                    playlistTextView.setSelected(false);
                    downloadTextView.setSelected(false);

                    createPlaylistTextView.setVisibility(View.GONE);
                    musicGenreTypeWrapperLayout.setVisibility(View.VISIBLE);
                    albumGenreLayout.setVisibility(View.VISIBLE);
                    playlistTypeLayout.setVisibility(View.GONE);

                    albumListView.setVisibility(View.VISIBLE);
                    playlistWrapperLayout.setVisibility(View.GONE);
                    downloadListView.setVisibility(View.GONE);
                    playlistNoDataLayout.setVisibility(View.GONE);

                    globalNaviActivity.sendAnalytics("音楽/アルバム");
                }
            }
        });

        playlistTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!v.isSelected()) {
                    albumTextView.setSelected(false);
                    playlistTextView.setSelected(true);
                    downloadTextView.setSelected(false);

                    createPlaylistTextView.setVisibility(View.GONE);
                    musicGenreTypeWrapperLayout.setVisibility(View.VISIBLE);
                    albumGenreLayout.setVisibility(View.GONE); /**ジャンルはプレイリストには該当しない*/
                    playlistTypeLayout.setVisibility(View.VISIBLE);

                    albumListView.setVisibility(View.GONE);
                    playlistWrapperLayout.setVisibility(View.VISIBLE);
                    downloadListView.setVisibility(View.GONE);
                    playlistNoDataLayout.setVisibility(View.GONE);

                    // Each time the playlist tab is opened the selected sub-list is reloaded from
                    // offset 0, which makes the loader drop the old adapter; non-members see the
                    // empty panel and no request is made.
                    if (myPlaylistTextView.isSelected()) {
                        if (SubscriptionUtil.isMember(mbtc)) {
                            // This first page asks for 10 rows; later pages requested by the
                            // scroll listener ask for RECEIVE_DATA_NUM rows.
                            getMusicMyPlaylistList(0, 10, true);
                        } else {
                            playlistNoDataLayout.setVisibility(View.VISIBLE);
                        }

                        globalNaviActivity.sendAnalytics("音楽/プレイリスト/マイプレイリスト");
                    } else if (favoritePlaylistTextView.isSelected()) {
                        if (SubscriptionUtil.isMember(mbtc)) {
                            getMusicFavoritePlaylistList(0, 10, true);
                        } else {
                            playlistNoDataLayout.setVisibility(View.VISIBLE);
                        }

                        globalNaviActivity.sendAnalytics("音楽/プレイリスト/お気に入り");
                    }
                }
            }
        });

        downloadTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!v.isSelected()) {
                    // ダウンロードへアナリティクス
                    globalNaviActivity.sendAnalytics("音楽/ダウンロード");

                    albumTextView.setSelected(false);
                    playlistTextView.setSelected(false);
                    downloadTextView.setSelected(true);

                    createPlaylistTextView.setVisibility(View.GONE);
                    musicGenreTypeWrapperLayout.setVisibility(View.GONE);
                    albumGenreLayout.setVisibility(View.GONE);
                    playlistTypeLayout.setVisibility(View.GONE);

                    albumListView.setVisibility(View.GONE);
                    playlistWrapperLayout.setVisibility(View.GONE);
                    downloadListView.setVisibility(View.VISIBLE);
                    playlistNoDataLayout.setVisibility(View.GONE);

                    // Created on first use and kept, so later taps on this tab and the
                    // delete-from-device menu action use the same instance.
                    if (fileManager == null) {
                        fileManager = new FileManager(globalNaviActivity);
                    }

                    // With a null or empty id list no request is made, and the download list keeps
                    // whatever rows it showed before.
                    List<Integer> list = fileManager.getLocalTrackContentsId();
                    if (list == null) return;
                    if (list.size() == 0) return;

                    // ダウンロードリストを取得する
                    ConfirmDeliveryMusicTrackRequestBean confirmDeliveryMusicTrackRequestBean =
                            new ConfirmDeliveryMusicTrackRequestBean();
                    // The local content ids are sent for confirmation; the rows shown come from
                    // the server's album_info reply, not from the local list.
                    confirmDeliveryMusicTrackRequestBean
                            .setContents_ids(list.toArray(new Integer[]{}));
                    ConfirmDeliveryMusicTrackTask confirmDeliveryMusicTrackTask =
                            new ConfirmDeliveryMusicTrackTask();
                    confirmDeliveryMusicTrackTask.setListener(
                            new ConfirmDeliveryMusicTrackTaskListener() {
                                @Override
                                public void confirmDeliveredMusicTrackOnResponse(
                                        ConfirmDeliveryMusicTrackResponseBean bean) {
                                    if (bean != null) {
                                        if (bean.getData() != null) {
                                            if (bean.getData().getAlbum_info() != null) {
                                                // The first reply creates the adapter; later replies
                                                // clear its rows and add the new ones, so each visit
                                                // to the tab shows a fresh list instead of
                                                // appending.
                                                MusicTopDownloadListAdapter adapter = (MusicTopDownloadListAdapter) downloadListView.getAdapter();
                                                if (adapter == null) {
                                                    MusicTopDownloadListAdapter adapter1 = new MusicTopDownloadListAdapter(globalNaviActivity, bean.getData().getAlbum_info(), MusicTopFragment.this, ((TenantApplication) globalNaviActivity.getApplication()).getRequestQueue());
                                                    downloadListView.setAdapter(adapter1);
                                                } else {
                                                    adapter.clearData();
                                                    adapter.addData(bean.getData().getAlbum_info());
                                                    adapter.notifyDataSetChanged();
                                                }
                                                // The download list is not paged: offset and total
                                                // are both set to the row count, for example 12 rows
                                                // set both slots to 12.
                                                startNoArray[CONTENTS_TYPE_DOWNLOAD] = bean.getData().getAlbum_info().length;
                                                totalCountArray[CONTENTS_TYPE_DOWNLOAD] = bean.getData().getAlbum_info().length;
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void confirmDeliveredMusicTrackOnException(Exception e) {
                                    // Clears the shared flag and shows the error; rows from an
                                    // earlier load stay in the list.
                                    isRequesting = false;
                                    showError(e);
                                }

                                @Override
                                public void confirmDeliveredMusicTrackOnMentenance(BaseResponseBean bean) {
                                    isRequesting = false;
                                    showMaintain(bean);
                                }
                            });
                    confirmDeliveryMusicTrackTask.execute(
                            new ConfirmDeliveryMusicTrackRequestBean[]{confirmDeliveryMusicTrackRequestBean});
                }
            }
        });

        albumGenreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker gets the current selection so it can show it; its result returns
                // through onActivityResult.
                Intent intent = new Intent(globalNaviActivity, MusicSelectGenreActivity.class);
                intent.putParcelableArrayListExtra("PARAM_MUSIC_GENRE_IDS", genreList);
                startActivityForResult(intent, REQUEST_CODE_SELECT_GENRE);
            }
        });

        // One onItemClick serves all four lists and tells them apart by the root view id of the
        // tapped row.
        albumListView.setOnItemClickListener(this);
        myPlaylistListView.setOnItemClickListener(this);
        favoritePlaylistListView.setOnItemClickListener(this);
        downloadListView.setOnItemClickListener(this);

        myPlaylistTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!v.isSelected()) {
                    // マイプレイリストへアナリティクス
                    globalNaviActivity.sendAnalytics("音楽/プレイリスト/マイプレイリスト");

                    myPlaylistTextView.setSelected(true);
                    favoritePlaylistTextView.setSelected(false);

                    myPlaylistListView.setVisibility(View.VISIBLE);
                    favoritePlaylistListView.setVisibility(View.GONE);

                    // The own-playlist list is requested only when it has no adapter yet;
                    // otherwise the empty panel is set from the current row count, so switching
                    // sub-tabs sends no request.
                    if (myPlaylistListView.getAdapter() == null) {
                        if (SubscriptionUtil.isMember(mbtc)) {
                            getMusicMyPlaylistList(startNoArray[CONTENTS_TYPE_MY_PLAYLIST], RECEIVE_DATA_NUM, true);
                        } else {
                            playlistNoDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (myPlaylistListView.getAdapter().getCount() == 0) {
                            playlistNoDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            playlistNoDataLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        favoritePlaylistTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!v.isSelected()) {
                    // お気に入りプレイリストへアナリティクス
                    globalNaviActivity.sendAnalytics("音楽/プレイリスト/お気に入り");

                    myPlaylistTextView.setSelected(false);
                    favoritePlaylistTextView.setSelected(true);

                    myPlaylistListView.setVisibility(View.GONE);
                    favoritePlaylistListView.setVisibility(View.VISIBLE);

                    // Same rule as the own-playlist sub-tab: request only when no adapter exists,
                    // otherwise show or hide the empty panel from the row count.
                    if (favoritePlaylistListView.getAdapter() == null) {
                        if (SubscriptionUtil.isMember(mbtc)) {
                            getMusicFavoritePlaylistList(startNoArray[CONTENTS_TYPE_FAVORITE_PLAYLIST], RECEIVE_DATA_NUM, true);
                        } else {
                            playlistNoDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (favoritePlaylistListView.getAdapter().getCount() == 0) {
                            playlistNoDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            playlistNoDataLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Allocates the genre list and the paging arrays and sets the default selection, album tab and
     * own-playlist sub-tab; it must run before any list request, since every response handler
     * writes into the arrays.
     */
    private void afterCreate() {
        genreList = new ArrayList<ParcelableMusicGenreDataBean>();
        startNoArray = new int[MUSIC_TOP_LIST_NUM];
        totalCountArray = new int[MUSIC_TOP_LIST_NUM];

        albumTextView.setSelected(true);
        playlistTextView.setSelected(false);
        downloadTextView.setSelected(false);

        myPlaylistTextView.setSelected(true);
        favoritePlaylistTextView.setSelected(false);

        // The billing module is started here and stopped in onDestroy;
        // navigateToSubscriptionFlowActivity needs it to be set.
        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        inappbillingModule.onCreate(globalNaviActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a view setup that failed before afterCreate assigned the module.
        if (inappbillingModule != null) {
            inappbillingModule.onDestroy(globalNaviActivity);
        }
    }

    @Override
    public void showPopupMenuFromMyPlaylist(View rootView) {
        createPopupMenu(this, R.menu.menu_music_my_playlist, rootView);
    }

    @Override
    public void showPopupMenu(View rootView, int code) {
        // The code argument is not read; this always shows the own-playlist menu.
        createPopupMenu(this, R.menu.menu_music_my_playlist, rootView);
    }

    @Override
    public void showPopupMenuFromFavoritePlaylist(View rootView) {
        createPopupMenu(this, R.menu.menu_music_favorite_playlist, rootView);
    }

    @Override
    public void showPopupMenuFromDownloadList(View rootView) {
        createPopupMenu(this, R.menu.menu_music_download, rootView);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each action finds its target row through the adapter's own selection or through
        // selectedItemPosition, so the row must be selected before the menu opens; the method
        // returns false for every item.
        switch (item.getItemId()){
            case R.id.music_menu_edit_my_playlist:
                // The playlist id is taken from the adapter; the result comes back under
                // REQUEST_CODE_EDIT_PLAYLIST and reloads the own list from offset 0.
                startActivityForResult(MusicCreatePlaylistActivity.createIntent(globalNaviActivity, ((MusicTopMyPlaylistAdapter) myPlaylistListView.getAdapter()).getPlaylistId()), REQUEST_CODE_EDIT_PLAYLIST);
                break;
            case R.id.music_menu_delete_my_playlist:
                // Deletion waits for the dialog's positive button, and the row is read from
                // selectedItemPosition at that moment, not when the menu item was tapped.
                showConfirmDialog(ResourceHelper.getString(globalNaviActivity, R.string.music_confirm_delete_playlist_yes), ResourceHelper.getString(globalNaviActivity, R.string.music_confirm_delete_playlist_title), ResourceHelper.getString(globalNaviActivity, R.string.music_confirm_delete_playlist_message), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MusicMyPlaylistListResponseBean.Music_playlist_info playlistInfo = (MusicMyPlaylistListResponseBean.Music_playlist_info) myPlaylistListView.getItemAtPosition(selectedItemPosition);
                        deleteMyPlaylist(playlistInfo.getPlaylist_id());
                    }
                });
                break;
            case R.id.music_menu_remove_favorite_playlist:
                // Removal from favorites is sent without a confirmation dialog; the row leaves the
                // list in removePlaylistFromFavoriteOnResponse.
                MusicFavoritePlaylistListResponseBean.Music_playlist_info playlistInfo = (MusicFavoritePlaylistListResponseBean.Music_playlist_info) favoritePlaylistListView.getItemAtPosition(selectedItemPosition);
                removePlaylistFromFavorite(playlistInfo.getPlaylist_id());
                break;
            case R.id.music_menu_contents_list_add_playlist:
                // Non-members are sent to the subscription flow.
                if(SubscriptionUtil.isMember(mbtc)) {
                    int contentsId = ((MusicTopDownloadListAdapter) downloadListView.getAdapter()).getSelectedItem().getContents_id();
                    int trackId = ((MusicTopDownloadListAdapter) downloadListView.getAdapter()).getSelectedItem().getTrack_info().getContents_id();
                } else {
                    navigateToSubscriptionFlowActivity();
                }
                break;
            case R.id.music_menu_contents_list_delete_from_device:
                // The selected row's album and track content ids name the stored track; the row is
                // removed from the list only if fileManager reports that the delete succeeded.
                ConfirmDeliveryMusicTrackResponseBean.Music_album_info musicAlbumInfo = ((MusicTopDownloadListAdapter) downloadListView.getAdapter()).getSelectedItem();
                if(fileManager.deleteLocalTrack(musicAlbumInfo.getContents_id(), musicAlbumInfo.getTrack_info().getContents_id())){
                    ((MusicTopDownloadListAdapter) downloadListView.getAdapter()).deleteSelectedItem();
                    ((MusicTopDownloadListAdapter) downloadListView.getAdapter()).notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    /**
     * The negative button gets a null listener, so pressing it just dismisses the dialog; only the
     * positive button runs the given listener.
     */
    private void showConfirmDialog(String yes, String title, String msg, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(globalNaviActivity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(yes, listener)
                .setNegativeButton(R.string.music_confirm_no, null)
                .create()
                .show();
    }

    private void getCurrentMemberStatus() {
        // Asks for the in-app subscription status; the response sets mbtc and starts the first
        // album load, while an exception or maintenance reply only shows a message and loads no
        // albums.
        RequestHelper.checkSubscriptionStatusInAppRequestBean(globalNaviActivity, new SubscriptionStatusInAppTaskListener() {
            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean bean) {
                try {
                    // The response can arrive after the fragment has been detached; it is then
                    // dropped before any view or field is touched.
                    if (!isAdded()) {
                        Timber.d(" ---------------- subscriptionStatusInAppOnResponse() : isAdded() false ... ");
                        return;
                    }
                    // mbtc is reset first, so a missing bean, data or mbtc value leaves it at 0.
                    mbtc = 0;
                    if (bean != null) {
                        if (bean.getData() != null) {
                            if (bean.getData().getMbtc() != null) {
                                mbtc = bean.getData().getMbtc();
                            } else {
                                mbtc = 0;
                            }
                        }
                    }

                    // pageNo -1 and totalCount -1 pass the end-of-list guard in
                    // getMusicAlbumListRenewal, so this request is always sent.
                    getMusicAlbumListRenewal(genreList, -1, RECEIVE_DATA_NUM, -1, true);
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
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean bean) {
                Timber.d("subscriptionStatusInAppOnMentenance");
                showMaintain(bean);
            }
        }, null);
    }

    /**
     * The first response builds the adapter and the scroll listener and sets the empty panel from
     * the row count; later pages are appended. The offset grows by the rows received and the total
     * is taken from the server.
     */
    @Override
    public void musicMyPlaylistListOnResponse(MusicMyPlaylistListResponseBean bean) {
        if (bean != null) {
            if (bean.getData() != null) {
                if (bean.getData().getPlaylist_info() != null) {
                    MusicTopMyPlaylistAdapter adapter = (MusicTopMyPlaylistAdapter) myPlaylistListView.getAdapter();
                    if (adapter == null) {
                        MusicTopMyPlaylistAdapter adapter1 = new MusicTopMyPlaylistAdapter(globalNaviActivity, bean.getData().getPlaylist_info(), true, MusicTopFragment.this, ((TenantApplication) globalNaviActivity.getApplication()).getRequestQueue());
                        myPlaylistListView.setAdapter(adapter1);

                        myPlaylistListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Requests the next page when the last row is visible, no request
                                // is pending and the row count differs from the server total.
                                // Example: 50 rows, total 80, last row visible, so offset 50 is
                                // requested.
                                if (!isRequesting && totalItemCount != totalCountArray[CONTENTS_TYPE_MY_PLAYLIST]) {
                                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                                        getMusicMyPlaylistList(startNoArray[CONTENTS_TYPE_MY_PLAYLIST], RECEIVE_DATA_NUM, false);
                                    }
                                }
                            }

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }
                        });

                        int dataNum = bean.getData().getPlaylist_info().length;
                        if (bean.getData().getPlaylist_info().length == 0) {
                            playlistNoDataLayout.setVisibility(View.VISIBLE);
                        } else if (dataNum > 0) {
                            playlistNoDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.addData(bean.getData().getPlaylist_info());
                        adapter.notifyDataSetChanged();
                    }

                    // Offsets accumulate across pages: a first page of 10 rows and then one of 50
                    // leave the offset at 60.
                    startNoArray[CONTENTS_TYPE_MY_PLAYLIST] += bean.getData().getPlaylist_info().length;
                    totalCountArray[CONTENTS_TYPE_MY_PLAYLIST] = bean.getData().getTotal_count();
                }
            }
        }
        // Cleared even when the reply held no playlist data, so a later scroll can request again.
        isRequesting = false;
        globalNaviActivity.hideProgressDialog();
    }

    @Override
    public void musicMyPlaylistListOnException(Exception e) {
        // Error paths also hide the progress dialog and clear the flag before showing the message.
        globalNaviActivity.hideProgressDialog();
        isRequesting = false;
        showError(e);
    }

    @Override
    public void musicMyPlaylistListOnMentenance(BaseResponseBean bean) {
        globalNaviActivity.hideProgressDialog();
        isRequesting = false;
        showMaintain(bean);
    }

    /**
     * Loads one page of albums for the given genres; RenewalUtil.getRequestPageNo turns pageNo,
     * totalCount and pageSize into the page number sent, and pageSize is sent as it is.
     */
    public void getMusicAlbumListRenewal(final ArrayList<ParcelableMusicGenreDataBean> genre_ids, int pageNo, final int pageSize, int totalCount, boolean showProgressDialog) {
        RenewalUtil.ApiPageNoInfo requestInfo = RenewalUtil.getRequestPageNo(pageNo, totalCount, pageSize);
        // End-of-list guard: a known offset at or past the total means nothing is left to load,
        // for example pageNo 120 with totalCount 120 returns here; pageNo -1 always passes.
        if (pageNo > -1 && pageNo >= totalCount) {
            return;
        }

        // Offset 0 drops the adapter so the response builds a new one; the -1 used for reloads
        // does not clear here, and the genre path clears the adapter's rows before calling.
        if (pageNo == 0) {
            albumListView.setAdapter(null);
        }

        // Genre ids are sent as a string array in the order of genre_ids.
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < genre_ids.size(); i++) {
            ids.add(genre_ids.get(i).getGenre_id());
        }

        GetMusicAlbumListV2RequestBean get_music_album_list_V2 = new GetMusicAlbumListV2RequestBean();
        get_music_album_list_V2.setGenre_id(ids.toArray(new String[0]));
        get_music_album_list_V2.setPage_no(requestInfo.getPage_no());
        get_music_album_list_V2.setPage_size(pageSize);

        // 0 means no hash tag, and item_seq is then left unset.
        if (hashTagId != 0) {
            get_music_album_list_V2.setItem_seq(hashTagId);
        }

        GetMusicAlbumListV2Task task = new GetMusicAlbumListV2Task();
        task.set_listener(new GetMusicAlbumListV2TaskListener() {
            @Override
            public void GetMusicAlbumListV2OnResponse(GetMusicAlbumListV2ResponseBean bean) {
                if (bean != null) {
                    if (bean.getData() != null) {
                        if (bean.getData().getTotal_count() != null) {
                            if (bean.getData().getMusic_album_list_info() != null) {
                                // The first page creates the adapter and the scroll listener;
                                // later pages go through addDataRenewal.
                                MusicTopAlbumAdapter adapter = (MusicTopAlbumAdapter) albumListView.getAdapter();
                                if (adapter == null) {
                                    MusicTopAlbumAdapter adapter1 = new MusicTopAlbumAdapter(globalNaviActivity, bean.getData().getMusic_album_list_info(), ((TenantApplication) globalNaviActivity.getApplication()).getRequestQueue());
                                    albumListView.setAdapter(adapter1);

                                    albumListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                            // Same load-more rule as the playlists; the call
                                            // passes the loaded row count and the stored total, so
                                            // the end-of-list guard can stop it.
                                            if (!isRequesting && totalItemCount != totalCountArray[CONTENTS_TYPE_ALBUM]) {
                                                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                                                    getMusicAlbumListRenewal(genreList, startNoArray[CONTENTS_TYPE_ALBUM], RECEIVE_DATA_NUM, totalCountArray[CONTENTS_TYPE_ALBUM], false);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                        }
                                    });
                                } else {
                                    adapter.addDataRenewal(bean.getData().getMusic_album_list_info());
                                    adapter.notifyDataSetChanged();
                                }

                                // An empty page sets the total to the loaded count, so the scroll
                                // listener's row-count test stops asking. Example: 150 rows loaded
                                // and an empty reply set the total to 150.
                                if (bean.getData().getMusic_album_list_info().length > 0) {
                                    startNoArray[CONTENTS_TYPE_ALBUM] += bean.getData().getMusic_album_list_info().length;
                                    totalCountArray[CONTENTS_TYPE_ALBUM] = bean.getData().getTotal_count();
                                } else {
                                    totalCountArray[CONTENTS_TYPE_ALBUM] = startNoArray[CONTENTS_TYPE_ALBUM];
                                }
                                Timber.d(" ---------------- totalCountArray[] = " + totalCountArray[CONTENTS_TYPE_ALBUM] + ", startNoArray[] = " + startNoArray[CONTENTS_TYPE_ALBUM]);
                            }
                        }
                    }
                }

                // Cleared on every response, even one missing data, so loading can resume.
                isRequesting = false;
                globalNaviActivity.hideProgressDialog();
            }

            @Override
            public void GetMusicAlbumListV2OnException(Exception ex) {
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;
                showError(ex);
            }

            @Override
            public void GetMusicAlbumListV2OnMaintenance(BaseResponseBean baseResponseBean) {
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;
                showMaintain(baseResponseBean);
            }
        });
        task.execute(get_music_album_list_V2);

        // The flag and the progress dialog are set after the task has started; each of the three
        // callbacks clears both.
        isRequesting = true;
        if (showProgressDialog) {
            globalNaviActivity.showProgressDialog(this.getString(R.string.search_result_server_progress));
        }
    }

    /**
     * pageNo is an item offset sent as start_no, not a page index; offset 0 drops the adapter and
     * resets the stored offset, so the response starts a new list.
     */
    public void getMusicMyPlaylistList(int pageNo, int pageSize, boolean showProgressDialog) {
        if (pageNo == 0) {
            myPlaylistListView.setAdapter(null);
            startNoArray[CONTENTS_TYPE_MY_PLAYLIST] = 0;
        }

        MusicMyPlaylistListRequestBean musicMyPlaylistListRequestBean = new MusicMyPlaylistListRequestBean();
        musicMyPlaylistListRequestBean.setCount(pageSize);
        musicMyPlaylistListRequestBean.setStart_no(pageNo);

        MusicMyPlaylistListTask task = new MusicMyPlaylistListTask();
        task.setListener(this);
        task.execute(musicMyPlaylistListRequestBean);

        isRequesting = true;
        if (showProgressDialog) {
            globalNaviActivity.showProgressDialog(this.getString(R.string.search_result_server_progress));
        }
    }

    /**
     * Same offset rules as getMusicMyPlaylistList, applied to the favorite list and its paging
     * slot.
     */
    public void getMusicFavoritePlaylistList(int pageNo, int pageSize, boolean showProgressDialog) {
        if (pageNo == 0) {
            favoritePlaylistListView.setAdapter(null);
            startNoArray[CONTENTS_TYPE_FAVORITE_PLAYLIST] = 0;
        }
        MusicFavoritePlaylistListRequestBean musicFavoritePlaylistListRequestBean = new MusicFavoritePlaylistListRequestBean();
        musicFavoritePlaylistListRequestBean.setStart_no(pageNo);
        musicFavoritePlaylistListRequestBean.setCount(pageSize);

        MusicFavoritePlaylistListTask musicFavoritePlaylistListTask = new MusicFavoritePlaylistListTask();
        musicFavoritePlaylistListTask.setListener(this);
        musicFavoritePlaylistListTask.execute(musicFavoritePlaylistListRequestBean);

        isRequesting = true;
        if (showProgressDialog) {
            globalNaviActivity.showProgressDialog(this.getString(R.string.search_result_server_progress));
        }
    }

    /**
     *　プレイリスト削除リクエスト
     * @param playlistId
     */
    public void deleteMyPlaylist(int playlistId) {
        // The reply goes to deleteMyPlaylistOnResponse, which removes the adapter's selected row.
        DeleteMyPlaylistRequestBean requestBean = new DeleteMyPlaylistRequestBean();
        requestBean.setPlaylist_id(playlistId);

        DeleteMyPlaylistTask task = new DeleteMyPlaylistTask();
        task.setListener(this);
        task.execute(requestBean);
        isRequesting = true;
        globalNaviActivity.showProgressDialog(getResources().getString(R.string.iab_check_subscription_progress));
    }

    /**
     * The reply goes to removePlaylistFromFavoriteOnResponse, which removes the adapter's selected
     * row from the favorite list.
     */
    public void removePlaylistFromFavorite(int playlistId) {
        RemovePlaylistFromFavoriteRequestBean requestBean = new RemovePlaylistFromFavoriteRequestBean();
        requestBean.setPlaylist_id(playlistId);

        RemovePlaylistFromFavoriteTask task = new RemovePlaylistFromFavoriteTask();
        task.setListener(this);
        task.execute(requestBean);

        isRequesting = true;
        globalNaviActivity.showProgressDialog(getResources().getString(R.string.iab_check_subscription_progress));
    }

    /**
     * The first response builds the adapter, scroll listener and empty-panel state; later pages
     * are appended, and the offset and total are updated as for the own list.
     */
    @Override
    public void musicFavoritePlaylistListOnResponse(MusicFavoritePlaylistListResponseBean bean) {
        if (bean != null) {
            if (bean.getData() != null) {
                if (bean.getData().getPlaylist_info() != null) {
                    MusicTopFavoritePlaylistAdapter adapter = (MusicTopFavoritePlaylistAdapter) favoritePlaylistListView.getAdapter();
                    if (adapter == null) {
                        MusicTopFavoritePlaylistAdapter adapter1 = new MusicTopFavoritePlaylistAdapter(globalNaviActivity, bean.getData().getPlaylist_info(), MusicTopFragment.this, ((TenantApplication) globalNaviActivity.getApplication()).getRequestQueue());
                        favoritePlaylistListView.setAdapter(adapter1);

                        favoritePlaylistListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                if (!isRequesting && totalItemCount != totalCountArray[CONTENTS_TYPE_FAVORITE_PLAYLIST]) {
                                    // Besides the row count, the stored offset is compared with
                                    // the total, so loading also stops once the offset reaches the
                                    // server count.
                                    if (startNoArray[CONTENTS_TYPE_FAVORITE_PLAYLIST] != totalCountArray[CONTENTS_TYPE_FAVORITE_PLAYLIST]) {
                                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                                            getMusicFavoritePlaylistList(startNoArray[CONTENTS_TYPE_FAVORITE_PLAYLIST], RECEIVE_DATA_NUM, false);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }
                        });

                        int dataNum = bean.getData().getPlaylist_info().length;
                        if (bean.getData().getPlaylist_info().length == 0) {
                            playlistNoDataLayout.setVisibility(View.VISIBLE);
                        } else if (dataNum > 0) {
                            playlistNoDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.addData(bean.getData().getPlaylist_info());
                        adapter.notifyDataSetChanged();
                    }
                    startNoArray[CONTENTS_TYPE_FAVORITE_PLAYLIST] += bean.getData().getPlaylist_info().length;
                    totalCountArray[CONTENTS_TYPE_FAVORITE_PLAYLIST] = bean.getData().getTotal_count();
                }
            }
        }

        isRequesting = false;
        globalNaviActivity.hideProgressDialog();
    }

    @Override
    public void musicFavoritePlaylistListOnException(Exception e) {
        globalNaviActivity.hideProgressDialog();
        isRequesting = false;
        showError(e);
    }

    @Override
    public void musicFavoritePlaylistListOnMentenance(BaseResponseBean bean) {
        globalNaviActivity.hideProgressDialog();
        isRequesting = false;
        showMaintain(bean);
    }

    /**
     * The row removed is the adapter's current selection, not one found through the reply's
     * playlist id; when the list becomes empty the empty panel is shown.
     */
    @Override
    public void deleteMyPlaylistOnResponse(DeleteMyPlaylistResponseBean bean) {
        if (bean != null) {
            if (bean.getData() != null) {
                bean.getData().getPlaylist_id();
            }
        }

        MusicTopMyPlaylistAdapter adapter = (MusicTopMyPlaylistAdapter) myPlaylistListView.getAdapter();
        adapter.removeSelectedItem();
        adapter.notifyDataSetChanged();

        if (adapter.getCountInner() == 0) {
            playlistNoDataLayout.setVisibility(View.VISIBLE);
        }

        isRequesting = false;
        globalNaviActivity.hideProgressDialog();
    }

    @Override
    public void deleteMyPlaylistOnException(Exception e) {
        isRequesting = false;
        showError(e);
        globalNaviActivity.hideProgressDialog();
    }

    @Override
    public void deleteMyPlaylistOnMentenance(BaseResponseBean bean) {
        isRequesting = false;
        showMaintain(bean);
        globalNaviActivity.hideProgressDialog();
    }

    @Override
    public void removePlaylistFromFavoriteOnResponse(RemovePlaylistFromFavoriteResponseBean bean) {
        if (bean != null) {
            if (bean.getData() != null) {
                bean.getData().getPlaylist_id();
            }
        }

        // The adapter's selected row is removed whatever the reply holds, and an empty result
        // shows the empty panel.
        MusicTopFavoritePlaylistAdapter adapter = (MusicTopFavoritePlaylistAdapter) favoritePlaylistListView.getAdapter();
        adapter.removeSelectedData();
        adapter.notifyDataSetChanged();

        globalNaviActivity.hideProgressDialog();

        if (adapter.getCountInner() == 0) {
            playlistNoDataLayout.setVisibility(View.VISIBLE);
        }

        isRequesting = false;
    }

    @Override
    public void removePlaylistFromFavoriteOnException(Exception e) {
        globalNaviActivity.hideProgressDialog();
        isRequesting = false;
        showError(e);
    }

    @Override
    public void removePlaylistFromFavoriteOnMentenance(BaseResponseBean bean) {
        globalNaviActivity.hideProgressDialog();
        isRequesting = false;
        showMaintain(bean);
    }

    /**
     * The row's root view id picks the branch; taps on a row with any other id do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int contentsId;
        // Album rows open the track list for the album's content id.
        int viewId = view.getId();
        if (viewId == R.id.music_album_list_root_layout) { // アルバム.
            music musicInfo = (music) parent.getAdapter().getItem(position);
            globalNaviActivity.startMyFragment(MusicTrackListFragment.createInstance(MusicTrackListFragment.REQUEST_TYPE_ALBUM, musicInfo.getContents_id()));
        } else if (viewId == R.id.music_my_playlist_root_layout) { // マイプレイリスト.
            MusicMyPlaylistListResponseBean.Music_playlist_info playlistInfo = (MusicMyPlaylistListResponseBean.Music_playlist_info) parent.getAdapter().getItem(position);
            contentsId = playlistInfo.getPlaylist_id();
            MusicTrackListFragment fragment = MusicTrackListFragment.createInstance(MusicTrackListFragment.REQUEST_TYPE_PLAYLIST, contentsId);
            // The target link lets the track list fragment report back under
            // REQUEST_CODE_MY_PLAYLIST, which reloads the own list from offset 0.
            fragment.setTargetFragment(this, REQUEST_CODE_MY_PLAYLIST);
            globalNaviActivity.startMyFragment(fragment);
        } else if (viewId == R.id.music_downloaded_list_root_layout) { // ダウンロード楽曲.
            // A downloaded row is wrapped as a one-track list and sent to the music service to
            // play from index 0; non-members get the subscription flow instead, and a
            // RemoteException is only printed.
            ConfirmDeliveryMusicTrackResponseBean.Music_album_info musicAlbumInfo = (ConfirmDeliveryMusicTrackResponseBean.Music_album_info) parent.getAdapter().getItem(position);
            ParcelableSFSMusicMetaDataBean metaData = new ParcelableSFSMusicMetaDataBean(musicAlbumInfo);
            List<ParcelableSFSMusicMetaDataBean> list = new ArrayList<ParcelableSFSMusicMetaDataBean>();
            list.add(metaData);
            if(SubscriptionUtil.isMember(mbtc)) {
                try {
                    musicBinderService.sendTrackListDataAndRequestPlay(list, 0, -1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                navigateToSubscriptionFlowActivity();
            }
        }
    }

    /**
     * 購読へ進む
     */
    private void navigateToSubscriptionFlowActivity(){
        // Starts the billing module's subscription flow; a progress dialog covers the subscription
        // check, and after a successful purchase the activity passed back, if any, is finished.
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
            public void onPurchaseSucceeded(@Nullable Activity activity) {
                Timber.d("onPurchaseSucceeded");

                if (activity != null) {
                    activity.finish();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_SELECT_GENRE: //ジャンル選択
                 /**
                 * 選択したジャンルを更新する
                 */
                Parcelable[] infos = data.getParcelableArrayExtra("PARAM_MUSIC_GENRE_INFOS");
                // names is filled in the same order as infos, so the single-genre case can show
                // names[0].
                String[] names = new String[infos.length];
                genreList.clear();
                for (int i = 0; i < infos.length; i++) {
                    ParcelableMusicGenreDataBean bean = (ParcelableMusicGenreDataBean) infos[i];
                    names[i] = bean.getGenre_nm();
                    genreList.add(bean);
                }

                // Label rule: no genres shows the default text, two or more show the
                // multiple-selection text, exactly one shows its name.
                if (infos.length == 0) {
                    selectGenreTextView.setText(getResources().getString(R.string.music_album_genre_default));
                } else if (names.length > 1) {
                    selectGenreTextView.setText(getResources().getString(R.string.music_album_genre_multi_selected));
                } else {
                    selectGenreTextView.setText(names[0]);
                }

                // Album paging restarts: the rows are cleared and both counters set to 0 before
                // the reload with pageNo -1.
                if (albumListView.getAdapter() != null) {
                    ((MusicTopAlbumAdapter) albumListView.getAdapter()).clearData();
                }
                startNoArray[CONTENTS_TYPE_ALBUM] = 0;
                totalCountArray[CONTENTS_TYPE_ALBUM] = 0;
                getMusicAlbumListRenewal(genreList, -1, RECEIVE_DATA_NUM, -1, true);
                break;
            case REQUEST_CODE_ALBUM: //アルバム
                // pageNo -1 passes the end-of-list guard but does not clear the rows already
                // shown.
                getMusicAlbumListRenewal(genreList, -1, RECEIVE_DATA_NUM, -1, true);
                break;
            case REQUEST_CODE_MY_PLAYLIST: //マイプレイリスト
                // Both playlist result codes reload the own list from offset 0 with a first page
                // of 10 rows.
                getMusicMyPlaylistList(0, 10, true);
                break;
            case REQUEST_CODE_EDIT_PLAYLIST: //プレイリスト編集
                getMusicMyPlaylistList(0, 10, true);
                break;
        }
    }

    @Override
    public int getActiveGlobalNaviButtonId() {
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }

    /**
     * Playback service callbacks declared by the base fragment; this screen takes no action on any
     * of them.
     */
    @Override
    protected void onMusicPlayServiceReconnected(IMusicBinderService binderService) {

    }

    @Override
    protected void onMusicPlayServiceConnected(ComponentName name, IBinder service, IMusicBinderService binderService) {

    }

    @Override
    protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean playedTrackInfo) {

    }

    @Override
    protected void onMusicPause(ParcelableSFSMusicMetaDataBean playedTrackInfo) {

    }

    @Override
    protected void onMusicResume(ParcelableSFSMusicMetaDataBean playedTrackInfo) {

    }

    @Override
    protected void viewList(String contentsId) {

    }

    @Override
    protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean statusInfo) {

    }

    @Override
    protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean statusInfo) {

    }

    @Override
    protected void onReceiveMessage(int msg) {

    }
}
