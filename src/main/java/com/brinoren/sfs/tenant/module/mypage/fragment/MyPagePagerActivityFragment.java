/*
 * Shows a member's recent activity as a RecyclerView list. Rows are fetched in pages of PAGE_SIZE
 * from the mypage activity API, and when the page is the user's own, a viewing-history strip is
 * shown above them. createInstance packs the arguments, and onCreate reads them. onCreateView
 * builds the view once and starts the first load, and the scroll listener asks for more rows near
 * the end of the list. Each response updates totalDataCount, offset and the adapter, while
 * isRequesting stops overlapping requests. reloadLayout clears everything and loads again from the
 * start.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.activity_info;
import com.brinoren.sfs.libapi.bean.renewal.data.contents_viewing_history_info;
import com.brinoren.sfs.libapi.bean.request.GetMypageActivityRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetMypageActivityResponseBean;
import com.brinoren.sfs.libapi.task.GetMypageActivityTask;
import com.brinoren.sfs.libapi.task.listener.GetMypageActivityTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment;
import com.brinoren.sfs.tenant.module.mypage.adapter.activityRecyclerViewAdapter;
import com.brinoren.sfs.tenant.module.mypage.renewal.customview.HorizontalContentsListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class MyPagePagerActivityFragment extends BaseV4Fragment
{
	public static final String ARG_TARGET_IS_MINE   = "ARG_TARGET_IS_MINE";
	/**
	 * The isMine flag travels under ARG_TARGET_IS_MINE as an int, 1 or 0, not as a boolean.
	 */
	public static final String ARG_TARGET_MEMBERSHIP_NUMBER = "TARGET_MEMBERSHIP_NUMBER";

	// 20件ずつ取得
	private static final int PAGE_SIZE = 20;
	private GlobalNaviActivity globalNaviActivity; // 自アクティビティ
	private activityRecyclerViewAdapter activityAdapter;  // 最近のアクティビティリスト
	private LinearLayoutManager linearLayoutManager;

	/**
	 * Stays -1 when the fragment was created without arguments.
	 */
	private int targetMembershipNumber = -1;
	private boolean isMine;

	/**
	 * Holds the history array from the last response that carried one; the history click listener
	 * indexes it by the strip position.
	 */
	private contents_viewing_history_info[] historyInfos;
	private ImageLoader imageLoader;


	/**
	 * -1 means no successful page has arrived yet, so onCreateView loads only while it is -1. Once
	 * known, getData compares it with the adapter's item count to stop paging.
	 */
	private int totalDataCount = -1; // データ総数
	/**
	 * Counts activity rows received across pages, not adapter items. When a page comes back empty,
	 * this count becomes the final total.
	 */
	private int offset = 0; // 何件目から取得か
	private boolean isRequesting = false; // リクエスト待ちかどうか
	/**
	 * Sent as include_history. It drops to 0 once history has been shown on the user's own page,
	 * and reloadLayout sets it back to 1.
	 */
	private int includeHistory = 1;	// 視聴履歴取得フラグ初期値は1:取得

	/**
	 * Kept across view recreation, so returning to this fragment reuses the built list without
	 * reinflating or reloading.
	 */
	private View rootView = null;


	public static MyPagePagerActivityFragment createInstance(int targetMembershipNumber, boolean isMine){
		MyPagePagerActivityFragment fragment = new MyPagePagerActivityFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_TARGET_MEMBERSHIP_NUMBER, targetMembershipNumber);
		bundle.putInt(ARG_TARGET_IS_MINE, isMine ? 1 : 0);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public boolean getScrollAnimation()
	{
		return true;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		try{
			super.onCreate(savedInstanceState);
			// Assumes the host is a GlobalNaviActivity; any exception in this block is only
			// logged, and the argument fields keep their defaults.
			globalNaviActivity = (GlobalNaviActivity) getActivity();
			if( getArguments() != null ){
				targetMembershipNumber = getArguments().getInt(ARG_TARGET_MEMBERSHIP_NUMBER, -1);
				isMine = getArguments().getInt(ARG_TARGET_IS_MINE, 0) != 0;
			}

			imageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();

		}catch( Exception e ){
			Timber.e(e, "");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try{
			super.onCreateView(inflater, container, savedInstanceState);

			// With a cached view, the adapter, listeners and data are left as they were.
			if( rootView != null ){
				return rootView;
			}


			rootView = inflater.inflate(R.layout.fragment_module_mypage_activity, container, false);

			// RecyclerViewのセットアップ----
			RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_recyclerview);
			// リニアレイアウトマネージャをセット
			linearLayoutManager = new LinearLayoutManager(globalNaviActivity);
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setHasFixedSize(true);
			recyclerView.addOnScrollListener(onScrollListener);

			// カスタムアダプターをセット
			activityAdapter = new activityRecyclerViewAdapter(globalNaviActivity, imageLoader);
			activityAdapter.setOnItemClickListener(itemClickListener);
			activityAdapter.setHistorySeemoreClickListener(historySeemoreClickListener);
			recyclerView.setAdapter(activityAdapter);

			// Only the first creation triggers a load; a fragment that already knows its total
			// keeps its rows.
			if( totalDataCount == -1 ){
				getData(true);
			}

		}catch( Exception e ){
			Timber.e(e, "");
		}

		return rootView;
	}

	private void getData( final boolean showProgress ){
		if (isRequesting) {
			Timber.d("now requesting");
			return;
		}
		// The adapter's item count serves as the number of rows already loaded, and
		// getRequestPageNo turns it into the next page number.
		Integer pageNo =  activityAdapter.getItemCount();
		// When every row is loaded this stops further calls; before the first response the total
		// is -1 and never matches.
		if (totalDataCount == pageNo) {
			Timber.d("Already get all data.");
			return;
		}

		RenewalUtil.ApiPageNoInfo requestInfo = RenewalUtil.getRequestPageNo(pageNo, totalDataCount, PAGE_SIZE);
		// A negative page number from getRequestPageNo means there is nothing left to request.
		if (requestInfo.getPage_no() < 0) {
			Timber.d("no data. totalDataCount = %d ", totalDataCount);
			return;
		}

		GetMypageActivityRequestBean request = new GetMypageActivityRequestBean();
		request.setMembership_number(targetMembershipNumber);
		request.setPage_no(requestInfo.getPage_no());
		request.setPage_size(PAGE_SIZE);
		request.setInclude_history(includeHistory);


		// Initial loads, getDispData and reloadLayout pass true; scroll-triggered paging passes
		// false and shows no dialog.
		if( showProgress ){
			showProgressDialog();
		}

		GetMypageActivityTask getMypageActivityTask = new GetMypageActivityTask();
		getMypageActivityTask.set_listener(new GetMypageActivityTaskListener()
		{
			@Override
			public void GetMypageActivityOnResponse(GetMypageActivityResponseBean response)
			{
				Timber.d("GetMypageActivityOnResponse");
				isRequesting = false;
				if( showProgress ){ hideProgressDialog(); }
				// A response that arrives after the fragment is detached is ignored; the flag and the
				// progress dialog are cleared first so a later load is not refused.
				if( !isAdded() ){ return;}

				try{
					// Only a result code starting with "S" is treated as success; any other
					// response skips straight to the empty-list check.
					if( response != null && response.getHead() != null && response.getHead().getResultCode().startsWith("S") ){

						// 視聴履歴がある
						if( isMine && response.getData().getActivity_history() != null && response.getData().getActivity_history().length > 0 ) {

							List<HorizontalContentsListView.ContentsData> contentsDatas = new ArrayList<>();
							historyInfos = response.getData().getActivity_history();

							for (int i = 0; i < historyInfos.length; i++) {

								String lineText = historyInfos[i].getComposed_title();
								String subLineText = historyInfos[i].getTitle();
								if (historyInfos[i].getContents_kind() == contents_viewing_history_info.CONTENTS_KIND_PHOTO) {
									lineText = historyInfos[i].getComposed_title();
								}
								// Entries are added in array order, so a strip position maps
								// directly to the same index in historyInfos.
								contentsDatas.add(new HorizontalContentsListView.ContentsData(
										historyInfos[i].getImage_url(), onContentsClickListener
										, historyInfos[i].getContents_kind(), lineText, subLineText, getActivity().getApplicationContext()));

							}

							activityAdapter.setActivityHistory(contentsDatas);

							// 次回以降は視聴履歴を取得しない
							includeHistory = 0;
						}

						activity_info[] feed = response.getData().getActivity_list();
						List<activity_info> argsList = new ArrayList<>();
						if (feed != null && feed.length > 0) {
							argsList.addAll(Arrays.asList(feed));
						}
						// A non-empty page takes the server's total; an empty page fixes the total
						// at the rows received so far. For example, after 45 rows, an empty page
						// sets totalDataCount to 45.
						if (argsList.size() > 0) {
							// 総件数を更新
							totalDataCount = response.getData().getTotal_count();

							offset += argsList.size();

						} else {
							totalDataCount = offset;
						}

						Timber.d("offset = %d, totalDataCount = %d ",offset,totalDataCount);

							// An adapter with two or fewer items is treated as holding no activity
							// rows yet, so the list is replaced rather than appended.
							if (activityAdapter.getItemCount() <= 2) {
								activityAdapter.setData(argsList);
							} else {
								activityAdapter.addData(argsList);
							}

							activityAdapter.notifyDataSetChanged();

							// Track
							if( isMine ) {
								TrackingManager.sharedInstance().track("マイページアクティビティ", "マイページアクティビティ");
							}else{
								TrackingManager.sharedInstance().track("相手マイページアクティビティ", "相手マイページアクティビティ");
							}
					}

					// データ無しの場合
					if( activityAdapter.getItemCount() <=2 && (historyInfos == null || historyInfos.length < 1) ){
						// Also reached after a failed result: with no rows and no history, the
						// list is hidden and the empty layout is shown instead.
						rootView.findViewById(R.id.activity_recyclerview).setVisibility(View.GONE);
						rootView.findViewById(R.id.no_item_layout).setVisibility(View.VISIBLE);
					}



				}catch( Exception e ){
					Timber.e(e, "GetMypageActivityOnResponse");
				}
			}

			@Override
			public void GetMypageActivityOnException(Exception result)
			{
				// Each failure path clears the request flag so later scrolling or reloads can
				// retry; unlike the response path it does not check isAdded.
				isRequesting = false;
				if( showProgress ){ hideProgressDialog(); }

				Timber.e(result, "GetMypageActivityOnException");
				showError(result);
			}

			@Override
			public void GetMypageActivityOnMaintenance(BaseResponseBean result) {
				isRequesting = false;
				if( showProgress ){ hideProgressDialog(); }
				Timber.d("GetMypageActivityOnMaintenance");
				showMaintain(result);
			}
		});

		// The flag is set before execute so a scroll event arriving during the request is refused
		// by getData.
		isRequesting = true;
		getMypageActivityTask.execute(request);
	}

	@Override
	public void getDispData()
	{
		// Skips the load when the fragment is not attached to an activity.
		if( !isAdded() ){ return;}
		getData(true);
	}

	@Override
	public void reloadLayout(){
		super.reloadLayout();

		// Empties both the history strip and the activity rows, then resets the paging state and
		// requests history again. This makes the next getData start from page zero.
		ArrayList<HorizontalContentsListView.ContentsData> contentsDatas = new ArrayList<>();
		activityAdapter.setActivityHistory(contentsDatas);

		ArrayList<activity_info> argsList = new ArrayList<>();
		activityAdapter.setData(argsList);

		totalDataCount = -1;
		offset = 0;

		includeHistory = 1;
		getData(true);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Turns header scrolling back on, since each navigation listener below turns it off before
		// opening another screen.
		setHeaderScrollFlag(true);
	}

	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			try {
				int visibleItemCount = recyclerView.getChildCount();
				int totalItemCount = linearLayoutManager.getItemCount();
				int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
				// With fewer than three items there is nothing to page; for example, a count of 2
				// gives 0 and returns.
				if( totalItemCount-2 < 1 ){ return; }
				// Fires once the last item is on screen; repeated scroll events while a page is
				// loading are stopped by isRequesting in getData.
				if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
					getData(false);
				}
			} catch (Exception e) {
				Timber.e(e, "");
			}
		}
	};

	private HorizontalContentsListView.OnContentsClickListener onContentsClickListener = new HorizontalContentsListView.OnContentsClickListener() {
		@Override
		public void onContentsClick(View v, int position) {
			if (historyInfos == null || historyInfos.length < 1) {
				return;
			} else {
				setHeaderScrollFlag(false);
				// The position comes from the strip, which was built in historyInfos order.
				contents_viewing_history_info info = historyInfos[position];
				RenewalUtil.toContentsByContents_viewing_history_info(globalNaviActivity, info);
			}
		}
	};

	private activityRecyclerViewAdapter.OnItemClickListener itemClickListener = new activityRecyclerViewAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(activityRecyclerViewAdapter adapter, int position,activity_info info) {
			setHeaderScrollFlag(false);
			// Opens the feed detail for the tapped activity using its article number, feed type
			// and draft flag.
			FanfeedDetailFragment fanfeedDetailFragment = FanfeedDetailFragment.createInstance(info.getArticle_no(), info.getFeed_type(), info.getDraft_flg(), false, false, -1, true);
			globalNaviActivity.startMyFragment(fanfeedDetailFragment);
		}
	};

	private View.OnClickListener historySeemoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setHeaderScrollFlag(false);

			// Opens the full viewing history for the same member whose activity is shown here.
			ContentsViewingHistoryFragment contentsViewingHistoryFragment = ContentsViewingHistoryFragment.createInstance(targetMembershipNumber);
			((GlobalNaviActivity)getActivity()).startMyFragment(contentsViewingHistoryFragment);
		}
	};


}
