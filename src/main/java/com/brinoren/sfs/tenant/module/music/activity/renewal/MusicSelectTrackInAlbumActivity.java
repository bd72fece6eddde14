/*
 * Shows the tracks of one album and returns the tapped track to the calling screen. onCreate reads
 * the album contents id from the launch intent and starts an album detail request, and the
 * response stores that detail and fills the list with its track array. A tap looks the track up by
 * its list position in the stored detail, appends it to three result lists and finishes with
 * RESULT_OK. The playback service callbacks inherited from the music base screen are left empty.
 */
package com.brinoren.sfs.tenant.module.music.activity.renewal;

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
import com.brinoren.sfs.tenant.module.base.activity.renewal.MusicBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.adapter.MusicSelectTrackListAdapter;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;

import java.util.ArrayList;

/**
 * MBTCmusic : アルバム内楽曲選択画面
 *
 */
public class MusicSelectTrackInAlbumActivity extends MusicBaseActivity {

    /**
     * パラメータキー : 楽曲のcontents_id
     */
    public static final String PARAM_TRACK_CONTENTS_ID = "PARAM_TRACK_CONTENTS_ID";
    /**
     * パラメータキー : 楽曲のタイトル一覧
     */
    public static final String PARAM_TRACK_TITLE = "PARAM_TRACK_TITLE";

    /**
     * パラメータキー : アルバムのcontents_id
     */
    private static final String PARAM_ALBUM_CONTENTS_ID = "PARAM_ALBUM_CONTENTS_ID";

    /**
     * ListView : 楽曲一覧
     */
    private ListView trackListView;

    /**
     * 受け取ったアルバムのcontents_id
     */
    private int recvContentsId;

    /**
     * リクエスト中フラグ
     */
    private boolean isRequesting;

    /**
     * 選択されたcontents_id
     */
    private ArrayList<String> selectTrackContentsIdList;

    /**
     * 選択されたcontentsのtitle
     */
    private ArrayList<String> selectTrackTitleList;

    /**
     * アルバム詳細情報
     */
    private MusicAlbumDetailResponseBean.Music_album_detail_info albumDetailInfo;

    /**
     * 楽曲情報のArrayList
     */
    private ArrayList<AddTrackData> trackDataArrayList;

    /**
     * Intentの生成
     * @param context context
     * @param contentsId アルバムのcontentsId
     * @return Intent
     */
    public static Intent createIntent(Context context, Integer contentsId) {
        // The id goes in under a private key, so other classes must build the launch intent
        // through this method rather than put the extra themselves.
        Intent intent = new Intent(context, MusicSelectTrackInAlbumActivity.class);
        intent.putExtra(PARAM_ALBUM_CONTENTS_ID, contentsId);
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

        // These lists are created fresh for each launch, and the screen finishes right after the
        // first tap appends to them, so the returned lists normally hold only the tapped track.
        selectTrackContentsIdList = new ArrayList<String>();
        selectTrackTitleList = new ArrayList<String>();
        trackDataArrayList = new ArrayList<AddTrackData>();

        // 値の受け取り
        Intent i = getIntent();
        if(i != null){
            // A missing extra gives -1, which is still sent as the album id; with no launch intent
            // the field keeps its default 0.
            recvContentsId = i.getIntExtra(PARAM_ALBUM_CONTENTS_ID, -1);
        }

        executeGetMusicAlbumDetail(recvContentsId);
    }

    /**
     * Viewの取得
     */
    private void findViews() {
        // The genre selection layout is reused, and its music_genre_list view serves as the track
        // list.
        trackListView = (ListView) findViewById(R.id.music_genre_list);
    }

    /**
     * Event Listener のセット
     */
    private void setListeners() {

        trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same track array the adapter was built from, so
                // position 0 is the first track of the stored album detail.
                MusicPlaylistDetailResponseBean.Music_track_detail_info albumTrackInfo = albumDetailInfo.getTrack_info()[position];

                // The id list and the title list stay parallel, so index n of each describes the
                // same track.
                selectTrackContentsIdList.add(Integer.toString(albumTrackInfo.getContents_id()));
                selectTrackTitleList.add(albumTrackInfo.getTitle());

                // The track data holds the contents id as a string, the track's small image URL,
                // the album title and the track title.
                AddTrackData addTrackData = new AddTrackData(Integer.toString(albumTrackInfo.getContents_id()),
                        albumTrackInfo.getImage_small_url(), albumDetailInfo.getTitle(), albumTrackInfo.getTitle());
                trackDataArrayList.add(addTrackData);

                Intent intent = new Intent();
                intent.putExtra(PARAM_TRACK_CONTENTS_ID, selectTrackContentsIdList);
                intent.putExtra(PARAM_TRACK_TITLE, selectTrackTitleList);
                // Callers read the three results under PARAM_TRACK_CONTENTS_ID, PARAM_TRACK_TITLE
                // and the literal ADD_TRACK_DATA key.
                intent.putExtra("ADD_TRACK_DATA", trackDataArrayList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 音楽アルバム詳細情報の取得
     *
     * @param albumContentsId
     */
    private void executeGetMusicAlbumDetail(int albumContentsId) {

        MusicAlbumDetailRequestBean requestBean = new MusicAlbumDetailRequestBean();
        requestBean.setAlbum_contents_id(albumContentsId);

        MusicAlbumDetailTask musicNewAlbumTask = new MusicAlbumDetailTask();
        musicNewAlbumTask.setListener(new MusicAlbumDetailTaskListener() {
            @Override
            public void musicAlbumDetailOnResponse(MusicAlbumDetailResponseBean responseBean) {
                // アダプター生成
                if(null == trackListView.getAdapter()) {

                    // Only the first response builds the adapter; once one is attached, a later
                    // response leaves the stored detail and the list as they are and only clears
                    // the flag.
                    albumDetailInfo = responseBean.getData().getAlbum_detail_info();

                    // The adapter is handed the application's shared request queue for its network
                    // requests.
                    MusicSelectTrackListAdapter adapter = new MusicSelectTrackListAdapter(getApplicationContext(), albumDetailInfo.getTrack_info(),
                            ((TenantApplication) getApplication()).getRequestQueue());
                    trackListView.setAdapter(adapter);
                }
                // Success, exception and maintenance each clear isRequesting, so the flag drops
                // whichever way the request ends.
                isRequesting = false;
            }

            @Override
            public void musicAlbumDetailOnException(Exception ex) {
                showError(ex);
                isRequesting = false;
            }

            @Override
            public void musicAlbumDetailOnMentenance(BaseResponseBean responseBean) {
                showMaintain(responseBean);
                isRequesting = false;
            }
        });
        // The flag is set after execute returns, and the listener callbacks clear it again.
        musicNewAlbumTask.execute(requestBean);
        isRequesting = true;
    }

    /**
     * レスポンスのアルバム詳細から楽曲リストを取り出す
     *
     * @param responseBean
     * @return
     */
    private MusicPlaylistDetailResponseBean.Music_track_detail_info[] getTrackListFromMusicTrackInfo(@NonNull MusicAlbumDetailResponseBean responseBean) {
        // This reads the same track array that the response handler passes to the adapter.
        return responseBean.getData().getAlbum_detail_info().getTrack_info();
    }

    /**
     * Menuは使用しない
     * @param item MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true without calling super marks every item, the home button included, as
        // handled here.
        return true;
    }

    /**
     * Playback events need no response on this selection screen, so this override and the ones
     * after it do nothing.
     */
    @Override
    protected void onMusicPlayServiceConnected(ComponentName className, IBinder binder, IMusicBinderService musicPlayService) {
        // Do Nothing.
    }


    @Override
    protected void onMusicPlayServiceReconnected(IMusicBinderService musicPlayService) {
    }

    @Override
    protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean currentTrackInfo) {
    }

    @Override
    protected void onMusicResume(ParcelableSFSMusicMetaDataBean currentTrackInfo) {

    }

    @Override
    protected void onMusicPause(ParcelableSFSMusicMetaDataBean currentTrackInfo) {

    }

    @Override
    protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean currentTrackInfo) {
    }

    @Override
    protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean currentTrackInfo) {
    }

    @Override
    protected void viewList(String text) {
    }
}
