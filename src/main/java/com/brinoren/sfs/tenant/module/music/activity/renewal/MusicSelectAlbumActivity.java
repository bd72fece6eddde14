/*
 * Lets the user pick an album, then tracks within it, and passes the chosen tracks back to the
 * caller. Albums load in pages through MusicAlbumListTask. The first 50 load on create or after a
 * genre change, then RECEIVE_DATA_NUM more whenever the list is scrolled to its end. The request
 * method, the response callback and the scroll listener share startNo, totalCount and
 * isRequesting. Tapping the genre bar opens MusicSelectGenreActivity, whose result replaces the
 * genre filter and restarts paging from zero. Tapping an album opens
 * MusicSelectTrackInAlbumActivity, whose result is merged and returned before this screen
 * finishes.
 */
package com.brinoren.sfs.tenant.module.music.activity.renewal;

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
import com.brinoren.sfs.tenant.module.base.activity.renewal.MusicBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopAlbumAdapter;
import com.brinoren.sfs.tenant.module.music.bean.ParcelableMusicGenreDataBean;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicSelectAlbumActivity extends MusicBaseActivity
	implements ListView.OnItemClickListener, MusicAlbumListTaskListener {

	/**
	 * Page size for loads triggered by scrolling; the first page after create or a genre change
	 * asks for 50 instead.
	 */
	public static final int RECEIVE_DATA_NUM = 10;

	/** アルバムコンテンツID */
	private static final String PARAM_ALBUM_CONTENTS_ID = "PARAM_ALBUM_CONTENTS_ID";
	/**
	 * Request codes that onActivityResult uses to tell the genre picker's result from the track
	 * picker's.
	 */
	private static final int REQUEST_CODE_SELECT_GENRE = 1000;
	private static final int REQUEST_CODE_SELECT_TRACK = 1001;
	private ListView albumListView;
	private TextView selectGenreTextView;
	private ArrayList<ParcelableMusicGenreDataBean> genreList;
	// アルバム一覧を取得中かどうか
	private boolean isRequesting;
	/**
	 * List position of the last tapped album, kept so onActivityResult can read that album's title
	 * from the adapter once tracks come back.
	 */
	private int selectedAlbumPosition;
	/**
	 * Album titles, one entry per selected track, so index i lines up with
	 * selectTrackContentsIdList and selectTrackTitleList at i.
	 */
	private ArrayList<String> selectAlbumTitleList;
	private ArrayList<String> selectTrackContentsIdList;
	private ArrayList<String> selectTrackTitleList;
	private ArrayList<AddTrackData> selectedTrackDataList;
	//取得開始位置
	private int startNo;
	//取得総数
	private int totalCount;
	@Override
	protected void onMusicPlayServiceConnected(ComponentName name, IBinder service, IMusicBinderService musicService) {
	}

	@Override
	protected void onMusicPlayServiceReconnected(IMusicBinderService musicService) {
	}

	@Override
	protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean musicData) {
	}

	@Override
	protected void onMusicPause(ParcelableSFSMusicMetaDataBean musicData) {
	}

	@Override
	protected void onMusicResume(ParcelableSFSMusicMetaDataBean musicData) {
	}

	@Override
	protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean musicData) {
	}

	@Override
	protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean musicData) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.setDefaultNoIndicator(this);
		ActionBarHelper.setTitle(this, getString(R.string.module_name_music));
		setContentView(R.layout.activity_module_music_edit_playlist);
		// findViews must run before setListeners, which registers the item listener on
		// albumListView.
		findViews();
		setListeners();
		getIntent();
		genreList = new ArrayList<ParcelableMusicGenreDataBean>();
		selectAlbumTitleList = new ArrayList<String>();
		selectTrackContentsIdList = new ArrayList<String>();
		selectTrackTitleList = new ArrayList<String>();
		selectedTrackDataList = new ArrayList<AddTrackData>();
		// genreList is still empty here, so the request carries no genre IDs; it fetches the first
		// 50 albums from offset 0.
		getMusicAlbumList(genreList.toArray(new String[0]), 0, 50);
	}

	private void findViews() {
		albumListView = (ListView) findViewById(R.id.music_my_playlist_listView);
		selectGenreTextView = (TextView) findViewById(R.id.music_add_button_textView);
	}

	private void setListeners() {
		selectGenreTextView = (TextView) findViewById(R.id.music_album_genre_type_title);
		selectGenreTextView.setText(getResources().getString(R.string.music_genre_select_actionbar_title));
		// The current genre selection is passed along so the genre screen can show those genres as
		// already selected.
		findViewById(R.id.book_genre_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent genreIntent = new Intent(getApplicationContext(), MusicSelectGenreActivity.class);
				genreIntent.putParcelableArrayListExtra(MusicSelectGenreActivity.PARAM_MUSIC_GENRE_IDS, genreList);
				startActivityForResult(genreIntent, REQUEST_CODE_SELECT_GENRE);
			}
		});
		albumListView.setOnItemClickListener(this);
	}

	/**
	 * Starts one asynchronous page request; the result arrives in musicAlbumListOnResponse or
	 * musicAlbumListOnException, which clear isRequesting again.
	 */
	public void getMusicAlbumList(final String[] genreIds, int startNo, int count) {
		MusicAlbumListRequestBean requestBean = new MusicAlbumListRequestBean();
		requestBean.setGenre_id(genreIds);
		requestBean.setStart_no(startNo);
		requestBean.setCount(count);
		MusicAlbumListTask albumListTask = new MusicAlbumListTask();
		albumListTask.setListener(this);
		albumListTask.execute(requestBean);
		// isRequesting stays true until a callback clears it, and the scroll listener sends no
		// further request meanwhile.
		isRequesting = true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		MusicAlbumListResponseBean.Music_album_list_info albumInfo = (MusicAlbumListResponseBean.Music_album_list_info) adapterView
				.getAdapter().getItem(position);
		// Stored for the REQUEST_CODE_SELECT_TRACK branch of onActivityResult, which reads the
		// album title at this position.
		selectedAlbumPosition = position;
		startActivityForResult(
				MusicSelectTrackInAlbumActivity.createIntent(getApplicationContext(),
						albumInfo.getContents_id()), REQUEST_CODE_SELECT_TRACK);
	}

	@Override
	public void musicAlbumListOnResponse(MusicAlbumListResponseBean response) {
		// A response missing its data, total count or album list changes nothing here but still
		// clears the request flag below.
		if (response != null && response.getData() != null && response.getData().getTotal_count() != null
				&& response.getData().getMusic_album_list_info() != null) {
			MusicTopAlbumAdapter musicTopAlbumAdapter = ((MusicTopAlbumAdapter) albumListView.getAdapter());
			// The first valid response creates the adapter and installs the scroll listener; later
			// pages, and the first page after a genre change (adapter cleared, not removed), are
			// appended instead.
			if (musicTopAlbumAdapter == null) {
				musicTopAlbumAdapter = new MusicTopAlbumAdapter(getApplicationContext(),
						response.getData().getMusic_album_list_info(),
						((TenantApplication) getApplication()).getRequestQueue());
				albumListView.setAdapter(musicTopAlbumAdapter);
				// スクロールリスナー実装
				albumListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					// スクロール状態が変わった場合に呼ばれる
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					// スクロールが移動するたびに呼ばれる
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Loads the next page only when no request is in flight, the server total
						// isn't reached, and the last visible row is the last loaded row. Example:
						// with 50 of 120 albums loaded, reaching row 50 requests 10 from offset
						// 50.
						if (!isRequesting && totalItemCount != totalCount) {
							if (firstVisibleItem + visibleItemCount >= totalItemCount) {
								// Genre IDs are rebuilt from genreList on each load so paging
								// keeps the filter chosen in onActivityResult.
								String[] genreIdArray = new String[genreList.size()];
								for (int i = 0; i < genreList.size(); i++) {
									genreIdArray[i] = genreList.get(i).getGenre_id();
								}
								getMusicAlbumList(genreIdArray, startNo, RECEIVE_DATA_NUM);
							}
						}
					}
				});
			} else {
				musicTopAlbumAdapter.addData(response.getData().getMusic_album_list_info());
				musicTopAlbumAdapter.notifyDataSetChanged();
			}
			// startNo becomes the offset of the next page: after pages of 50 and 10 albums it is
			// 60. totalCount takes the latest server total, which the scroll listener compares
			// against.
			startNo += response.getData().getMusic_album_list_info().length;
			totalCount = response.getData().getTotal_count();
		}
		// Cleared for invalid responses too, so a bad page does not block later scroll loads.
		isRequesting = false;
		hideProgressDialog();
	}

	@Override
	public void musicAlbumListOnException(Exception exception) {
		isRequesting = false;
		hideProgressDialog();
		showError(exception);
	}

	@Override
	public void musicAlbumListOnMentenance(BaseResponseBean baseResponseBean) {
		showMaintain(baseResponseBean);
	}

	@Override
	protected void viewList(String currentKeyword) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the genre filter, the list and earlier selections untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_SELECT_GENRE:
				Parcelable[] parcelableData = data.getParcelableArrayExtra(MusicSelectGenreActivity.PARAM_MUSIC_GENRE_INFOS);
				String[] genreIds = new String[parcelableData.length];
				String[] genreNames = new String[parcelableData.length];
				genreList.clear();
				int index = 0;
				for (Parcelable parcelable : parcelableData) {
					//選択ジャンルタグを保持
					ParcelableMusicGenreDataBean tagBean = (ParcelableMusicGenreDataBean) parcelable;
					genreIds[index] = tagBean.getGenre_id();
					genreNames[index] = tagBean.getGenre_nm();
					genreList.add(tagBean);
					index++;
				}
				// Label rule: no genres shows the default text, more than one the multi-selection
				// text, exactly one that genre's name.
				if (parcelableData.length == 0) {
					selectGenreTextView.setText(getResources().getString(R.string.music_album_genre_default));
				} else if (genreNames.length > 1) {
					selectGenreTextView.setText(getResources().getString(R.string.music_album_genre_multi_selected));
				} else {
					selectGenreTextView.setText(genreNames[0]);
				}
				// Existing rows are cleared and paging reset so the new filter's first 50 albums
				// replace the old list rather than append to it.
				MusicTopAlbumAdapter musicTopAlbumAdapter = ((MusicTopAlbumAdapter) albumListView.getAdapter());
				if (musicTopAlbumAdapter != null) {
					musicTopAlbumAdapter.clearData();
				}
				startNo = 0;
				totalCount = 0;
				getMusicAlbumList(genreIds, startNo, 50);
				break;
			case REQUEST_CODE_SELECT_TRACK:
				if (data == null) {
					return;
				}
				ArrayList<String> trackIdList = data.getStringArrayListExtra("PARAM_TRACK_CONTENTS_ID");
				if (trackIdList != null) {
					// 選択トラック数分のアルバムタイトルを保持
					MusicAlbumListResponseBean.Music_album_list_info albumInfo = ((MusicAlbumListResponseBean.Music_album_list_info) albumListView
							.getAdapter().getItem(selectedAlbumPosition));
					// One copy of the album title per returned track keeps selectAlbumTitleList
					// aligned with the track lists; three tracks from one album add its title
					// three times.
					List dummyListData = Collections
							.nCopies(trackIdList.size(), albumInfo.getTitle());
					selectAlbumTitleList.addAll(dummyListData);
					selectTrackContentsIdList.addAll(trackIdList);
					selectTrackTitleList.addAll(data
							.getStringArrayListExtra("PARAM_TRACK_TITLE"));
				}
				// Track data from the track screen is appended to what was collected so far.
				ArrayList<AddTrackData> addTrackDataList = data.getParcelableArrayListExtra("ADD_TRACK_DATA");
				selectedTrackDataList.addAll(addTrackDataList);
				// The collected track IDs, titles and track data go back to this screen's caller,
				// and the screen closes after the first track pick.
				Intent en = new Intent();
				en.putExtra("PARAM_TRACK_CONTENTS_ID", selectTrackContentsIdList);
				en.putExtra("PARAM_TRACK_TITLE", selectTrackTitleList);
				en.putExtra("ADD_TRACK_DATA", selectedTrackDataList);
				setResult(RESULT_OK, en);
				finish();
				break;
		}
	}
}
