/*
 * Runs a screen that creates a new playlist or edits an existing one, chosen by the REQUEST_TYPE
 * extra set by one of the two createIntent factories. In create mode, onCreate fetches album
 * detail and seeds the list with the returned track. In edit mode, it fetches playlist detail and
 * fills the title, caption and tracks. The user reorders tracks by dragging (DragListener mirrors
 * each step into the adapter), adds tracks through the album selection screen and removes them
 * through the adapter's delete callback. The menu action validates the input and sends a register
 * or update request, and a successful response ends the screen with RESULT_OK.
 */
package com.brinoren.sfs.tenant.module.music.activity.renewal;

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
import com.brinoren.sfs.tenant.module.base.activity.renewal.MusicBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.adapter.MusicCreatePlaylistAdapter;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;
import com.brinoren.sfs.tenant.module.music.view.SortableListView;

import java.util.ArrayList;

public class MusicCreatePlaylistActivity extends MusicBaseActivity implements MusicAlbumDetailTaskListener, RegistMyPlaylistTaskListener, MusicCreatePlaylistAdapter.MusicCreatePlaylistItemListener, MusicPlaylistDetailTaskListener, UpdateMyPlaylistTaskListener {


  /**
   * Keeps the adapter's order in step with the drag gestures of the SortableListView, records the
   * dragged row in mDraggingPosition and redraws the rows after each change.
   */
  class DragListener extends SortableListView.SimpleDragListener {

    @Override
    public int onStartDrag(int itemIndex) {
      // The drag starts where the touched row is, so the same index is returned as the current
      // position.
      mDraggingPosition = itemIndex;
      addTrackList.invalidateViews();
      return itemIndex;
    }

    @Override
    public int onDuringDrag(int currentPosition, int nextPosition) {
      int from = currentPosition;
      int to = nextPosition;

      // A negative position or an unchanged one makes no change and hands currentPosition back as
      // is.
      if (from >= 0 && to >= 0 && from != to) {
        MusicCreatePlaylistAdapter adapter = (MusicCreatePlaylistAdapter) addTrackList.getAdapter();

        // Moving down carries the item one place per step by swapping neighbours i and i+1. For
        // example, with from=1 and to=3 it calls swap(1,2) and then swap(2,3). draggedItem is read
        // before the loop and written at to afterwards.
        if (from < to) {
          AddTrackData draggedItem = (AddTrackData) adapter.getItemInner(from);
          int i = from;
          while (i < to) {
            int nextItem = i + 1;
            adapter.swapTrackData(i, nextItem);
            i = nextItem;
          }
          adapter.setTrackDataAt(to, draggedItem);
        } else {
          // Moving up mirrors the downward case with neighbours i and i-1. For example, with
          // from=3 and to=1 it calls swap(3,2) and then swap(2,1), then writes the item at index
          // 1.
          if (from > to) {
            AddTrackData draggedItem = (AddTrackData) adapter.getItemInner(from);
            int i = from;
            while (i > to) {
              int prevItem = i - 1;
              adapter.swapTrackData(i, prevItem);
              i = prevItem;
            }
            adapter.setTrackDataAt(to, draggedItem);
          }
        }

        // Returning the new index makes the next onDuringDrag call start from where the item now
        // sits, not from where the drag began.
        currentPosition = to;
        mDraggingPosition = currentPosition;
        addTrackList.invalidateViews();
      }

      return currentPosition;
    }

    @Override
    public boolean onStopDrag(int currentPosition, int nextPosition) {
      // A value of -1 means no drag is in progress, the same as the field's starting value, and
      // the views are redrawn to clear the dragged state.
      mDraggingPosition = -1;
      addTrackList.invalidateViews();

      return super.onStopDrag(currentPosition, nextPosition);
    }
  }
  /**
   * Index of the row being dragged, or -1 when there is no drag. It is written only by
   * DragListener.
   */
  int mDraggingPosition = -1;

  /**
   * Request code for the album selection screen. onActivityResult acts only on results that carry
   * this code.
   */
  private static final int REQUEST_CODE_SELECT_ALBUM = 100;


  /**
   * Intent extra key for the mode. onCreate reads it with a default of -1, which matches neither
   * mode, so nothing is loaded and the save action sends nothing.
   */
  public static final String REQUEST_TYPE = "REQUEST_TYPE";
  public static final int REQUEST_TYPE_CREATE_PLAYLIST = 0;
  public static final int REQUEST_TYPE_EDIT_PLAYLIST = 1;


  /**
   * Extra keys read by onCreate. The create-mode ids and the edit-mode playlist id travel under
   * different keys.
   */
  public static final String PARAM_ALBUM_CONTENTS_ID = "PARAM_ALBUM_CONTENTS_ID";
  public static final String PARAM_TRACK_CONTENTS_ID = "PARAM_TRACK_CONTENTS_ID";
  public static final String PARAM_PLAYLIST_DATA = "PARAM_PLAYLIST_DATA";
  public static final String PARAM_PLAYLIST_ID = "PARAM_PLAYLIST_ID";

  /**
   * Ids read from the intent in onCreate. playlistId is later sent by updateMyPlaylist, so edit
   * mode depends on it being set there.
   */
  private int recvAlbumContentsId;
  private int recvTrackContentsId;
  private int playlistId;

  /**
   * Builds a create-mode intent. The album and track ids pick the track that first fills the list.
   */
  public static Intent createIntent(Context context, int albumContentsId, int trackContentsId) {

    final Intent intent = new Intent(context, MusicCreatePlaylistActivity.class);
    intent.putExtra(REQUEST_TYPE, REQUEST_TYPE_CREATE_PLAYLIST);
    intent.putExtra(PARAM_ALBUM_CONTENTS_ID, albumContentsId);
    intent.putExtra(PARAM_TRACK_CONTENTS_ID, trackContentsId);
    return intent;
  }

  /**
   * Builds an edit-mode intent. The playlist id drives both the detail fetch and the later update
   * request.
   */
  public static Intent createIntent(Context context, int playlistId) {

    final Intent intent = new Intent(context, MusicCreatePlaylistActivity.class);
    intent.putExtra(REQUEST_TYPE, REQUEST_TYPE_EDIT_PLAYLIST);
    intent.putExtra(PARAM_PLAYLIST_ID, playlistId);
    return intent;
  }

  /**
   * Chooses both the loading path in onCreate and whether the save action registers or updates.
   */
  private int requestType;

  private EditText titleEditText;
  private EditText captionEditText;
  private SortableListView addTrackList;

  /**
   * Set to true when a detail fetch starts. It is set back to false in the album, register and
   * update callbacks and in the error and maintenance callbacks of the playlist fetch.
   */
  boolean isRequesting;

  @SuppressWarnings("deprecation")
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // The item uses a custom action view, so taps land on that view's own click listener rather
    // than on onOptionsItemSelected.
    MenuItem menuItem0 = menu.add(0, R.id.fanfeed_menu_btn_activity, 0,
        getString(R.string.music_menu_create_playlist_title));
    menuItem0.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menuItem0.setActionView(R.layout.view_module_music_menu_create_playlist);
    menuItem0.getActionView().setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // The inputs and the adapter's list are read at tap time, so any reordering or deletion
        // made before the tap is included.
        String title = titleEditText.getText().toString();
        String caption = captionEditText.getText().toString();
        ArrayList<AddTrackData> trackDataList = ((MusicCreatePlaylistAdapter) addTrackList.getAdapter()).getTrackList();

        // A null track list means no request and no toast.
        if (trackDataList != null) {

          ArrayList<Integer> array = new ArrayList<Integer>();
          for (AddTrackData trackData : trackDataList) {
            // Contents ids are kept as strings in AddTrackData and parsed here, so "123" becomes
            // 123, and a non-numeric id throws NumberFormatException.
            array.add(Integer.parseInt(trackData.getContentsId()));
          }

          // The request is sent only when validation passes. On failure, checkInputData has
          // already shown a toast.
          if (checkInputData(title, caption, array)) {

            // A mode other than the two known values sends nothing.
            if (requestType == REQUEST_TYPE_CREATE_PLAYLIST) {
              registMyPlaylist(title, caption, array);
            } else if (requestType == REQUEST_TYPE_EDIT_PLAYLIST) {
              updateMyPlaylist(title, caption, array);
            }
          }
        }
      }
    });

    // Returning true makes the menu show.
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The action bar is set up before setContentView inflates the layout.
    ActionBarHelper.setDefaultNoIndicator(this);
    ActionBarHelper.setTitle(this, getString(R.string.module_name_music));

    this.setContentView(R.layout.activity_module_music_create_playlist);

    // findViews must run first because setListeners attaches the adapter to addTrackList, which
    // findViews looks up.
    this.findViews();
    this.setListeners();


    Intent intent = this.getIntent();
    if (intent != null) {
      // -1 marks a missing mode, and the branches below then do nothing.
      requestType = intent.getIntExtra(REQUEST_TYPE, -1);

      // Androidアプリ_音楽_プレイリスト作成
      if (requestType == REQUEST_TYPE_CREATE_PLAYLIST) {

        // Missing extras become -1 and are still passed to the album detail request unchanged.
        recvAlbumContentsId = intent.getIntExtra(PARAM_ALBUM_CONTENTS_ID, -1);
        recvTrackContentsId = intent.getIntExtra(PARAM_TRACK_CONTENTS_ID, -1);

        // Shows a progress dialog, which every album-detail callback hides again.
        this.getMusicAlbumDetail(recvAlbumContentsId, recvTrackContentsId, true); // アルバム詳細情報取得API呼び出し
      }

      // Androidアプリ_音楽_プレイリスト編集
      else if (requestType == REQUEST_TYPE_EDIT_PLAYLIST) {

        // A missing id becomes -1 and is sent as the playlist id as is.
        playlistId = intent.getIntExtra(PARAM_PLAYLIST_ID, -1);

        // No progress dialog is shown for this fetch.
        this.getMusicPlaylistDetail(playlistId, true); // プレイリスト詳細情報取得APIを呼び出す。
      }
    }
  }

  /**
   * Overridden with an empty body, so this screen does nothing with a list URL.
   */
  @Override
  protected void viewList(String url) {

  }

  private void findViews() {

    titleEditText = (EditText) findViewById(R.id.music_create_playlist_title_editText);
    captionEditText = (EditText) findViewById(R.id.music_create_playlist_caption_editText);
    addTrackList = (SortableListView) findViewById(R.id.music_create_add_track_list_listView);
    // Dragging works only with both the drag listener and setSortable(true). Without the listener,
    // the adapter's order would not follow the gestures.
    addTrackList.setDragListener(new DragListener());
    addTrackList.setSortable(true);
  }

  private void setListeners() {

    // The adapter starts empty and is filled later by the detail responses and by album selection.
    // This activity is passed as its item listener, so delete taps come back to
    // deleteTrackImageOnClickListener.
    addTrackList.setAdapter(new MusicCreatePlaylistAdapter(this.getApplicationContext(), new AddTrackData[]{}, this, ((TenantApplication) this.getApplication()).getRequestQueue()));

    (findViewById(R.id.music_create_add_track)).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Both controls open the same selection screen, and its result arrives in onActivityResult
        // under REQUEST_CODE_SELECT_ALBUM.
        MusicCreatePlaylistActivity.this.startActivityForResult(new Intent(MusicCreatePlaylistActivity.this.getApplicationContext(), MusicSelectAlbumActivity.class), REQUEST_CODE_SELECT_ALBUM);
      }
    });

    (findViewById(R.id.music_create_playlist_add_track_icon)).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Same action as the add-track control above, bound to the icon.
        MusicCreatePlaylistActivity.this.startActivityForResult(new Intent(MusicCreatePlaylistActivity.this.getApplicationContext(), MusicSelectAlbumActivity.class), REQUEST_CODE_SELECT_ALBUM);
      }
    });
  }

  // -------------------------------------------------------------------------
  // プレイリスト詳細取得API 定義
  // -------------------------------------------------------------------------

  // プレイリスト詳細一覧情報取得BASEAPI 呼び出し
  private void getMusicPlaylistDetail(int playlist_id, boolean is_progress) {

    // Only the playlist id is set. Results return through the musicPlaylistDetail callbacks
    // because this activity is the listener.
    MusicPlaylistDetailRequestBean RequestBean = new MusicPlaylistDetailRequestBean();
    RequestBean.setPlaylist_id(playlist_id);

    MusicPlaylistDetailTask task = new MusicPlaylistDetailTask();
    task.setListener(this);
    task.execute(RequestBean);

    // The flag is raised after execute, and the response, error or maintenance callback lowers it.
    isRequesting = true;
  }

  // -------------------------------------------------------------------------
  // アルバム詳細取得API 定義
  // -------------------------------------------------------------------------
  // アルバム詳細情報取得BASEAPI 呼び出し
  private void getMusicAlbumDetail(int recv_album_contents_id, int recv_track_contents_id, boolean isProgress) {

    // Both the album id and the track id are sent. The response handler adds a track only when
    // exactly one comes back.
    MusicAlbumDetailRequestBean RequestBean = new MusicAlbumDetailRequestBean();
    RequestBean.setAlbum_contents_id(recv_album_contents_id);
    RequestBean.setTrack_contents_id(recv_track_contents_id);

    MusicAlbumDetailTask task = new MusicAlbumDetailTask();
    task.setListener(this);
    task.execute(RequestBean);

    isRequesting = true;

    if (isProgress) {
      this.showProgressDialog(getString(R.string.search_result_server_progress));
    }

  }

  // -------------------------------------------------------------------------
  // プレイリスト登録API 定義
  // -------------------------------------------------------------------------
  // プレイリスト登録に呼び出し
  private void registMyPlaylist(String title, String caption, ArrayList<Integer> array) {

    // Track ids go in the order currently shown in the list, so drag reordering sets the saved
    // order.
    RegistMyPlaylistRequestBean RequestBean = new RegistMyPlaylistRequestBean();
    RequestBean.setTitle(title);
    RequestBean.setCaption(caption);
    // toArray with a zero-length Integer array returns a new array of the list's size.
    RequestBean.setTrack_id_list(array.toArray(new Integer[0]));

    RegistMyPlaylistTask task = new RegistMyPlaylistTask();
    task.setListener(this);
    // No progress dialog is shown here, and the register callbacks call hideProgressDialog anyway.
    task.execute(RequestBean);
  }

  // -------------------------------------------------------------------------
  // プレイリスト更新API 定義
  // -------------------------------------------------------------------------
  // プレイリスト更新に呼び出し
  private void updateMyPlaylist(String title, String caption, ArrayList<Integer> array) {
    // The update targets playlistId taken from the intent in onCreate, with the same title,
    // caption and ordered ids as a register.
    UpdateMyPlaylistRequestBean RequestBean = new UpdateMyPlaylistRequestBean();
    RequestBean.setPlaylist_id(playlistId);
    RequestBean.setTitle(title);
    RequestBean.setCaption(caption);
    RequestBean.setTrack_id_list(array.toArray(new Integer[0]));

    UpdateMyPlaylistTask task = new UpdateMyPlaylistTask();
    task.setListener(this);
    task.execute(RequestBean);
  }

  // -------------------------------------------------------------------------
  // 共通関数 定義
  // -------------------------------------------------------------------------
  // 入力データチェック
  private boolean checkInputData(String title, String caption, ArrayList<Integer> track_array) {

    // The title is checked first, so a missing title and an empty list together give only the
    // title toast. The caption is not checked, so an empty caption passes.
    if (title == null || title.isEmpty()) {
      Toast.makeText(getApplicationContext(), R.string.music_create_playlist_title_error_toast, Toast.LENGTH_SHORT).show();
      return false;
    } else if (track_array == null || track_array.size() == 0) {
      Toast.makeText(getApplicationContext(), R.string.music_create_playlist_track_error_toast, Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }

  // -------------------------------------------------------------------------
  // リスナー 定義
  // -------------------------------------------------------------------------

  // アルバム詳細情報取得用リスナー
  @Override
  public void musicAlbumDetailOnResponse(MusicAlbumDetailResponseBean bean) {

    // Each level of the response is null-checked before use. In every case the flag is cleared and
    // the dialog hidden below.
    if (bean != null && bean.getData() != null && bean.getData().getAlbum_detail_info() != null) {

      MusicPlaylistDetailResponseBean.Music_track_detail_info[] track = bean.getData().getAlbum_detail_info().getTrack_info();
      // A track is added only when exactly one comes back. Zero or several tracks add nothing, yet
      // the dialog still closes.
      if (track != null && track.length == 1) {

        AddTrackData trackData = new AddTrackData(
            Integer.toString(track[0].getContents_id()),
            track[0].getImage_small_url(),
            bean.getData().getAlbum_detail_info().getTitle(),
            track[0].getTitle()
        );

        ((MusicCreatePlaylistAdapter) addTrackList.getAdapter()).addData(trackData);
      }
    }
    // These steps run even when the response was empty.
    isRequesting = false;

    this.hideProgressDialog();
  }

  @Override
  public void musicAlbumDetailOnException(Exception errorInfo) {

    // On failure the dialog closes before the error is shown, and the list stays as it was.
    this.hideProgressDialog();
    isRequesting = false;
    this.showError(errorInfo);
  }

  @Override
  public void musicAlbumDetailOnMentenance(BaseResponseBean beanInfo) {

    this.hideProgressDialog();
    isRequesting = false;
    this.showMaintain(beanInfo);
  }

  // プレイリスト登録用リスナー
  @Override
  public void registMyPlaylistOnResponse(RegistMyPlaylistResponseBean RegistMyPlaylistResponseInfo) {

    // The screen finishes with RESULT_OK whenever this callback runs, even when the bean or its
    // data is null.
    if (RegistMyPlaylistResponseInfo != null && RegistMyPlaylistResponseInfo.getData() != null) {

      RegistMyPlaylistResponseInfo.getData().getPlaylist_id();
    }
    isRequesting = false;
    this.hideProgressDialog();

    // Lets the screen that started this one know that a save happened.
    setResult(Activity.RESULT_OK);
    finish();
  }

  @Override
  public void registMyPlaylistOnException(Exception errorInfo) {

    // A failed register keeps the screen open with its input, so the user can try again.
    this.hideProgressDialog();
    isRequesting = false;
    this.showError(errorInfo);
  }

  @Override
  public void registMyPlaylistOnMentenance(BaseResponseBean beanInfo) {

    this.hideProgressDialog();
    isRequesting = false;
    this.showMaintain(beanInfo);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 選択処理が呼ばれなかった場合は無視
    if (resultCode != Activity.RESULT_OK)
      return;

    // Only album selection results are handled here. Other request codes fall through with no
    // effect.
    switch (requestCode) {
      case REQUEST_CODE_SELECT_ALBUM:
        // A null result intent is ignored, even when the result is RESULT_OK.
        if (data == null)
          return;

        ArrayList<String> resultTrackId = data.getStringArrayListExtra("PARAM_TRACK_CONTENTS_ID");
        ArrayList<String> resultTitle = data.getStringArrayListExtra("PARAM_TRACK_TITLE");
        // The selected tracks arrive as a parcelable list under ADD_TRACK_DATA and are handed to
        // the adapter as is.
        ArrayList<AddTrackData> addTrackDataArray = data.<AddTrackData>getParcelableArrayListExtra("ADD_TRACK_DATA");

        ((MusicCreatePlaylistAdapter) addTrackList.getAdapter()).addSelectedTrackData(addTrackDataArray);
        break;
    }
  }

  //
  // トラック画像をクリックした場合のリスナー定義
  //
  /**
   * 追加済みトラックの削除アイコンをクリックした場合のリスナー
   *
   * @param itemIndex
   */
  @Override
  public void deleteTrackImageOnClickListener(int itemIndex) {

    ((MusicCreatePlaylistAdapter) addTrackList.getAdapter()).removeData(itemIndex);
    ((MusicCreatePlaylistAdapter) addTrackList.getAdapter()).notifyDataSetChanged();
  }


  // プレイリスト詳細情報取得用リスナー
  @Override
  public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean bean) {

    // Fills the form from the server copy of the playlist. Nothing changes unless the bean, its
    // data and its playlist info are all present.
    if (bean != null && bean.getData() != null && bean.getData().getPlaylist_info() != null) {

      MusicPlaylistDetailResponseBean.Music_album_info[] playlist_info = bean.getData().getPlaylist_info().getPlaylist();
      MusicCreatePlaylistAdapter adapter = (MusicCreatePlaylistAdapter) addTrackList.getAdapter();

      if (addTrackList.getAdapter() != null) {

        ArrayList<AddTrackData> trackDataArray = new ArrayList<AddTrackData>();
        // Each entry becomes one AddTrackData, taking the album title from the entry and the track
        // fields from its track info. The server order is kept.
        for (MusicPlaylistDetailResponseBean.Music_album_info listItem : playlist_info) {

          AddTrackData addTrackData = new AddTrackData(
              Integer.toString(listItem.getTrack_info().getContents_id()),
              listItem.getTrack_info().getImage_small_url(),
              listItem.getTitle(),
              listItem.getTrack_info().getTitle()
          );

          trackDataArray.add(addTrackData);
        }

        // Title and caption are set only inside this branch, so an empty response leaves both
        // fields as they were.
        titleEditText.setText(bean.getData().getPlaylist_info().getTitle());
        captionEditText.setText(bean.getData().getPlaylist_info().getCaption());
        ((MusicCreatePlaylistAdapter) addTrackList.getAdapter()).addSelectedTrackData(trackDataArray);
        ((MusicCreatePlaylistAdapter) addTrackList.getAdapter()).notifyDataSetChanged();
      }
    }
  }

  @Override
  public void musicPlaylistDetailOnException(Exception e) {

    // No progress dialog is hidden here because getMusicPlaylistDetail does not show one.
    isRequesting = false;
    this.showError(e);
  }

  @Override
  public void musicPlaylistDetailOnMentenance(BaseResponseBean beanInfo) {

    // Shows the maintenance response and leaves the form unchanged.
    isRequesting = false;
    this.showMaintain(beanInfo);
  }

  // プレイリスト更新用リスナー
  @Override
  public void updateMyPlaylistOnResponse(UpdateMyPlaylistResponseBean bean) {
    // As with register, the screen finishes with RESULT_OK even when the bean or its data is null.
    if (bean != null && bean.getData() != null) {

      bean.getData().getPlaylist_id();
    }

    isRequesting = false;

    setResult(Activity.RESULT_OK);
    finish();
  }

  @Override
  public void updateMyPlaylistOnException(Exception e) {

    // A failed update leaves the screen open with the edited values in place.
    isRequesting = false;
    this.showError(e);
  }

  @Override
  public void updateMyPlaylistOnMentenance(BaseResponseBean beanInfo) {

    // Shows the maintenance response, and the edited values stay on screen.
    isRequesting = false;
    this.showMaintain(beanInfo);
  }

  /**
   * Required by the adapter's item listener interface and left empty here.
   */
  @Override
  public void resetViewDeleteMenu(int position) {

    // NOP
  }

  /**
   * This screen plays no music, so every playback callback from the base activity is left empty.
   */
  @Override
  protected void onMusicPlayServiceConnected(ComponentName name, IBinder binder,
                                             IMusicBinderService service) {
    // NOP
  }

  @Override
  protected void onMusicPlayServiceReconnected(IMusicBinderService service) {
    // NOP
  }

  @Override
  protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean metadata) {
    // NOP
  }

  @Override
  protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean metadata) {
    // NOP
  }

  @Override
  protected void onMusicResume(ParcelableSFSMusicMetaDataBean metadata) {
    // NOP
  }

  @Override
  protected void onMusicPause(ParcelableSFSMusicMetaDataBean metadata) {
    // NOP
  }

  @Override
  protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean metadata) {
    // NOP
  }

}
