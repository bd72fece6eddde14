/*
 * Shows a paged, multi-select list of music genres and returns the ones the user ticked. Genres
 * passed in under PARAM_MUSIC_GENRE_IDS are marked selected as each page containing them arrives.
 * Pages of 50 load through MusicGenreListTask, first on create and then when scrolling reaches the
 * end. startNo, totalCount and isRequesting coordinate the scroll handler with the response
 * callback. Pressing the action-bar view wraps the adapter's selected genres into an array under
 * PARAM_MUSIC_GENRE_INFOS, sets RESULT_OK and finishes.
 */
package com.brinoren.sfs.tenant.module.music.activity.renewal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.request.MusicGenreListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicGenreListResponseBean;
import com.brinoren.sfs.libapi.task.MusicGenreListTask;
import com.brinoren.sfs.libapi.task.listener.MusicGenreListTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.renewal.MusicBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.adapter.MusicGenreListAdapter;
import com.brinoren.sfs.tenant.module.music.bean.ParcelableMusicGenreDataBean;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicSelectGenreActivity extends MusicBaseActivity
	implements ListView.OnItemClickListener,
	AbsListView.OnScrollListener, MusicGenreListTaskListener {

	public static final int REQUEST_CODE_MUSIC_ACTIVITY = 1000;
	public static final String PARAM_MUSIC_GENRE_INFOS = "PARAM_MUSIC_GENRE_INFOS";
	/** ジャンルタグリスト */
	public static final String PARAM_MUSIC_GENRE_IDS = "PARAM_MUSIC_GENRE_IDS";
	/** ジャンルID */
	public static final String PARAM_NAME_GENRE_IDS = "PARAM_NAME_GENRE_IDS";
	/** ジャンル名 */
	public static final String PARAM_NAME_GENRE_NAMES = "PARAM_NAME_GENRE_NAMES";
	/**
	 * Offset of the next page, equal to the number of genres received so far.
	 */
	private int startNo;
	/**
	 * Total genre count from the last valid response; 0 until one arrives.
	 */
	private int totalCount;
	private ListView genreListView;
	private ArrayList<ParcelableMusicGenreDataBean> genreList;
	/**
	 * True while a genre request is in flight; blocks further scroll-triggered requests.
	 */
	private boolean isRequesting;
	private String[] selectedGenreIds;
	private String[] selectedGenreNames;

	public static Intent createIntent(Context callContext) {
		Intent intent = new Intent(callContext, MusicSelectGenreActivity.class);
		return intent;
	}

	/**
	 * Pre-selected genres travel under PARAM_MUSIC_GENRE_IDS, which onCreate reads back.
	 */
	public static Intent createIntent(Context callContext, ArrayList<ParcelableMusicGenreDataBean> selectedList) {
		Intent intent = new Intent(callContext, MusicSelectGenreActivity.class);
		intent.putParcelableArrayListExtra(PARAM_MUSIC_GENRE_IDS, selectedList);
		return intent;
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The click is taken by the item's action view, not the menu item, so the listener is set
		// on getActionView after the layout is attached.
		MenuItem menuItem = menu.add(Menu.NONE, R.id.fanfeed_menu_btn_activity, Menu.NONE, "");
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItem.setActionView(R.layout.view_module_music_menu_genre_select);
		menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParcelableMusicGenreDataBean[] genreDatas = getSelectedTagData();
				Intent result = new Intent();
				result.putExtra(PARAM_MUSIC_GENRE_INFOS, genreDatas);
				setResult(RESULT_OK, result);
				finish();
			}
		});
		return true;
	}

	private ParcelableMusicGenreDataBean[] getSelectedTagData() {
		MusicGenreListAdapter adapter = (MusicGenreListAdapter) genreListView.getAdapter();
		// Before the first response there is no adapter, so confirming then returns an empty
		// array, which the album screen shows as its default genre label.
		if (adapter == null) {
			return new ParcelableMusicGenreDataBean[0];
		}
		ArrayList<MusicGenreListResponseBean.Music_genre_info> genreList = adapter.getSelectedGenreList();
		ArrayList<Parcelable> parcelables = new ArrayList<Parcelable>();
		selectedGenreIds = new String[genreList.size()];
		selectedGenreNames = new String[genreList.size()];
		for (MusicGenreListResponseBean.Music_genre_info info : genreList) {
			//選択したタグのデータを取得
			parcelables.add(new ParcelableMusicGenreDataBean(info));
		}
		// Passing a ParcelableMusicGenreDataBean[0] makes toArray create an array of that runtime
		// type, so the downcast below succeeds although the variable is typed Parcelable[].
		Parcelable[] genreArray = parcelables.toArray(new ParcelableMusicGenreDataBean[0]);
		return (ParcelableMusicGenreDataBean[]) genreArray;
	}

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
		ActionBarHelper.setTitle(this, getString(R.string.music_genre_select_actionbar_title));
		setContentView(R.layout.activity_module_music_genre_select);
		//呼び出し元から受け取ったジャンルデータ
		Intent intent = getIntent();
		if (intent != null) {
			// Null when the caller passed no selection, which the fallback below turns into an
			// empty list.
			genreList = intent.getParcelableArrayListExtra(PARAM_MUSIC_GENRE_IDS);
		}
		if (genreList == null) {
			genreList = new ArrayList<ParcelableMusicGenreDataBean>();
		}
		findViews();
		setListeners();
		// startNo is still 0 here, so this fetches the first 50 genres.
		getMusicGenreList(startNo, 50);
	}

	private void findViews() {
		genreListView = (ListView) findViewById(R.id.music_genre_list);
	}

	private void setListeners() {
		genreListView.setOnItemClickListener(this);
		genreListView.setOnScrollListener(this);
	}

	private void getMusicGenreList(int startNo, int count) {
		MusicGenreListRequestBean requestBean = new MusicGenreListRequestBean();
		requestBean.setStart_no(startNo);
		requestBean.setCount(count);
		MusicGenreListTask task = new MusicGenreListTask();
		task.setListener(this);
		task.execute(requestBean);
		isRequesting = true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int listIndex, long id) {
		((MusicGenreListAdapter) adapterView.getAdapter()).updateGenreSelected(listIndex);
		((MusicGenreListAdapter) adapterView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * AbsListView.OnScrollListener function
	 */
	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
	}

	/**
	 * AbsListView.OnScrollListener function
	 */
	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Skips while a request is in flight or everything is loaded. Before the first response
		// startNo and totalCount are both 0, so startNo == totalCount also stops scroll events
		// from sending a second request early.
		if (isRequesting || totalItemCount == totalCount
			|| startNo == totalCount) {
			//現在ジャンルを取得中・取得した全データ数=総件数
			return;
		}
		// Fires once the last visible row reaches the last loaded row, requesting the next 50 from
		// startNo.
		if (totalItemCount <= firstVisibleItem + visibleItemCount) {
			BLog.d(
				"MusicSelectGenreActivity onScroll firstVisibleItem:%d, visibleItemCount:%d, totalItemCount:%d",
				firstVisibleItem, visibleItemCount, totalItemCount);
			//ジャンル追加取得
			getMusicGenreList(startNo, 50);
		}
	}

	@Override
	public void musicGenreListOnResponse(MusicGenreListResponseBean response) {
		// An incomplete response leaves offsets and list alone but still clears isRequesting
		// below.
		if (response != null && response.getData() != null
			&& response.getData().getGenre_info() != null
			&& response.getData().getTotal_count() != null) {
			// startNo must be advanced before the selection loop below, whose index arithmetic
			// depends on it.
			startNo += response.getData().getGenre_info().length;
			totalCount = response.getData().getTotal_count();
			ArrayList<MusicGenreListResponseBean.Music_genre_info> listValue = new ArrayList<MusicGenreListResponseBean.Music_genre_info>();
			listValue.addAll(Arrays.asList(response.getData().getGenre_info()));
			MusicGenreListAdapter musicGenreListAdapter = ((MusicGenreListAdapter) genreListView.getAdapter());
			// The first valid response creates the adapter; later ones append to it.
			if (musicGenreListAdapter == null) {
				musicGenreListAdapter = new MusicGenreListAdapter(getApplicationContext(), listValue);
				genreListView.setAdapter(musicGenreListAdapter);
				genreListView.setOnScrollListener(this);
			} else {
				((MusicGenreListAdapter) genreListView.getAdapter()).addData(listValue);
				((MusicGenreListAdapter) genreListView.getAdapter()).notifyDataSetChanged();
			}
			for (ParcelableMusicGenreDataBean tagData : genreList) {
				//選択済みのジャンルをセットする。
				int index = startNo - listValue.size() - 1;
				for (MusicGenreListResponseBean.Music_genre_info musicGenreInfo : listValue) {
					index++;
					// Each preselected genre is matched by ID only against the new page, so it is
					// marked when the page holding it loads.
					if (tagData.getGenre_id().equals(musicGenreInfo.getGenre_id())) {
						musicGenreListAdapter.updateGenreSelected(index);
					}
				}
			}
		}
		isRequesting = false;
	}

	@Override
	public void musicGenreListOnException(Exception exception) {
		// Clearing the flag lets a later scroll retry the load.
		isRequesting = false;
		showError(exception);
	}

	@Override
	public void musicGenreListOnMentenance(BaseResponseBean baseResponseBean) {
		isRequesting = false;
		showMaintain(baseResponseBean);
	}

	@Override
	protected void viewList(String currentKeyword) {
	}
}
