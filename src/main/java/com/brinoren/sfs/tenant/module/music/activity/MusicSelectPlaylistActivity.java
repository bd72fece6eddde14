/*
 * Lets the user add one track to one of their own playlists. onCreate reads the album and track
 * contents ids from the launching intent and requests the first ten playlists; the scroll
 * listener, attached together with the first page's adapter, requests further pages of ten until
 * the server's total is reached. Tapping a playlist chains two requests: its detail is fetched,
 * then an update is sent with its current track ids plus the received track id, and success
 * finishes the activity with RESULT_OK. The create button instead hands both ids to
 * MusicCreatePlaylistActivity and relays its RESULT_OK. isRequesting is shared by these paths so
 * paging pauses while a request is outstanding.
 */
package com.brinoren.sfs.tenant.module.music.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.MusicMyPlaylistListRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicPlaylistDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.UpdateMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.UpdateMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.task.MusicMyPlaylistListTask;
import com.brinoren.sfs.libapi.task.MusicPlaylistDetailTask;
import com.brinoren.sfs.libapi.task.UpdateMyPlaylistTask;
import com.brinoren.sfs.libapi.task.listener.MusicMyPlaylistListTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicPlaylistDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.UpdateMyPlaylistTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.MusicBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopMyPlaylistAdapter;

import java.util.ArrayList;

@Deprecated
public class MusicSelectPlaylistActivity extends MusicBaseActivity implements MusicMyPlaylistListTaskListener, MusicPlaylistDetailTaskListener, UpdateMyPlaylistTaskListener, MusicTopMyPlaylistAdapter.MusicTopMyPlaylistListener, ListView.OnScrollListener {

    /**
     * Intent extra keys read in onCreate with getIntExtra; an absent key leaves -1 in the matching
     * field.
     */
    public static final String PARAM_ALBUM_CONTENTS_ID = "PARAM_ALBUM_CONTENTS_ID";
    public static final String PARAM_TRACK_CONTENTS_ID = "PARAM_TRACK_CONTENTS_ID";

    private static final int REQUEST_CODE_CREATE_PLAYLIST = 1000;
    /**
     * Offset for the next page request: the number of playlist rows received so far, advanced by
     * each page's length.
     */
    private int startNo;
    /**
     * Playlist total reported by the latest page response; onScroll stops paging once either
     * startNo or the list's item count equals it.
     */
    private int total_count;
    private int recvAlbumContentsId;

    private int recvTrackContentsId;
    /**
     * Playlist tapped most recently; updateMyPlaylist copies its id, title and caption into the
     * update request, and the success toast shows its title.
     */
    private MusicMyPlaylistListResponseBean.Music_playlist_info selectedPlaylistInfo;

    private ListView myPlaylistListView;
    private TextView createTextView;

    /**
     * True while a page request or the detail-then-update chain is outstanding; onScroll starts no
     * new page while it is set, and each callback that ends a request clears it.
     */
    private boolean isRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getString(R.string.module_name_music));

        setContentView(R.layout.activity_module_music_select_playlist);

        Intent intent = getIntent();
        if (intent != null ){
            recvAlbumContentsId = intent.getIntExtra(PARAM_ALBUM_CONTENTS_ID, -1);
            recvTrackContentsId = intent. getIntExtra(PARAM_TRACK_CONTENTS_ID, -1);
        }

        findViews();
        setListeners();
        startNo = 0;
        total_count = 0;
        // Paging restarts from offset 0. This first request does not set isRequesting, and needs
        // no guard because onScroll is registered only once this page arrives.
        getMusicMyPlaylistList(startNo, 10);
    }

    private void findViews(){
        myPlaylistListView = findViewById(R.id.music_my_playlist_listView);
        createTextView = findViewById(R.id.music_add_button_textView);
    }


    private void setListeners(){

        myPlaylistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog stays up across both the detail and the update request; on update
                // success the activity finishes instead of hiding it.
                showProgressDialog(getString(R.string.picspackage_server_request_progress));
                MusicMyPlaylistListResponseBean.Music_playlist_info selectedPlaylist = (MusicMyPlaylistListResponseBean.Music_playlist_info) parent.getAdapter().getItem(position);
                getPlaylistDatailForUpdate(selectedPlaylist);
            }
        });

        createTextView.setText(getString(R.string.music_create_playlist));
        createTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both received ids go to the create screen; its RESULT_OK comes back through
                // onActivityResult under REQUEST_CODE_CREATE_PLAYLIST.
                Intent intent = MusicCreatePlaylistActivity.createIntent(getApplicationContext(), recvAlbumContentsId, recvTrackContentsId);
                startActivityForResult(intent, REQUEST_CODE_CREATE_PLAYLIST);

            }
        });

    }

    /**
     * Requests count playlists starting at offset start_no; the page arrives in
     * musicMyPlaylistListOnResponse or in one of the two failure callbacks.
     */
    public void getMusicMyPlaylistList(int start_no, int count){

        MusicMyPlaylistListRequestBean requestBean = new MusicMyPlaylistListRequestBean();
        requestBean.setCount(count);
        requestBean.setStart_no(start_no);
        MusicMyPlaylistListTask task = new MusicMyPlaylistListTask();
        task.setListener(this);
        task.execute(requestBean);
    }

    /**
     * First step of adding the track: fetches the tapped playlist's detail so its current track
     * list can be resent with the new track. The playlist is remembered and isRequesting set, so
     * paging stays paused until the chain ends.
     */
    private void getPlaylistDatailForUpdate(MusicMyPlaylistListResponseBean.Music_playlist_info selectedPlaylist) {
        MusicPlaylistDetailRequestBean requestBean = new MusicPlaylistDetailRequestBean();
        requestBean.setPlaylist_id(selectedPlaylist.getPlaylist_id());

        MusicPlaylistDetailTask task = new MusicPlaylistDetailTask();
        task.setListener(this);
        task.execute(requestBean);
        selectedPlaylistInfo = selectedPlaylist;
        isRequesting = true;
    }

    @Override
    public void showPopupMenuFromMyPlaylist(View view) {

    }

    @Override
    public void musicMyPlaylistListOnResponse(MusicMyPlaylistListResponseBean responseBean) {

        // A response missing data or the playlist array adds nothing and leaves startNo unchanged,
        // but the flag is still cleared and the dialog hidden below.
        if (responseBean != null && responseBean.getData() != null && responseBean.getData().getPlaylist_info() != null) {

            // Example: a total of 23 arriving in pages of 10, 10 and 3 moves startNo from 0 to 10,
            // 20, then 23; at 23 it equals total_count and onScroll stops requesting.
            startNo += responseBean.getData().getPlaylist_info().length;
            total_count = responseBean.getData().getTotal_count();
            MusicTopMyPlaylistAdapter adapter = (MusicTopMyPlaylistAdapter) myPlaylistListView.getAdapter();
            // The first page creates the adapter and only then registers the scroll listener;
            // later pages are appended to the existing adapter.
            if (adapter == null) {
                adapter = new MusicTopMyPlaylistAdapter(getApplicationContext(), responseBean.getData().getPlaylist_info(), false, this, ((TenantApplication) getApplication()).getRequestQueue());
                myPlaylistListView.setAdapter(adapter);

                myPlaylistListView.setOnScrollListener(this);

            } else {
                adapter.addData(responseBean.getData().getPlaylist_info());
                adapter.notifyDataSetChanged();
            }
        }
        resizeListView(myPlaylistListView);

        isRequesting = false;
        hideProgressDialog();
    }

    @Override
    public void musicMyPlaylistListOnException(Exception exception) {

        isRequesting = false;
        hideProgressDialog();
        showError(exception);
    }

    @Override
    public void musicMyPlaylistListOnMentenance(BaseResponseBean baseResponseBean) {

        isRequesting = false;
        hideProgressDialog();
        showMaintain(baseResponseBean);
    }

    /**
     * Second step: rewrites the selected playlist with its existing title and caption and a track
     * list extended by the received track. Needs selectedPlaylistInfo, set by
     * getPlaylistDatailForUpdate.
     */
    private void updateMyPlaylist(MusicPlaylistDetailResponseBean.Music_album_info[] musicAlbumInfos){

        UpdateMyPlaylistRequestBean requestBean = new UpdateMyPlaylistRequestBean();
        requestBean.setPlaylist_id(selectedPlaylistInfo.getPlaylist_id());
        requestBean.setTitle(selectedPlaylistInfo.getTitle());
        requestBean.setCaption(selectedPlaylistInfo.getCaption());
        requestBean.setTrack_id_list(getPlaylistTrackIdArray(musicAlbumInfos));

        UpdateMyPlaylistTask task = new UpdateMyPlaylistTask();
        task.setListener(this);
        task.execute(requestBean);
    }

    /**
     * Keeps the playlist's track order and appends recvTrackContentsId last, with no check for a
     * track already present. Example: entries with track ids 5 and 8 and a received id of 12 give
     * [5, 8, 12]; an empty array gives just [12].
     */
    public Integer[] getPlaylistTrackIdArray(MusicPlaylistDetailResponseBean.Music_album_info[] musicAlbumInfos){

        ArrayList<Integer> arrayList = new ArrayList<>();
        for(MusicPlaylistDetailResponseBean.Music_album_info playlistAlbumInfo : musicAlbumInfos){
            arrayList.add(playlistAlbumInfo.getTrack_info().getContents_id());
        }
        arrayList.add(recvTrackContentsId);
        Integer[] musicTrackList = arrayList.toArray(new Integer[0]);

        return  musicTrackList;
    }

    @Override
    public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean responseBean) {

        // A complete detail goes on to the update with the dialog still shown; any other response
        // ends the chain here without a message.
        if (responseBean != null && responseBean.getData() != null && responseBean.getData().getPlaylist_info() != null ) {
            updateMyPlaylist(responseBean.getData().getPlaylist_info().getPlaylist());
        } else {
            isRequesting = false;
            hideProgressDialog();
        }

    }

    @Override
    public void musicPlaylistDetailOnException(Exception exception) {

        isRequesting = false;
        hideProgressDialog();
        showError(exception);
    }

    @Override
    public void musicPlaylistDetailOnMentenance(BaseResponseBean baseResponseBean) {

        isRequesting = false;
        hideProgressDialog();
        showMaintain(baseResponseBean);

    }


    @Override
    public void updateMyPlaylistOnResponse(UpdateMyPlaylistResponseBean updateMyPlaylistResponseBean) {

        // The toast names the playlist chosen in the tap handler; the RESULT_OK below tells the
        // caller the track was added.
        String message = getString(R.string.music_track_add_playlist_success, new Object[]{selectedPlaylistInfo.getTitle()});
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        isRequesting = false;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateMyPlaylistOnException(Exception exception) {
        isRequesting = false;
        hideProgressDialog();
        showError(exception);
    }

    @Override
    public void updateMyPlaylistOnMentenance(BaseResponseBean baseResponseBean) {
        isRequesting = false;
        hideProgressDialog();
        showMaintain(baseResponseBean);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed create screen leaves this screen open, so the user can still pick
        // an existing playlist.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CREATE_PLAYLIST:
                // A playlist made on the create screen ends this screen too, passing RESULT_OK on
                // to the caller.
                setResult(RESULT_OK);
                finish();
                return;
            default:
                break;
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of the list is visible
        if(!isRequesting && totalItemCount != total_count && startNo != total_count){
            // Fires when the last loaded row is visible, e.g. rows 5 to 9 shown of 10 gives 5 + 5
            // >= 10. Setting isRequesting first stops the repeated onScroll calls during the load
            // from sending more requests.
            if(firstVisibleItem+visibleItemCount>=totalItemCount){
                isRequesting = true;
                getMusicMyPlaylistList(startNo, 10);
            }
        }
    }
    /**
     * Playback and list callbacks from MusicBaseActivity need no handling on this picker.
     */
    @Override
    protected void viewList(String message) {

    }

    @Override
    protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean currentBean) {

    }

    @Override
    protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean currentBean) {

    }

    @Override
    protected void onMusicResume(ParcelableSFSMusicMetaDataBean currentBean) {

    }

    @Override
    protected void onMusicPause(ParcelableSFSMusicMetaDataBean currentBean) {

    }

    @Override
    protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean currentBean) {

    }

    @Override
    protected void onMusicPlayServiceConnected(ComponentName name, IBinder service, IMusicBinderService mService) {

    }

    @Override
    protected void onMusicPlayServiceReconnected(IMusicBinderService mService) {

    }

    @Override
    public void showPopupMenu(View v, int position) {

    }

}
