/*
 * Lists albums a page at a time, filtered by genres the user picks in MusicSelectGenreActivity,
 * and lets the user open an album in MusicSelectTrackInAlbumActivity to pick tracks. onCreate asks
 * for the first page. musicAlbumListOnResponse builds the adapter on the first answer and appends
 * to it on later ones. A scroll listener asks for the next page once the last row shows, and
 * startNo, totalCount and isRequesting carry the paging state between these calls. A genre result
 * resets that state and reloads from 0. A track result adds the picked tracks to the selection
 * lists and returns them to the caller with RESULT_OK.
 */
package com.brinoren.sfs.tenant.module.music.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.MusicAlbumListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumListResponseBean;
import com.brinoren.sfs.libapi.task.MusicAlbumListTask;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.MusicBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopAlbumAdapter;
import com.brinoren.sfs.tenant.module.music.bean.ParcelableMusicGenreDataBean;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicSelectAlbumActivity extends MusicBaseActivity implements AdapterView.OnItemClickListener, MusicAlbumListTaskListener{

	/**
	 * Page size for each album request; the genre screen also uses it for its own pages.
	 */
	public static final int RECEIVE_DATA_NUM = 10;

    private ListView albumListView;
    /**
     * setListeners reassigns this field to the genre title view, and onActivityResult later writes
     * the selected genre label into that view.
     */
    private TextView selectGenreTextView;
    /** ジャンルリスト */
    private ArrayList<ParcelableMusicGenreDataBean> genreList;

    /** 通信中フラグ */
	private boolean isRequesting;
	/** 現在の読み込み開始番号 */
	private int startNo;
    /** データの総数 */
	private int totalCount;

    /** 選択されたtrack(アルバム/トラック) */
    private ArrayList<String> addTrackContentsIdList;
    /** 選択そいたtrack(seekbarに表示するための曲名) */
    private ArrayList<String> addTrackTitleList;
    /** 選択されたアルバム */
    private ArrayList<String> addAlbumTitleList;
    /** 選択されたtrackの全情報 */
    private ArrayList<AddTrackData> addTrackDataList;
    /** 選択されたアルバムの位置 */
    private int selectAlbumIndex;

	private static final String PARAM_ALBUM_CONTENTS_ID = "PARAM_ALBUM_CONTENTS_ID";

	/** ジャンル選択してくださいへ */
	private static final int REQUEST_CODE_SELECT_GENRE = 1000;
	/** 選択されたトラックリスト画面へ */
	private static final int REQUEST_CODE_SELECT_TRACK = 1001;

	/**
	 * The lists are created before the first request, so genreList is still empty when that
	 * request is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getString(R.string.module_name_music));
        setContentView(R.layout.activity_module_music_edit_playlist);

        findViews();
        setListeners();

        this.getIntent();
        genreList = new ArrayList<ParcelableMusicGenreDataBean>();
        addAlbumTitleList = new ArrayList<String>();
        addTrackContentsIdList = new ArrayList<String>();
        addTrackTitleList = new ArrayList<String>();
        addTrackDataList = new ArrayList<AddTrackData>();

        // genreList is empty at this point, so the first page is asked for from position 0 with an
        // empty genre array, meaning no genre filter.
        getMusicAlbumList(genreList.toArray(new String[0]), 0, RECEIVE_DATA_NUM);
	}

	private void findViews() {
		albumListView = (ListView) findViewById(R.id.music_my_playlist_listView);
		selectGenreTextView = (TextView) findViewById(R.id.music_add_button_textView);
	}

	/**
	 * Tapping the genre area opens the genre screen with the current genreList so it can premark
	 * those genres; the answer arrives in onActivityResult under REQUEST_CODE_SELECT_GENRE.
	 */
	private void setListeners() {
		selectGenreTextView = (TextView) findViewById(R.id.music_album_genre_type_title);
		selectGenreTextView.setText(getResources().getString(R.string.music_genre_select_actionbar_title));
		findViewById(R.id.book_genre_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MusicSelectGenreActivity.class);
				intent.putParcelableArrayListExtra(MusicSelectGenreActivity.PARAM_MUSIC_GENRE_IDS, genreList);
				MusicSelectAlbumActivity.this.startActivityForResult(intent, REQUEST_CODE_SELECT_GENRE);
			}
		});
		albumListView.setOnItemClickListener(this);
	}


	/**
	 * The startNo parameter hides the field; paging callers pass the field in. isRequesting is set
	 * right after the task starts and is cleared by the response and exception callbacks, and the
	 * scroll listener checks it so only one page is asked for at a time.
	 */
	public void getMusicAlbumList(String[] genre, int startNo, int count) {
		final MusicAlbumListRequestBean bean = new MusicAlbumListRequestBean();
		bean.setGenre_id(genre);
		bean.setStart_no(startNo);
		bean.setCount(count);

		final MusicAlbumListTask task = new MusicAlbumListTask();
		task.setListener(this);
		task.execute(bean);
		this.isRequesting = true;
	}

	/**
	 * The row position is kept so that the track result can look up the album title from the
	 * adapter later.
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        MusicAlbumListResponseBean.Music_album_list_info item = (MusicAlbumListResponseBean.Music_album_list_info)l.getAdapter().getItem(position);
        selectAlbumIndex = position;

        Intent intent = MusicSelectTrackInAlbumActivity.createIntent(this.getApplicationContext(), item.getContents_id());
        this.startActivityForResult(intent, REQUEST_CODE_SELECT_TRACK);
	}

	@Override
	public void musicAlbumListOnResponse(final MusicAlbumListResponseBean responseBean) {
		// Every part must be present, or the list and counters stay as they are; either way the
		// request flag is cleared and the progress dialog is hidden below.
		if(responseBean != null && responseBean.getData() != null && responseBean.getData().getTotal_count() != null && responseBean.getData().getMusic_album_list_info() != null){
			MusicTopAlbumAdapter adapter = (MusicTopAlbumAdapter)albumListView.getAdapter();
    		// The first good response creates the adapter and fits the scroll listener once; each
    		// later response only appends rows.
    		if(adapter == null){
    			adapter = new MusicTopAlbumAdapter(getApplicationContext(), responseBean.getData().getMusic_album_list_info(), ((TenantApplication) getApplication()).getRequestQueue());
    			albumListView.setAdapter(adapter);
    			albumListView.setOnScrollListener(new AbsListView.OnScrollListener() {

    				@Override
    				public void onScrollStateChanged(AbsListView view, int scrollState) {}

    				@Override
    				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        // Example: totalCount 25 and 20 rows loaded. Since 20 != 25, showing the
                        // last row asks for a page from startNo 20. After that page the list holds
                        // 25 rows, which equals totalCount, so loading stops.
                        if(isRequesting == false && totalItemCount != totalCount){	//通信中 || リストが全件取得できた場合
                            if(firstVisibleItem + visibleItemCount >= totalItemCount){ // 残りのリスト数が表示数以下になったら
                                // The genre IDs are rebuilt from genreList for each page so that
                                // paging keeps the current filter.
                                String[] genreId = new String[genreList.size()];
                                for(int i=0;i<genreList.size();i++) {
                                    genreId[i] = genreList.get(i).getGenre_id();
                                }
                                getMusicAlbumList(genreId, startNo, RECEIVE_DATA_NUM);
                            }
                        }
    				}
    			});
    		} else {
    			adapter.addData(responseBean.getData().getMusic_album_list_info());
    			adapter.notifyDataSetChanged();
    		}
    		//現在の読み込み済みの開始番号と、総数を保持しておく。
    		startNo += responseBean.getData().getMusic_album_list_info().length;
    		totalCount = responseBean.getData().getTotal_count();
		}

		//通信終了
		this.isRequesting = false;

		this.hideProgressDialog();
	}

	@Override
	public void musicAlbumListOnException(Exception ex) {
		this.isRequesting = false;
		this.showError(ex);
	}

	@Override
	public void musicAlbumListOnMentenance(BaseResponseBean responseBean) {
		this.showMaintain(responseBean);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen changes nothing here.
		if (resultCode != RESULT_OK) {
			return;
		}

		//ジャンルは選択した分だけ処理
		switch (requestCode) {
		//ジャンル指定
		case REQUEST_CODE_SELECT_GENRE:
			// The genre screen puts its selection under this key as a ParcelableMusicGenreDataBean
			// array.
			Parcelable[] parcelables = data.getParcelableArrayExtra(MusicSelectGenreActivity.PARAM_MUSIC_GENRE_INFOS);
			String genreIds[] = new String[parcelables.length];
			String genreNames[] = new String[parcelables.length];
            // The new selection replaces the old one, so the next visit to the genre screen
            // premarks exactly these genres.
            genreList.clear();
			int idx = 0;
			for (Parcelable p : parcelables) {
				ParcelableMusicGenreDataBean bean = (ParcelableMusicGenreDataBean) p;
				genreIds[idx] = bean.getGenre_id();
				genreNames[idx] = bean.getGenre_nm();
				idx++;
                genreList.add(bean);
			}
			// With zero genres the default label is shown, with two or more the multi-select
			// label, and with exactly one that genre's name.
			if(parcelables.length == 0)
				selectGenreTextView.setText(getResources().getString(R.string.music_album_genre_default));
			else if(genreNames.length > 1)
				selectGenreTextView.setText(getResources().getString(R.string.music_album_genre_multi_selected));
			else
				selectGenreTextView.setText(genreNames[0]);

			//Adapterのデータをクリアして最初から読み込み直します
			MusicTopAlbumAdapter albumAdapter = (MusicTopAlbumAdapter)albumListView.getAdapter();
			// The adapter is null if no page has loaded yet. The rows are cleared and the counters
			// reset so that the new filter starts again from 0.
			if (albumAdapter != null) {
				albumAdapter.clearData();
			}
			startNo	= 0;
			totalCount = 0;

			this.getMusicAlbumList(genreIds, startNo, RECEIVE_DATA_NUM);
			break;
        case REQUEST_CODE_SELECT_TRACK:
            if (data == null) {
                return;
            }
            // 選択したトラックのIDを取得します
            ArrayList<String> selectedTrackContentsIdList = data.getStringArrayListExtra("PARAM_TRACK_CONTENTS_ID");
            if ( selectedTrackContentsIdList != null ) {
                // This relies on selectAlbumIndex from onItemClick still pointing at the same row
                // in the adapter.
                MusicAlbumListResponseBean.Music_album_list_info item = (MusicAlbumListResponseBean.Music_album_list_info)albumListView.getAdapter().getItem(selectAlbumIndex);
                String selectAlbumTitle = item.getTitle();

                // Adds one copy of the album title per chosen track, so 3 tracks add 3 titles and
                // this list stays parallel to the ID list.
                List<String> albumTitleList = Collections.nCopies(selectedTrackContentsIdList.size(), selectAlbumTitle);

                addAlbumTitleList.addAll(albumTitleList);
                addTrackContentsIdList.addAll(selectedTrackContentsIdList);
                addTrackTitleList.addAll(data.getStringArrayListExtra("PARAM_TRACK_TITLE"));
            }
            // These track details are appended whether or not the ID list was present.
            ArrayList<AddTrackData> selectAddTrackDataList =
					data.getParcelableArrayListExtra("ADD_TRACK_DATA");
            addTrackDataList.addAll(selectAddTrackDataList);

            // 選択結果を返して画面を閉じます
            Intent closeIntent = new Intent();
            closeIntent.putExtra("PARAM_TRACK_CONTENTS_ID", addTrackContentsIdList);
            closeIntent.putExtra("PARAM_TRACK_TITLE", addTrackTitleList);
            closeIntent.putExtra("ADD_TRACK_DATA", addTrackDataList);
            setResult(RESULT_OK, closeIntent);
            finish();
            break;
		}
	}

	/**
	 * The playback callbacks required by MusicBaseActivity are left empty below, because this
	 * screen only browses albums.
	 */
	@Override
	protected void viewList(String fileName) {
	}

	@Override
	protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean param) {

	}

	@Override
	protected void onMusicPlayServiceReconnected(IMusicBinderService service) {

	}

	@Override
	protected void onMusicPlayServiceConnected(ComponentName name,
            IBinder service, IMusicBinderService binderService) {
	}

	@Override
	protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean param) {

	}

	@Override
	protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean param) {

	}

	@Override
	protected void onMusicPause(ParcelableSFSMusicMetaDataBean param) {

	}

	@Override
	protected void onMusicResume(ParcelableSFSMusicMetaDataBean param) {

	}
}
