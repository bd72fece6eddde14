/*
 * Shows the tracks of one album and returns the tapped track to the caller. createIntent stores
 * the album contents id; onCreate reads it back with a default of -1 and requests the album
 * detail, and the first successful response sets albumDetailInfo and the list adapter. A tap looks
 * the track up in albumDetailInfo by row position, adds its id as a string, its title and an
 * AddTrackData to three result lists, and finishes with RESULT_OK on that tap.
 */
package com.brinoren.sfs.tenant.module.music.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.request.MusicAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.task.MusicAlbumDetailTask;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.MusicBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.adapter.MusicSelectTrackListAdapter;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;

import java.util.ArrayList;

public class MusicSelectTrackInAlbumActivity extends MusicBaseActivity{

    /**
     * Keys of the result extras holding the selected ids and titles; the AddTrackData list goes
     * under the literal key ADD_TRACK_DATA.
     */
    public static  final  String PARAM_TRACK_CONTENTS_ID= "PARAM_TRACK_CONTENTS_ID";
    public static  final  String PARAM_TRACK_TITLE = "PARAM_TRACK_TITLE";
    /**
     * Private, so callers build the launch intent through createIntent.
     */
    private static final String PARAM_ALBUM_CONTENTS_ID = "PARAM_ALBUM_CONTENTS_ID";

    private ListView trackListView;
    /**
     * Album detail from the first response; the tap handler indexes its track array, the same
     * array the adapter was built from, by row position.
     */
    private MusicAlbumDetailResponseBean.Music_album_detail_info albumDetailInfo;
    /**
     * These three lists grow in step, one entry each per tap, and are sent together in the result
     * intent.
     */
    private ArrayList<String> selectTrackContentsIdList;
    private ArrayList<String> selectTrackTitleList;
    private ArrayList< AddTrackData> trackDataArrayList;
    /**
     * Set once the album request is sent and cleared by each of its three callbacks.
     */
    private boolean isRequesting;
    private int recvContentsId;

    /**
     * onCreate reads this id back with getIntExtra and falls back to -1 when the extra is absent.
     */
    public static Intent createIntent(Context context, Integer albumContentsId) {

        Intent intent = new Intent(context, MusicSelectTrackInAlbumActivity.class);
        intent.putExtra(PARAM_ALBUM_CONTENTS_ID, albumContentsId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getString(R.string.module_name_music));

        setContentView(R.layout.activity_module_music_genre_select);

        findViews();
        setListeners();

        selectTrackContentsIdList = new ArrayList<>();
        selectTrackTitleList = new ArrayList<>();
        trackDataArrayList = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            recvContentsId = intent.getIntExtra(PARAM_ALBUM_CONTENTS_ID, -1);
        }

        executeGetMusicAlbumDetail(recvContentsId);

    }

    private void findViews() {
        trackListView = findViewById(R.id.music_genre_list);
    }

    private void setListeners(){
        trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row position maps straight to the track array because the adapter was built from
                // that same array.
                MusicPlaylistDetailResponseBean.Music_track_detail_info selectTrackInfo = (albumDetailInfo.getTrack_info())[position];

                // Ids are stored as strings, in the id list and in AddTrackData alike;
                // AddTrackData takes the album title from the detail and the track title from the
                // track.
                selectTrackContentsIdList.add(Integer.toString(selectTrackInfo.getContents_id()));
                selectTrackTitleList.add(selectTrackInfo.getTitle());
                AddTrackData trackData = new AddTrackData(Integer.toString(selectTrackInfo.getContents_id()), selectTrackInfo.getImage_small_url(), albumDetailInfo.getTitle(), selectTrackInfo.getTitle());
                trackDataArrayList.add(trackData);

            Intent intent = new Intent();
            intent.putExtra(PARAM_TRACK_CONTENTS_ID, selectTrackContentsIdList);
            intent.putExtra(PARAM_TRACK_TITLE, selectTrackTitleList);
            intent.putExtra("ADD_TRACK_DATA", trackDataArrayList);
            // Finishing here returns the lists with the single tapped track in each.
            setResult(RESULT_OK, intent);
            finish();
            }

        });

    }

    /**
     * Sends the album detail request; the anonymous listener writes its result into this
     * activity's fields. Exceptions and maintenance responses show their message and leave the
     * list without an adapter.
     */
    private void executeGetMusicAlbumDetail(int contents_id) {
        MusicAlbumDetailRequestBean requestBean = new MusicAlbumDetailRequestBean();
        requestBean.setAlbum_contents_id(contents_id);
        MusicAlbumDetailTask task = new MusicAlbumDetailTask();
        task.setListener(new MusicAlbumDetailTaskListener() {
            @Override
            public void musicAlbumDetailOnResponse(MusicAlbumDetailResponseBean musicAlbumDetailResponseBean) {

                // Only the first response builds the adapter and sets albumDetailInfo. Item
                // clicks read that field, and they can only occur once the adapter exists.
                if (trackListView.getAdapter() == null) {
                    albumDetailInfo = musicAlbumDetailResponseBean.getData().getAlbum_detail_info();
                    trackListView.setAdapter(new MusicSelectTrackListAdapter(getApplicationContext(), albumDetailInfo.getTrack_info(), ((TenantApplication) getApplication()).getRequestQueue()));
                }
                isRequesting = false;
            }

            @Override
            public void musicAlbumDetailOnException(Exception exception) {
                showError(exception);
                isRequesting = false;
            }

            @Override
            public void musicAlbumDetailOnMentenance(BaseResponseBean baseResponseBean) {

                showMaintain(baseResponseBean);
                isRequesting = false;
            }
        });

        task.execute(requestBean);
        isRequesting = true;

    }

    /**
     * Extracts the track array from an album detail response, the same path the success callback
     * reads before building the adapter.
     */
    private MusicPlaylistDetailResponseBean.Music_track_detail_info[] getTrackListFromMusicTrackInfo(@NonNull MusicAlbumDetailResponseBean playTrackDetailResponseBean) {

        MusicPlaylistDetailResponseBean.Music_track_detail_info[] trackArray = playTrackDetailResponseBean.getData().getAlbum_detail_info().getTrack_info();

        return trackArray;
    }

    /**
     * Reports every menu item as handled without calling super, so no item reaches the
     * superclass's handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Playback and list callbacks from MusicBaseActivity need no action on this picker.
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
}
