/*
 * Builds a new playlist or edits an existing one, depending on the REQUEST_TYPE extra that one of
 * the two createIntent overloads puts in the launching intent. onCreate reads that extra and
 * starts one async load: album detail for a single starting track in create mode, or the saved
 * playlist in edit mode. The listener callbacks then fill the sortable list's adapter and, in edit
 * mode, the title and caption fields. Tracks are added from the album selection screen through
 * onActivityResult, removed through the adapter's delete callback, and reordered by DragListener.
 * The action-bar button reads the fields and the adapter's track IDs, validates them, and sends a
 * register or update request; a response to either sets RESULT_OK and finishes.
 */
package com.brinoren.sfs.tenant.module.music.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.MusicAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicPlaylistDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.request.UpdateMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.bean.response.UpdateMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.task.MusicAlbumDetailTask;
import com.brinoren.sfs.libapi.task.MusicPlaylistDetailTask;
import com.brinoren.sfs.libapi.task.RegistMyPlaylistTask;
import com.brinoren.sfs.libapi.task.UpdateMyPlaylistTask;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicPlaylistDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistMyPlaylistTaskListener;
import com.brinoren.sfs.libapi.task.listener.UpdateMyPlaylistTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.MusicBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.adapter.MusicCreatePlaylistAdapter;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;
import com.brinoren.sfs.tenant.module.music.view.SortableListView;

import java.util.ArrayList;

/**
 * プレイリスト作成画面
 */
public class MusicCreatePlaylistActivity extends MusicBaseActivity
implements
        MusicAlbumDetailTaskListener, RegistMyPlaylistTaskListener, MusicCreatePlaylistAdapter.MusicCreatePlaylistItemListener,
        MusicPlaylistDetailTaskListener, UpdateMyPlaylistTaskListener {

    /**
     * onCreate reads this with a default of -1, so an intent without it matches neither mode:
     * nothing is loaded and the action-bar button sends nothing.
     */
    public static final String REQUEST_TYPE = "REQUEST_TYPE"; // Activityを起動する際に渡す遷移元画面タイプ指定のKey

    /**
     * Create mode: onCreate loads album detail from the passed album and track IDs, and the
     * action-bar button calls the register API.
     */
    public static final int REQUEST_TYPE_CREATE_PLAYLIST = 0;// プレイリスト作成画面から遷移した場合のタイプ
    /**
     * Edit mode: onCreate loads the playlist named by PARAM_PLAYLIST_ID, and the action-bar button
     * calls the update API with playlistId.
     */
    public static final int REQUEST_TYPE_EDIT_PLAYLIST = 1; // プレイリスト編集画面から遷移した場合のタイプ


    public static final String PARAM_PLAYLIST_DATA = "PARAM_PLAYLIST_DATA";// 渡されるパラメーターのKey

    /**
     * Read back in onCreate with a default of -1 when the extra is absent.
     */
    public static final String PARAM_PLAYLIST_ID = "PARAM_PLAYLIST_ID"; // プレイリストの編集時に渡されるプレイリストIDのキー

    /**
     * Obtained in findViews; its adapter is set in setListeners, and the adapter's order is the
     * order of the track IDs that are sent.
     */
    private SortableListView addTrackList;
    private EditText titleEditText;         // プレイリスト名入力欄
    private EditText captionEditText;       // キャプション入力欄
    /**
     * Both IDs come from the literal extra keys set in the first createIntent, default to -1, and
     * go straight into the album detail request.
     */
    private int recvAlbumContentsId;        // 渡されたアルバムのコンテンツID
    private int recvTrackContentsId;        // 渡された楽曲のコンテンツID
    /**
     * Holds REQUEST_TYPE_CREATE_PLAYLIST, REQUEST_TYPE_EDIT_PLAYLIST, or -1 when the extra was
     * missing.
     */
    private int requestType;                // アクティビティの遷移タイプ
    /**
     * Set only in edit mode; updateMyPlaylist sends this field, not a parameter.
     */
    private int playlistId;                // プレイリストのコンテンツID(編集時のみ)

    /**
     * 選択されている楽曲の中でドラッグ中の楽曲の位置(-1の場合はドラッグ中の楽曲が無い事を示す)
     */
    int mDraggingPosition = -1;

    /**
     * onActivityResult matches this code before it reads the selected tracks.
     */
    private static final int REQUEST_CODE_SELECT_ALBUM = 100; //アルバムを選択するためのアクティビティ

    /**
     * Set to true when the album-detail, playlist-detail or register request starts, and cleared
     * by the task callbacks; the create-mode button returns early while it is true.
     */
    boolean isRequesting;

    /**
     * プレイリスト作成画面から遷移する場合に使用されるintentを生成する
     */
    public static Intent createIntent(final Context context, final int album_contents_id, final int track_contents_id ) {
        // Create-mode intent: the album and track IDs use literal keys that onCreate reads with
        // the same strings.
        final Intent intent = new Intent(context, MusicCreatePlaylistActivity.class);
        // RequestTypeが渡されるが、これがないと動きがおかしくなります
        intent.putExtra(MusicCreatePlaylistActivity.REQUEST_TYPE, MusicCreatePlaylistActivity.REQUEST_TYPE_CREATE_PLAYLIST);
        intent.putExtra("PARAM_ALBUM_CONTENTS_ID", album_contents_id);
        intent.putExtra("PARAM_TRACK_CONTENTS_ID", track_contents_id);
        return intent;
    }

    /**
     * Edit-mode intent: only the playlist ID is passed, and its details are fetched from the API
     * in onCreate.
     */
    public static Intent createIntent(final Context context, final int playlist_id ) {
        final Intent intent = new Intent(context, MusicCreatePlaylistActivity.class);
        // RequestTypeが渡されるが、これがないと動きがおかしくなります
        intent.putExtra(MusicCreatePlaylistActivity.REQUEST_TYPE, MusicCreatePlaylistActivity.REQUEST_TYPE_EDIT_PLAYLIST);
        // プレイリストIDを渡す
        intent.putExtra(MusicCreatePlaylistActivity.PARAM_PLAYLIST_ID, playlist_id);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) // アクションバーにメニューアイテムを追加
    {
        // The item gets a custom action view, so taps are handled by the click listener set on
        // that view below.
        final MenuItem createMenuItem = menu.add(0, R.id.fanfeed_menu_btn_activity, 0,getString(R.string.music_menu_create_playlist_title));
        createMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        createMenuItem.setActionView(R.layout.view_module_music_menu_create_playlist);
        final View createMenuView = createMenuItem.getActionView();
        createMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Title and caption are read at tap time, so the request carries whatever is in
                // the fields at that moment.
                final String title = titleEditText.getText().toString();
                final String caption = captionEditText.getText().toString();

                // Assumes setListeners has already installed a MusicCreatePlaylistAdapter on the
                // list.
                final MusicCreatePlaylistAdapter adapter = (MusicCreatePlaylistAdapter)addTrackList.getAdapter();

                final ArrayList<AddTrackData> data = adapter.getTrackList();

                // When the adapter returns no list, the tap does nothing and shows no toast.
                if (data != null){
                    final ArrayList<Integer> trackIdList = new ArrayList<Integer>();
                    for (AddTrackData trackData:data){
                        // IDs are kept as strings in AddTrackData; this file builds them with
                        // Integer.toString, and a non-numeric ID would make parseInt throw
                        // NumberFormatException.
                        trackIdList.add(Integer.parseInt(trackData.getContentsId()));
                    }
                    // 入力情報に不足が無いかチェック
                    if (!checkInputData(title, caption, trackIdList)){
                        // checkInputData has already shown the matching toast, so the tap just
                        // ends.
                        return;
                    }
                    // Any requestType other than the two constants, such as -1, sends no request.
                    if (requestType == REQUEST_TYPE_CREATE_PLAYLIST){
                        // While a request is in flight (for example, the initial album detail
                        // load), tapping again sends no second registration.
                        if (isRequesting){
                            return;
                        }
                        // プレイリストの登録API実行
                        registMyPlaylist(title, caption, trackIdList);
                    }else if (requestType == REQUEST_TYPE_EDIT_PLAYLIST){
                        // プレイリストの更新APIを実行
                        updateMyPlaylist(title, caption, trackIdList);
                    }
                }
            }
        });


        // Returning true makes the menu, and with it the action view, visible.
        return true;
    }
    /**
     * 初期化処理
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The order matters: findViews must run before setListeners, because setListeners attaches
        // the adapter to addTrackList. Both must run before the load starts so the callbacks find
        // an adapter.
        super.onCreate(savedInstanceState);
        // アクションバー
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getString(R.string.module_name_music));

        // レイアウトの設定
        setContentView(R.layout.activity_module_music_create_playlist);
        // 画面のパーツを設定
        findViews();
        // リスナーの設定
        setListeners();

        final Intent i = getIntent();
        if (i != null) {
            // A missing extra gives -1, which skips both branches below.
            requestType = i.getIntExtra(REQUEST_TYPE, -1);
            // Create mode starts from one track: both IDs go into the album request, and
            // musicAlbumDetailOnResponse adds a row only when exactly one track comes back.
            if (requestType == REQUEST_TYPE_CREATE_PLAYLIST){
                // プレイリストの作成処理(項目に初期値が入っている状態)
                // 遷移元から渡されたアルバムのコンテンツIDを元にアルバム情報を取得して追加する
                recvAlbumContentsId = i.getIntExtra("PARAM_ALBUM_CONTENTS_ID", -1); // 該当のアルバムの楽曲が含まれるアルバムのID
                recvTrackContentsId = i.getIntExtra("PARAM_TRACK_CONTENTS_ID", -1); // 該当の楽曲ID
                // 追加するアルバム詳細を取得
                //※ネットワークアクセスが必要なため、AsyncTask実行後にリストにセットする
                getMusicAlbumDetail(recvAlbumContentsId, recvTrackContentsId, true);
            }else if (requestType == REQUEST_TYPE_EDIT_PLAYLIST){

                // プレイリストの編集処理
                // 値を受け取る
                playlistId = i.getIntExtra(PARAM_PLAYLIST_ID, -1);

                // プレイリストID指定でAPIから既存のプレイリスト情報を取得する
                getMusicPlaylistDetail(playlistId, true);
            }
        }
    }

    /**
     * 画面のパーツを取得
     */
    private void findViews() {
        // The casts expect these exact widget types in the layout set just before.
        this.titleEditText = (EditText)this.findViewById(R.id.music_create_playlist_title_editText);
        this.captionEditText = (EditText)this.findViewById(R.id.music_create_playlist_caption_editText);
        this.addTrackList = (SortableListView)this.findViewById(R.id.music_create_add_track_list_listView);
        // DragListener reorders the adapter's items and tracks mDraggingPosition during drag
        // sorting.
        this.addTrackList.setDragListener(new DragListener());
        this.addTrackList.setSortable(true);
    }

    /**
     *
     * リスナーの設定
     */
    private void setListeners() {
        // The adapter starts empty (a zero-length array). It receives this activity as its item
        // listener, so delete taps arrive at deleteTrackImageOnClickListener, and it shares the
        // application's request queue.
        this.addTrackList.setAdapter(new MusicCreatePlaylistAdapter(this.getApplicationContext(), new AddTrackData[0], this,  ((TenantApplication) getApplication()).getRequestQueue()));

        // 楽曲追加ボタン
        findViewById(R.id.music_create_add_track).setOnClickListener(new View.OnClickListener() {
            // Both add buttons open the same selection screen with the same request code, so their
            // results are handled identically.
            @Override
            public void onClick(View v) {
                // アルバム選択画面へ遷移する
                startActivityForResult(new Intent(getApplicationContext(), MusicSelectAlbumActivity.class), REQUEST_CODE_SELECT_ALBUM);
            }
        });

        // 楽曲追加ボタン (音符)
        findViewById(R.id.music_create_playlist_add_track_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // アルバム選択画面へ遷移する
                startActivityForResult(new Intent(getApplicationContext(), MusicSelectAlbumActivity.class), REQUEST_CODE_SELECT_ALBUM);
            }
        });
    }

    //------------------------------------------------------
    // 既存のプレイリストの情報を取得
    //------------------------------------------------------
    private void getMusicPlaylistDetail(final int playlistId, final boolean showProgress) {
        // The task reports back through the musicPlaylistDetailOn* callbacks of this activity.
        final MusicPlaylistDetailRequestBean request = new MusicPlaylistDetailRequestBean();
        request.setPlaylist_id(playlistId);

        final MusicPlaylistDetailTask task = new MusicPlaylistDetailTask();
        task.setListener(this);
        // execute returns at once; the data arrives later in musicPlaylistDetailOnResponse.
        task.execute(request);
        isRequesting = true;
    }

    //------------------------------------------------------
    // アルバムの情報を取得
    //------------------------------------------------------
    private void getMusicAlbumDetail(final int album_contents_id, final int track_contents_id, final boolean showProgress) {

        final MusicAlbumDetailRequestBean request = new MusicAlbumDetailRequestBean();
        request.setAlbum_contents_id(album_contents_id);
        request.setTrack_contents_id(track_contents_id);

        // Results come back through musicAlbumDetailOnResponse, OnException or OnMentenance, and
        // each of them hides the dialog shown below.
        final MusicAlbumDetailTask task = new MusicAlbumDetailTask();
        task.setListener(this);
        task.execute(request);
        isRequesting = true;

        isRequesting = true;
        // onCreate passes true, so the first load shows a progress dialog until a callback
        // arrives.
        if (showProgress) {
            showProgressDialog(getString(R.string.search_result_server_progress));
        }
    }

    //------------------------------------------------------
    // プレイリスト登録APIを実行
    //------------------------------------------------------
    private void registMyPlaylist(final String title, final String caption, ArrayList<Integer> trackIdArray){
        final RegistMyPlaylistRequestBean request = new RegistMyPlaylistRequestBean();
        request.setTitle(title);
        request.setCaption(caption);
        // Track IDs are sent as an Integer array in the list's current order, which the user may
        // have changed by dragging.
        request.setTrack_id_list(trackIdArray.toArray(new Integer[0]));

        // プレイリスト登録APIを実行
        final RegistMyPlaylistTask task = new RegistMyPlaylistTask();
        task.setListener(this);
        task.execute(request);
        isRequesting = true;
    }


    /**
     * Uses the playlistId field, which onCreate sets only in edit mode, and the same title,
     * caption and ordered track IDs as registration.
     */
    private void updateMyPlaylist(final String title, final String caption, ArrayList<Integer> trackIdArray){
        final UpdateMyPlaylistRequestBean request = new UpdateMyPlaylistRequestBean();
        request.setPlaylist_id(playlistId);
        request.setTitle(title);
        request.setCaption(caption);
        request.setTrack_id_list(trackIdArray.toArray(new Integer[0]));

        final UpdateMyPlaylistTask task = new UpdateMyPlaylistTask();
        task.setListener(this);
        // Results come back through the updateMyPlaylistOn* callbacks.
        task.execute(request);
    }


    //****************************************************************
    // インプットチェック
    // 作成または編集画面から呼び出された場合にそれぞれの処理で必要なインプットデータが揃っているかどうかをチェックする。
    //****************************************************************
    private boolean checkInputData(final String title, final String caption, final ArrayList<Integer> trackIdList){
        // タイトルの入力チェック
        if (title == null || title.isEmpty()){
            // The check is on length only, so a title of two spaces ("  ", length 2) passes.
            Toast.makeText(getApplicationContext(), R.string.music_create_playlist_title_error_toast, Toast.LENGTH_SHORT).show();
            return false;
        }
        // キャプションのチェック（必須チェックは実施しない）

        // 追加された楽曲があるかのチェック
        if (trackIdList == null || trackIdList.size() == 0){
            // At least one track is required; the caption needs no check and may be empty.
            Toast.makeText(getApplicationContext(), R.string.music_create_playlist_track_error_toast, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Reached only when the title is non-empty and at least one track ID is present.
        return true;
    }

    @Override
    public void musicAlbumDetailOnResponse(final MusicAlbumDetailResponseBean response) {
        // 新しいアルバム情報
        if (response != null && response.getData() != null && response.getData().getAlbum_detail_info() != null){
            // 新しい楽曲情報
            final MusicPlaylistDetailResponseBean.Music_track_detail_info[] tracks = response.getData().getAlbum_detail_info().getTrack_info();
            // Zero tracks or several tracks in the response add nothing to the list.
            if (tracks != null && tracks.length == 1){

                // Arguments in order: the track ID as a string, the small image URL, the album
                // title, and the track title.
                final AddTrackData trackData = new AddTrackData(Integer.toString(tracks[0].getContents_id()), tracks[0].getImage_small_url(), response.getData().getAlbum_detail_info().getTitle(), tracks[0].getTitle());
                final MusicCreatePlaylistAdapter adapter = (MusicCreatePlaylistAdapter)addTrackList.getAdapter();
                adapter.addData(trackData);
            }
        }

        // 新しく追加された場合は登録ボタンの押下時に登録APIを実行する
        isRequesting = false;
        // The flag and the dialog are cleared whether or not a track was added.
        hideProgressDialog();
    }
    @Override
    public void musicAlbumDetailOnException(final Exception e) {
        // showError and showMaintain come from the base activity; each failure path also clears
        // isRequesting so a later tap can send.
        hideProgressDialog();

        isRequesting = false;
        showError(e);
    }
    @Override
    public void musicAlbumDetailOnMentenance(final BaseResponseBean response) {
        hideProgressDialog();
        isRequesting = false;
        showMaintain(response);
    }
    @Override
    public void registMyPlaylistOnResponse(final RegistMyPlaylistResponseBean response) {
        // プレイリスト登録APIからのレスポンス
        if (response != null && response.getData() != null){
            response.getData().getPlaylist_id();
        }

        // Whatever the response contains, the screen reports RESULT_OK and closes.
        isRequesting = false;
        hideProgressDialog();


        // FIXME: 登録成功したかチェックする必要あり
        // アクティビティを終了する（呼び出し元の画面のリストを更新する）
        setResult(Activity.RESULT_OK);
        // RESULT_OK signals the calling screen that it can refresh its list.
        finish();
    }
    @Override
    public void registMyPlaylistOnException(final Exception e) {
        hideProgressDialog();
        isRequesting = false;

        showError(e);
    }
    @Override
    public void registMyPlaylistOnMentenance(final BaseResponseBean response) {
        hideProgressDialog();
        isRequesting = false;
        showMaintain(response);
    }
    //****************************************************************
    // 楽曲選択画面からの結果を受け取るメソッド
    //****************************************************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //OKボタン以外は処理を行わずそのままリターン
        if (resultCode != Activity.RESULT_OK)
            return;

        // Cancelled results return earlier; only the album-selection request code is handled.
        if(requestCode == REQUEST_CODE_SELECT_ALBUM) {   // アルバム選択画面
            if (data == null)
                return;

            final ArrayList<String> trackIdAry = data.getStringArrayListExtra("PARAM_TRACK_CONTENTS_ID");
            final ArrayList<String> trackTitleAry = data.getStringArrayListExtra("PARAM_TRACK_TITLE");

            // The selection screen returns its chosen tracks as a parcelable list under this key,
            // and the adapter receives that list as is.
            final ArrayList<AddTrackData> trackData = data.getParcelableArrayListExtra("ADD_TRACK_DATA");
            final MusicCreatePlaylistAdapter adapter = (MusicCreatePlaylistAdapter)addTrackList.getAdapter();
            adapter.addSelectedTrackData(trackData);
        }
    }

    /**
     * The adapter removes the row at the given position, then notifyDataSetChanged redraws the
     * list.
     */
    @Override
    public void deleteTrackImageOnClickListener(int position) {
        ((MusicCreatePlaylistAdapter)this.addTrackList.getAdapter()).removeData(position);
        ((MusicCreatePlaylistAdapter)this.addTrackList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void resetViewDeleteMenu(int position) {
        // 今のところなにもしない可
    }

    @Override
    public void musicPlaylistDetailOnResponse(final MusicPlaylistDetailResponseBean response) {

        // Each nested level is checked for null before use; if any is null, no fields or rows are
        // filled.
        if (response != null && response.getData() != null && response.getData().getPlaylist_info() != null){
            final MusicPlaylistDetailResponseBean.Music_album_info[] playlistArray = response.getData().getPlaylist_info().getPlaylist();


            // ListViewのアダプターを取得する
            final MusicCreatePlaylistAdapter adapter = (MusicCreatePlaylistAdapter)this.addTrackList.getAdapter();

            // Each playlist entry becomes one AddTrackData, in the order returned. The entry's own
            // title is used as the album title, and its track_info supplies the ID, image and
            // track title.
            if (addTrackList.getAdapter() != null){
                final ArrayList<AddTrackData> dataArray = new ArrayList<>();
                // 1つずつアダプタに追加する
                for (final MusicPlaylistDetailResponseBean.Music_album_info playlist : playlistArray){

                    dataArray.add(new AddTrackData(Integer.toString(playlist.getTrack_info().getContents_id()), playlist.getTrack_info().getImage_small_url(), playlist.getTitle(), playlist.getTrack_info().getTitle()));
                }
                // Existing title and caption are placed in the fields so the user edits them
                // rather than retyping.
                this.titleEditText.setText(response.getData().getPlaylist_info().getTitle());
                this.captionEditText.setText(response.getData().getPlaylist_info().getCaption());

                ((MusicCreatePlaylistAdapter)this.addTrackList.getAdapter()).addSelectedTrackData(dataArray);
                ((MusicCreatePlaylistAdapter)this.addTrackList.getAdapter()).notifyDataSetChanged();
            }
        }
    }
    /**
     * A failed load leaves the fields and list empty; the error display comes from the base class.
     */
    @Override
    public void musicPlaylistDetailOnException(final Exception e) {
        isRequesting = false;
        showError(e);
    }
    @Override
    public void musicPlaylistDetailOnMentenance(final BaseResponseBean response) {
        isRequesting = false;
        showMaintain(response);
    }

    /**
     * The response body is not checked: the screen reports RESULT_OK and closes, the same as after
     * registration.
     */
    @Override
    public void updateMyPlaylistOnResponse(final UpdateMyPlaylistResponseBean response) {
        // プレイリスト編集APIの実行結果の取得
        if (response != null && response.getData() != null){
            response.getData().getPlaylist_id();
        }

        isRequesting = false;
        // アクティビティを終了する（呼び出し元の画面のリストを更新する）
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The screen stays open after an error, so the user can tap the button again.
     */
    @Override
    public void updateMyPlaylistOnException(final Exception e) {
        isRequesting = false;
        showError(e);
    }

    @Override
    public void updateMyPlaylistOnMentenance(final BaseResponseBean response) {
        isRequesting = false;
        showMaintain(response);
    }
    /**
     * MusicBaseActivity.viewList の実装(未使用)
     */
    @Override
    protected void viewList(String parameter) {
    }

    /**
     * MusicBaseActivity.onMusicPlayServiceConnected の実装(未使用)
     */
    @Override
    protected void onMusicPlayServiceConnected(ComponentName name, IBinder service, IMusicBinderService binderService) {
    }

    /**
     * MusicBaseActivity.onMusicPlayServiceReconnected の実装(未使用)
     */
    @Override
    protected void onMusicPlayServiceReconnected(IMusicBinderService binderService) {
    }

    /**
     * MusicBaseActivity.onMusicPrepare の実装(未使用)
     */
    @Override
    protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean metadata) {
    }

    /**
     * MusicBaseActivity.onMusicResume の実装(未使用)
     */
    @Override
    protected void onMusicResume(ParcelableSFSMusicMetaDataBean m) {

    }

    /**
     * MusicBaseActivity.onMusicPause の実装(未使用)
     */
    @Override
    protected void onMusicPause(ParcelableSFSMusicMetaDataBean m) {
    }

    /**
     * MusicBaseActivity.onMusicNotifyProgress の実装(未使用)
     */
    @Override
    protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean metadata) {
    }

    /**
     * MusicBaseActivity.onMusicPlayEnd の実装(未使用)
     */
    @Override
    protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean metadata) {
    }

    /*
   * ドラッグソート時の並び替え
   */
    class DragListener extends SortableListView.SimpleDragListener {
        /**
         * The dragged row's position is recorded, and invalidateViews redraws the visible rows.
         */
        @Override
        public int onStartDrag(int position) {
            mDraggingPosition = position;
            addTrackList.invalidateViews();
            return position;
        }

        @Override
        public int onDuringDrag(int positionFrom, int positionTo) {
            // Negative positions, or no change of position, leave the order as it is and keep the
            // drag at positionFrom.
            if (positionFrom < 0 || positionTo < 0 || positionFrom == positionTo) {
                return positionFrom;
            }

            MusicCreatePlaylistAdapter adapter = (MusicCreatePlaylistAdapter) addTrackList.getAdapter();
            // 移動：移動位置指定で移動効果を出す
            if (positionFrom < positionTo) {
                // Moving down: the item at positionFrom is saved, adjacent pairs are swapped, then
                // the saved item is written at positionTo. For example, 1→3 calls
                // swapTrackData(1,2), swapTrackData(2,3), then setTrackDataAt(3, saved).
                AddTrackData toTrack = (AddTrackData) adapter.getItemInner(positionFrom);
                for (int i = positionFrom; i < positionTo; i++) {
                    adapter.swapTrackData(i, i + 1);
                }
                adapter.setTrackDataAt(positionTo, toTrack);
            }
            else if (positionFrom > positionTo) {
                // Moving up mirrors this: 3→1 calls swapTrackData(3,2), swapTrackData(2,1), then
                // setTrackDataAt(1, saved).
                AddTrackData toTrack = (AddTrackData) adapter.getItemInner(positionFrom);
                for (int i = positionFrom; i > positionTo; i--) {
                    adapter.swapTrackData(i, i - 1);
                }
                adapter.setTrackDataAt(positionTo, toTrack);
            }

            // The dragged item now sits at positionTo, so the tracked position follows it and is
            // returned.
            mDraggingPosition = positionTo;
            addTrackList.invalidateViews();
            return positionTo;
        }

        @Override
        public boolean onStopDrag(int startPosition, int positionTo) {

            // -1 marks that no row is being dragged; the return value comes from
            // SimpleDragListener.
            mDraggingPosition = -1;
            addTrackList.invalidateViews();

            return super.onStopDrag(startPosition, positionTo);
        }
    }

}
