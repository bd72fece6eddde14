/*
 * Shows a member's collection as a three-column grid that loads in pages of 48 as the user
 * scrolls, or a private notice instead when the private flag is set. createInstance stores the
 * arguments, onCreate reads them, and onCreateView builds the grid once and may start the first
 * load. The scroll listener, getDispData and resetDispData all load through getCollectionData.
 * That method shares isRequesting, totalDataCount, offset and requestGeneration with its response
 * callbacks. Tapping an item opens a detail activity with the item serialized into the intent.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.libapi.bean.request.renewal.GetCollectionListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetCollectionListV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetCollectionListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetCollectionListV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.mypage.activity.renewal.MyPageCollectionDialogActivity;
import com.brinoren.sfs.tenant.module.mypage.adapter.CollectionRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * マイページコレクションタブフラグメント.
 */
public class MyPagePagerCollectionFragment extends BaseV4Fragment {

	/** 会員番号 */
	private static final String ARG_PARAM_MEMBERSHIP_NUMBER = "ARG_PARAM_MEMBERSHIP_NUMBER";

	/** プライベート設定フラグ */
	private static final String ARG_PARAM_PRIVATE_FLG = "PRIVATE_FLG";

	/** 自分自身であるかを表すフラグ */
	private static final String ARG_PARAM_IS_MINE = "IS_MINE";

	/** データを取得するかを表すフラグ */
	private static final String ARG_PARAM_IS_GET_DATA = "ARG_PARAM_IS_GET_DATA";

	/** コレクションのページのサイズ */
	private static final int COLLECTION_PAGE_SIZE = 48;

	/** グローバルナビゲーションアクティビティ */
	private GlobalNaviActivity globalNaviActivity;

	/** 会員番号 */
	private int membershipNumber = -1;

	/** プライベートのフラグ */
	private boolean privateFlg = false;

	/** 自分自身であるのかのフラグ */
	private boolean isMine = false;

	/** ビュー生成時にデータを取得するかのフラグ */
	private boolean isGetData = false;

	/** イメージローダー */
	private ImageLoader imageLoader;

	/** コレクションのアダプター */
	private CollectionRecyclerViewAdapter collectionAdapter;

	/** GridLayoutManager */
	private GridLayoutManager gridLayoutManager = null;

	/** コレクションの全件 */
	private int totalDataCount = -1;

	/** offset */
	private int offset = 0;

	/** 送信中制御 */
	private boolean isRequesting = false;

	/** Request generation, advanced on every reset */
	private int requestGeneration = 0;

	/** コレクションダイアログ表示中のフラグ */
	private boolean isCollectionDlgDisp = false;

	/** ルートビュー */
	private View rootView = null;

	/**
	 * フラグメントのインスタンスを生成する.
	 *
	 * @param membershipNumber マイページ会員番号
	 * @param privateFlg プライベート設定のフラグ
	 * @param isMine 自分自身のフラグ
	 * @param isGetData データを自動的に取得するかのフラグ
	 * @return インスタンス
	 */
	public static MyPagePagerCollectionFragment createInstance(Integer membershipNumber, boolean privateFlg, boolean isMine, boolean isGetData) {
		// Values go into the arguments Bundle rather than fields so the framework can restore them
		// when it recreates the fragment.
		MyPagePagerCollectionFragment fragment = new MyPagePagerCollectionFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber);
		args.putBoolean(ARG_PARAM_PRIVATE_FLG, privateFlg);
		args.putBoolean(ARG_PARAM_IS_MINE, isMine);
		args.putBoolean(ARG_PARAM_IS_GET_DATA, isGetData);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Any exception here is only logged, so a failure before the reads below leaves the
			// defaults in place (membership number -1, all flags false, no image loader).
			globalNaviActivity = (GlobalNaviActivity) getActivity();

			if (getArguments() != null) {
				// 会員番号を設定
				membershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER);
				// プライベートのフラグを設定
				privateFlg = getArguments().getBoolean(ARG_PARAM_PRIVATE_FLG);
				// 自分自身のフラグ
				isMine = getArguments().getBoolean(ARG_PARAM_IS_MINE);
				// データ取得のフラグ
				isGetData = getArguments().getBoolean(ARG_PARAM_IS_GET_DATA);
			}

			TenantApplication app = (TenantApplication) getActivity().getApplication();
			imageLoader = app.getImageLoader();
		} catch (Exception e) {
			Timber.e(e, "");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		try {
			super.onCreateView(inflater, container, savedInstanceState);

			// A view kept from an earlier pass is returned as is, keeping its adapter and loaded
			// items without a new request.
			if (rootView != null) {
				return rootView;
			} else {
				// レイアウトの生成
				rootView = inflater.inflate(R.layout.fragment_module_mypage_collection, container, false);
			}

			// In private mode no adapter is created, so collectionAdapter stays null and
			// getCollectionData returns early.
			if (privateFlg) {
				// プライベートのフラグがON の場合
				rootView.findViewById(R.id.collection_recyclerview).setVisibility(android.view.View.GONE);
				rootView.findViewById(R.id.private_layout).setVisibility(android.view.View.VISIBLE);
			} else {
				Context context = globalNaviActivity.getApplicationContext();

				// コレクション一覧の生成
				RecyclerView rvCollectionList = (RecyclerView) rootView.findViewById(R.id.collection_recyclerview);
				gridLayoutManager = new GridLayoutManager(context, 3);
				rvCollectionList.setLayoutManager(gridLayoutManager);
				// Item changes do not change the grid's own size, so RecyclerView can skip
				// relayout of its parent.
				rvCollectionList.setHasFixedSize(true);
				rvCollectionList.addOnScrollListener(onScrollListener);
				collectionAdapter = new CollectionRecyclerViewAdapter(context, imageLoader);
				collectionAdapter.setOnItemClickListener(itemClickListener);
				rvCollectionList.setAdapter(collectionAdapter);

				// 一覧データの取得
				if (isGetData) {
					// The first page is loaded with a progress dialog only when the caller asked
					// for it; otherwise getDispData loads it later.
					getCollectionData(true);
				}
			}

		} catch (Exception e) {
			Timber.e(e, "");
		}
		return rootView;
	}

	/** スクロールリスナー */
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			try {
				// リストの最終か否か の判定
				int visibleItemCount = recyclerView.getChildCount();
				int totalItemCount = gridLayoutManager.getItemCount();
				int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();
				// An empty grid never triggers paging; only the first load fills it.
				if (totalItemCount < 1) return;
				if (pastVisibleItems + visibleItemCount >= totalItemCount) {
					getCollectionData(false);
				}
			} catch (Exception e) {
				Timber.e(e, "");
			}
		}
	};

	/** コレクション一覧タップ処理 */
	private CollectionRecyclerViewAdapter.OnItemClickListener itemClickListener = new CollectionRecyclerViewAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(CollectionRecyclerViewAdapter adapter, int position, collection_info info) {
			// This flag blocks double taps from opening two detail activities; onResume clears it
			// when the user returns.
			if (isCollectionDlgDisp) return;
			isCollectionDlgDisp = true;

			// コレクション詳細アクティビティの生成
			Intent intent = new Intent(globalNaviActivity, MyPageCollectionDialogActivity.class);
			// The tapped item travels as a byte array, together with whether the page is the
			// user's own.
			byte[] byData = RenewalUtil.serialize(info);
			intent.putExtra(MyPageCollectionDialogActivity.INTENT_COLLECTION_INFO, byData);
			intent.putExtra(MyPageCollectionDialogActivity.INTENT_IS_MINE, isMine);
			startActivity(intent);
		}
	};

	/**
	 * コレクション情報を取得する.
	 *
	 * @param showProgress プログレスダイアログを表示するかの判定
	 */
	private void getCollectionData(final boolean showProgress) {
		// Only one request runs at a time; resetDispData clears this flag when it starts over.
		if (isRequesting) {
			Timber.d("now requesting");
			return;
		}

		// The adapter is null in private mode, or if onCreateView failed before creating it.
		if (collectionAdapter == null) {
			Timber.d("collection is private");
			return;
		}

		Integer itemCnt = collectionAdapter.getItemCount();
		// Before the first response totalDataCount is -1, which never equals a count of zero or
		// more, so the first load always proceeds.
		if ((totalDataCount == itemCnt )) {
			// すでにデータをすべて取得している場合は処理を抜ける
			Timber.d("Already get all data.");
			return;
		}

		// リクエスト時のページ情報の生成
		RenewalUtil.ApiPageNoInfo reqPageInfo = RenewalUtil.getRequestPageNo(itemCnt, totalDataCount, COLLECTION_PAGE_SIZE);

		// リクエストデータの生成
		GetCollectionListV2RequestBean reqBean = new GetCollectionListV2RequestBean();
		reqBean.setMembership_number(membershipNumber);
		reqBean.setPage_no(reqPageInfo.getPage_no());
		reqBean.setPage_size(COLLECTION_PAGE_SIZE);

		if (showProgress) {
			showProgressDialog();
		}
		// The generation is captured now, and resetDispData increments the field, so only
		// responses to requests made since the last reset are applied.
		final int generation = requestGeneration;
		GetCollectionListV2Task task = new GetCollectionListV2Task();
		task.set_listener(new GetCollectionListV2TaskListener() {
			@Override
			public void GetCollectionListV2OnResponse(GetCollectionListV2ResponseBean responseBean) {
				Timber.d("GetCollectionListV2OnResponse");
				// A response to a request made before the last reset is ignored.
				if (generation != requestGeneration) return;

				// The flag is cleared before the isAdded check so that a later load is not blocked
				// after a detach.
				isRequesting = false;
				if (showProgress) {
					hideProgressDialog();
				}
				// A response that arrives after the fragment is detached is ignored, so no views
				// are touched.
				if (!isAdded()) return;
				try {
					// Success means a non-null head whose result code starts with "S". Any other
					// response skips the data step but still updates the empty-state layout below.
					if (responseBean != null && responseBean.getHead() != null && responseBean.getHead().getResultCode().startsWith("S")) {
						// 成功の応答の場合

						if (isMine) {
							// A different tracking event is sent for the user's own page than for
							// another member's page.
							TrackingManager.sharedInstance().track("\u30de\u30a4\u30da\u30fc\u30b8\u30b3\u30ec\u30af\u30b7\u30e7\u30f3", "\u30de\u30a4\u30da\u30fc\u30b8\u30b3\u30ec\u30af\u30b7\u30e7\u30f3");
						} else {
							TrackingManager.sharedInstance().track("\u76f8\u624b\u30de\u30a4\u30da\u30fc\u30b8\u30b3\u30ec\u30af\u30b7\u30e7\u30f3", "\u76f8\u624b\u30de\u30a4\u30da\u30fc\u30b8\u30b3\u30ec\u30af\u30b7\u30e7\u30f3");
						}

						collection_info[] data = responseBean.getData().getCollection_list();
						List<collection_info> resultList = new ArrayList<collection_info>();
						if (data != null && data.length > 0) {
							resultList.addAll(Arrays.asList(data));
						}
						// A non-empty page takes the server's total and advances offset. An empty
						// page sets the total to offset, so paging stops. For example, with 96
						// loaded and 0 returned, totalDataCount becomes 96 and the next call
						// returns at the all-loaded check.
						if (resultList.size() > 0) {
							totalDataCount = responseBean.getData().getTotal_count();
							offset += resultList.size();
						} else {
							totalDataCount = offset;
						}

						Timber.d("offset = %d, totalDataCount = %d ", offset, totalDataCount);
						// The first page replaces the adapter's contents; later pages are
						// appended.
						if (collectionAdapter.getItemCount() <= 0) {
							collectionAdapter.setData(resultList);

						} else {
							collectionAdapter.addData(resultList);
						}
						collectionAdapter.notifyDataSetChanged();
					}

					// This also runs after an unsuccessful result, so a failed first load shows
					// the no-item layout.
					if (collectionAdapter.getItemCount() < 1) {
						// コレクションが０件だった場合
						// ０件レイアウトを表示する
						rootView.findViewById(R.id.collection_recyclerview).setVisibility(android.view.View.GONE);
						rootView.findViewById(R.id.no_item_layout).setVisibility(android.view.View.VISIBLE);
					} else {
						rootView.findViewById(R.id.collection_recyclerview).setVisibility(android.view.View.VISIBLE);
						rootView.findViewById(R.id.no_item_layout).setVisibility(android.view.View.GONE);
					}
				} catch (Exception e) {
					Timber.e(e, "GetCollectionListV2OnResponse");
				}
			}

			@Override
			public void GetCollectionListV2OnException(Exception e) {
				// Both failure paths clear the request flag and the progress dialog before handing
				// the error or maintenance response to the base class.
				isRequesting = false;
				if (showProgress) {
					hideProgressDialog();
				}
				Timber.e(e, "GetCollectionListV2OnException");
				showError(e);
			}

			@Override
			public void GetCollectionListV2OnMaintenance(BaseResponseBean baseResponseBean) {
				isRequesting = false;
				if (showProgress) {
					hideProgressDialog();
				}

				Timber.d("GetCollectionListV2OnMaintenance");
				showMaintain(baseResponseBean);
			}
		});
		// The listener is attached and the flag set before execute, so the callbacks always find
		// the request marked as running.
		isRequesting = true;
		task.execute(reqBean);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Returning from the detail activity re-enables item taps.
		isCollectionDlgDisp = false;

		setHeaderScrollFlag(true);
	}

	@Override
	public void getDispData() {
		if (!isAdded()) return;

		// 未取得の場合のみデータを取得する
		if( totalDataCount == -1) {
			getCollectionData(true);		// データの取得
		}
	}

	@Override
	public void reloadLayout() {
		super.reloadLayout();
		// A layout reload discards all loaded items and refetches from the first page.
		resetDispData();
	}

	/** 表示データの初期化 */
	public void resetDispData() {
		Timber.d("resetDispData : privateFlg = " + privateFlg );
		if (!isAdded()) return;
		if (privateFlg) {
			// プライベートのフラグがON の場合
			return;
		}

		// Counters go back to their initial values, and clearing isRequesting lets the new request
		// start even if one is still in flight. Bumping the generation makes that older response
		// be ignored. The adapter is then emptied and the first page fetched with progress.
		totalDataCount = -1;
		offset = 0;
		isRequesting = false;
		requestGeneration++;
		collectionAdapter.deleteAllData();
		collectionAdapter.notifyDataSetChanged();
		getCollectionData(true);
	}

	@Override
	public boolean getScrollAnimation() {
		// Always enables the scroll animation for this tab.
		return true;
	}
}
