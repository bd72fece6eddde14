/*
 * Shows a paged, multi-select list of genres and returns the chosen ones to the screen that opened
 * it. Genres passed in under PARAM_MUSIC_GENRE_IDS are marked as each page containing them
 * arrives. Paging works like the album screen: startNo, totalCount and isRequesting are shared by
 * onScroll and the response callbacks, and the page size is taken from
 * MusicSelectAlbumActivity.RECEIVE_DATA_NUM. Which genres are selected is held in
 * MusicGenreListAdapter. The action-bar button reads that selection and finishes with RESULT_OK,
 * putting the genres under PARAM_MUSIC_GENRE_INFOS.
 */
package com.brinoren.sfs.tenant.module.music.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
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
import com.brinoren.sfs.tenant.module.base.activity.MusicBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.adapter.MusicGenreListAdapter;
import com.brinoren.sfs.tenant.module.music.bean.ParcelableMusicGenreDataBean;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicSelectGenreActivity extends MusicBaseActivity
		implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, MusicGenreListTaskListener {

	public static final int REQUEST_CODE_MUSIC_ACTIVITY = 1000;

	public static final String PARAM_NAME_GENRE_IDS = "PARAM_NAME_GENRE_IDS";
	public static final String PARAM_NAME_GENRE_NAMES = "PARAM_NAME_GENRE_NAMES";
	/**
	 * Key for the incoming list of already-chosen genres; the album screen and createIntent both
	 * use it.
	 */
	public static final String PARAM_MUSIC_GENRE_IDS = "PARAM_MUSIC_GENRE_IDS";
	/**
	 * Key for the result, an array of ParcelableMusicGenreDataBean.
	 */
	public static final String PARAM_MUSIC_GENRE_INFOS = "PARAM_MUSIC_GENRE_INFOS";

	private ListView genreListView;
	/** 通信中フラグ */
	private boolean isRequesting;
	/** 現在の読み込み開始番号 */
	private int startNo;
	/** データの総数 */
	private int totalCount;
	/** 選択されたジャンルのID */
	private String[] selectedGenreIds;
	/** 選択されたジャンルのネーム */
	private String[] selectedGenreNames;
	/** ジャンルリスト */
	private ArrayList<ParcelableMusicGenreDataBean> genreList;

	public static Intent createIntent(final Context context) {
		final Intent intent = new Intent(context, MusicSelectGenreActivity.class);
		return intent;
	}

	/**
	 * Builds the intent with the given list so those genres are premarked once their rows load.
	 */
	public static Intent createIntent(final Context context, final ArrayList<ParcelableMusicGenreDataBean> genreList) {
		final Intent intent = new Intent(context, MusicSelectGenreActivity.class);
		intent.putParcelableArrayListExtra(MusicSelectGenreActivity.PARAM_MUSIC_GENRE_IDS, genreList);
		return intent;
	}

	/**
	 * menu build
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Adds one always-shown button whose custom view, when clicked, returns the adapter's
		// current selection and closes the screen.
		MenuItem menuItem;

		// 完了ボタン
		menuItem = menu.add(0, R.id.fanfeed_menu_btn_activity, 0, "");
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItem.setActionView(R.layout.view_module_music_menu_genre_select);
		menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final ParcelableMusicGenreDataBean[] selectedGenreInfos = getSelectedTagData();
				final Intent intent = new Intent();
				intent.putExtra(PARAM_MUSIC_GENRE_INFOS, selectedGenreInfos);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		return true;
	}

	/**
	 * Returns an empty array if no page has loaded, which makes the album screen show its default
	 * label. Otherwise each selected genre from the adapter is wrapped as a parcelable bean.
	 */
	private ParcelableMusicGenreDataBean[] getSelectedTagData() {
		final MusicGenreListAdapter adapter = (MusicGenreListAdapter)genreListView.getAdapter();
		if(adapter == null){
			return new ParcelableMusicGenreDataBean[]{};
		}
		final ArrayList<MusicGenreListResponseBean.Music_genre_info>  selectedGenreList = adapter.getSelectedGenreList();
		final ArrayList<ParcelableMusicGenreDataBean> selectedGenreDataList = new ArrayList<ParcelableMusicGenreDataBean>();
		selectedGenreIds = new String[selectedGenreList.size()];
		selectedGenreNames = new String[selectedGenreList.size()];
		for(final MusicGenreListResponseBean.Music_genre_info  info : selectedGenreList){
			selectedGenreDataList.add(new ParcelableMusicGenreDataBean(info));
		}
		return selectedGenreDataList.toArray(new ParcelableMusicGenreDataBean[]{});
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getString(R.string.music_genre_select_actionbar_title));
		setContentView(R.layout.activity_module_music_genre_select);


		// genreList stays null if the extra is missing, and musicGenreListOnResponse then skips
		// premarking.
		final Intent intent = this.getIntent();
		if(intent != null){
			genreList = intent.getParcelableArrayListExtra(MusicSelectGenreActivity.PARAM_MUSIC_GENRE_IDS);
		}

		this.findViews();
		this.setListeners();
		// startNo still has its default of 0, so this loads the first page.
		this.getMusicGenreList(startNo, MusicSelectAlbumActivity.RECEIVE_DATA_NUM);

	}

	private void findViews() {
		genreListView = (ListView) this.findViewById(R.id.music_genre_list);
	}

	private void setListeners() {
		genreListView.setOnItemClickListener(this);
		genreListView.setOnScrollListener(this);
	}

	/**
	 * Sets isRequesting once the task starts; each of the three task callbacks clears it.
	 */
	private void getMusicGenreList(final int startNo, final int count){
		final MusicGenreListRequestBean bean = new MusicGenreListRequestBean();
		bean.setStart_no(startNo);
		bean.setCount(count);
		final MusicGenreListTask task = new MusicGenreListTask();
		task.setListener(this);
		task.execute(bean);
		this.isRequesting = true;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		final MusicGenreListAdapter adapter = (MusicGenreListAdapter)parent.getAdapter();
		adapter.updateGenreSelected(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onMusicPrepare(final ParcelableSFSMusicMetaDataBean param) {
	}

	@Override
	protected void onMusicPlayServiceReconnected(final IMusicBinderService service) {
	}

	@Override
	protected void onMusicPlayServiceConnected(final ComponentName name, final IBinder service,
            final IMusicBinderService binderService) {
	}

	@Override
	protected void onMusicNotifyProgress(final ParcelableSFSMusicMetaDataBean param) {
	}

	@Override
	protected void onMusicPlayEnd(final ParcelableSFSMusicMetaDataBean param) {
	}

	@Override
	protected void onMusicPause(final ParcelableSFSMusicMetaDataBean param) {
	}

	@Override
	protected void onMusicResume(final ParcelableSFSMusicMetaDataBean param) {
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		//読み込み中、又はすべてのデータを読み込んでいる場合は、処理を行わない
		if(this.isRequesting == false && totalItemCount != this.totalCount && this.startNo != this.totalCount){
			if(totalItemCount <= (firstVisibleItem + visibleItemCount)){
				BLog.d("MusicSelectGenreActivity onScroll firstVisibleItem:%d, visibleItemCount:%d, totalItemCount:%d", firstVisibleItem, visibleItemCount, totalItemCount);
				getMusicGenreList(this.startNo, MusicSelectAlbumActivity.RECEIVE_DATA_NUM);
			}
		}
	}

	@Override
	public void musicGenreListOnResponse(final MusicGenreListResponseBean responseBean) {
		// An incomplete response changes nothing except clearing the request flag.
		if(responseBean != null && responseBean.getData() != null && responseBean.getData().getGenre_info() != null
				&& responseBean.getData().getTotal_count() != null){
			startNo += responseBean.getData().getGenre_info().length;
			totalCount = responseBean.getData().getTotal_count();
	    	final ArrayList<MusicGenreListResponseBean.Music_genre_info> genreInfo = new ArrayList<MusicGenreListResponseBean.Music_genre_info>();
	    	genreInfo.addAll(Arrays.asList(responseBean.getData().getGenre_info()));
	    	MusicGenreListAdapter adapter = (MusicGenreListAdapter)genreListView.getAdapter();
	    	if(adapter == null){
	    		adapter = new MusicGenreListAdapter(this.getApplicationContext(), genreInfo);
	    		genreListView.setAdapter(adapter);
	    		genreListView.setOnScrollListener(this);
	    	} else {
	    		((MusicGenreListAdapter)genreListView.getAdapter()).addData(genreInfo);
	    		((MusicGenreListAdapter)genreListView.getAdapter()).notifyDataSetChanged();
	    	}

	    	// 選択済みのジャンルが無い場合は何もしない
	    	if(genreList != null){
	    		for(final ParcelableMusicGenreDataBean genreInfos : genreList){
	    			// The new page fills the last genreInfo.size() positions of the adapter. i
	    			// starts one position before them because ++i runs before each check. Example:
	    			// the adapter held 10 rows and gets 10 more, so getCount is 20 and i starts at
	    			// 9, making the first check use index 10.
	    			int i = adapter.getCount() - genreInfo.size() - 1;
	    			for(final MusicGenreListResponseBean.Music_genre_info  infos : genreInfo){
	    				++i;
	    				// Each chosen genre found in this page is marked at its adapter position.
	    				// Genres on pages not yet loaded are marked when their page arrives.
	    				if(genreInfos.getGenre_id().equals(infos.getGenre_id())){
	    					adapter.updateGenreSelected(i);
	    				}
	    			}
	    		}
	    	}
		}
		this.isRequesting = false;

	}

	@Override
	public void musicGenreListOnException(final Exception ex) {
		this.isRequesting = false;
		this.showError(ex);
	}

	@Override
	public void musicGenreListOnMentenance(final BaseResponseBean responseBean) {
		// The maintenance case also clears the flag, so scrolling can ask again later.
		this.isRequesting = false;
		this.showMaintain(responseBean);
	}

	@Override
	protected void viewList(final String fileName) {
	}
}
