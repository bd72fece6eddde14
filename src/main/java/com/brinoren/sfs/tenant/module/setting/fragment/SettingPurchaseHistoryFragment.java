/*
 * Pages through the purchase history with ProductPurchaseListTask, fetching mRecvCount rows per
 * request starting at mStartPos, and appends each page to the list adapter. reload resets the
 * paging state and fetches the first page. The scroll listener fetches the next page when the last
 * row comes into view and more rows remain. The view is inflated once; later onCreateView calls
 * reuse it and refetch only when the static reload flag is set. isRequesting guards the scroll
 * trigger, and every listener callback clears it.
 */
package com.brinoren.sfs.tenant.module.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.ProductPurchaseListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ProductPurchaseListResponseBean;
import com.brinoren.sfs.libapi.task.ProductPurchaseListTask;
import com.brinoren.sfs.libapi.task.listener.ProductPurchaseListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.PurchaseHistoryListAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.HistoryData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 設定 > 購入履歴
 * 購入済み商品を member_history_recv_cnt 件ずつ取得し、一番下までスクロールすると続きを取得します。
 */
public class SettingPurchaseHistoryFragment extends BaseV4Fragment {

	/**
	 * 購入が完了したときに true にされ、次に表示したときに一覧を先頭から取得し直します。
	 */
	public static boolean phurchaseHistoryListReloadFlag = false;

	private View rootView = null;
	private ListView listView;
	private TextView noDataText;
	private PurchaseHistoryListAdapter listAdapter;

	private boolean isRequesting = false;
	/** 取得件数 */
	private int mRecvCount;
	/** 次の取得開始番号 */
	private int mStartPos = 0;
	/** 全件数 */
	private int mTotalCount = 0;

	public static SettingPurchaseHistoryFragment createInstance() {
		return new SettingPurchaseHistoryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		CompatActionBarHelper.setDefaultNoIndicator((GlobalNaviActivity) getActivity());
		CompatActionBarHelper.setTitle((GlobalNaviActivity) getActivity(), getString(R.string.mypage_name_p_history), -1);

		// A kept view is returned without a fetch unless the reload flag has been raised.
		if (rootView != null) {
			if (phurchaseHistoryListReloadFlag) {
				reload();
			}
			return rootView;
		}

		rootView = inflater.inflate(R.layout.fragment_setting_purchase_history, container, false);
		// The page size comes from a resource integer and is read only on the first inflate.
		mRecvCount = getResources().getInteger(R.integer.member_history_recv_cnt);

		listAdapter = new PurchaseHistoryListAdapter(getContext());
		listView = (ListView) rootView.findViewById(R.id.purchaseHistoryListView);
		noDataText = (TextView) rootView.findViewById(R.id.mypage_history_no_data_textview);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with 20 rows loaded, 12 as the first visible and 8 visible, 20 <= 12 +
				// 8 holds, so the next page is fetched if mStartPos is still below mTotalCount.
				// Before the first response mTotalCount is 0, so scrolling never fetches.
				if (!isRequesting && mStartPos < mTotalCount && totalItemCount <= firstVisibleItem + visibleItemCount) {
					getData();
				}
			}
		});

		reload();
		((GlobalNaviActivity) getActivity()).sendAnalytics("設定/購入履歴");
		return rootView;
	}

	/**
	 * 先頭から取得し直す
	 */
	private void reload() {
		phurchaseHistoryListReloadFlag = false;
		mStartPos = 0;
		// Zeroing the total stops scroll paging until the new first page reports its count.
		mTotalCount = 0;
		getData();
	}

	private void getData() {
		ProductPurchaseListRequestBean requestBean = new ProductPurchaseListRequestBean();
		requestBean.setCount(mRecvCount);
		requestBean.setStart_no(mStartPos);

		ProductPurchaseListTask task = new ProductPurchaseListTask();
		task.setListener(productPurchaseListTaskListener);
		// Set before execute so that scroll events during the request do not start another page.
		isRequesting = true;
		task.execute(requestBean);
	}

	private ProductPurchaseListTaskListener productPurchaseListTaskListener = new ProductPurchaseListTaskListener() {
		@Override
		public void productPurchaseListOnResponse(ProductPurchaseListResponseBean responseBean) {
			try {
				// Returning here still runs the finally block, so isRequesting is cleared.
				if (responseBean == null || responseBean.getData() == null || !isAdded()) {
					return;
				}
				ProductPurchaseListResponseBean.DataAttr data = responseBean.getData();
				ProductPurchaseListResponseBean.Purchase_info[] infos = data.getPurchase_info();
				if (infos == null) {
					infos = new ProductPurchaseListResponseBean.Purchase_info[0];
				}
				// Taken before mStartPos advances; a start of 0 means this page replaces the list
				// instead of being appended.
				boolean isFirst = (mStartPos == 0);
				mTotalCount = data.getTotal_count() != null ? data.getTotal_count() : 0;
				// Advances by the rows actually received, not by mRecvCount, so a short page still
				// gives the right next start.
				mStartPos += infos.length;

				List<HistoryData> items = new ArrayList<>();
				for (ProductPurchaseListResponseBean.Purchase_info info : infos) {
					HistoryData item = new HistoryData();
					item.setContents_id(info.getContents_id());
					item.setTitle(info.getProducts_nm());
					item.setPrice(info.getPriceWithSymbol());
					item.setBuyDate(info.getBuy_date());
					item.setPublish_end_flg(info.getPublish_end_flg());
					item.setContents_kind(info.getContents_kind());
					items.add(item);
				}
				// Example: a total of 45 with a page size of 20 gives existNext true after 20 and
				// 40 rows and false at 45; an empty page also gives false.
				boolean existNext = mTotalCount > mStartPos && infos.length > 0;
				if (isFirst) {
					listAdapter.setData(items, existNext);
				} else {
					listAdapter.addData(items, existNext);
				}
				listAdapter.notifyDataSetChanged();
				// The no-data text shows only when no rows have been received at all.
				showNoDataText(mStartPos == 0);
			} catch (Exception e) {
				Timber.e(e, "productPurchaseListOnResponse");
			} finally {
				isRequesting = false;
			}
		}

		@Override
		public void productPurchaseListOnException(Exception e) {
			isRequesting = false;
			showError(e);
			// The error and maintenance paths keep any rows already loaded and fall back to the
			// no-data text only when there are none.
			showNoDataText(mStartPos == 0);
		}

		@Override
		public void productPurchaseListOnMentenance(BaseResponseBean mentenance) {
			isRequesting = false;
			showMaintain(mentenance);
			showNoDataText(mStartPos == 0);
		}
	};

	/**
	 * The no-data text and the list are never visible together.
	 */
	private void showNoDataText(boolean show) {
		noDataText.setVisibility(show ? View.VISIBLE : View.GONE);
		listView.setVisibility(show ? View.GONE : View.VISIBLE);
	}
}
