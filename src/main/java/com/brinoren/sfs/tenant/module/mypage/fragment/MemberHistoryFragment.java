/*
 * Shows the member's registration history. onCreateView sets the action bar title and, on first
 * inflation only, starts a purchase-list request with this fragment as its listener and shows a
 * progress dialog. The response callback turns each returned purchase entry into a HistoryData
 * row, with a fallback title, the date shortened by its last five characters and a years-and-days
 * running time. It binds those rows to a MemberHistoryAdapter, or shows a no-data text when the
 * array is empty.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.MemberPurchaseListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberPurchaseListResponseBean;
import com.brinoren.sfs.libapi.task.MemberPurchaseListTask;
import com.brinoren.sfs.libapi.task.listener.MemberPurchaseListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.mypage.adapter.MemberHistoryAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.HistoryData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 設定 > 登録情報
 * 会員登録の履歴（プラン名・登録日・継続日数）を表示します。
 */
public class MemberHistoryFragment extends BaseV4Fragment implements MemberPurchaseListTaskListener {

	private View rootView = null;

	public static MemberHistoryFragment createInstance() {
		return new MemberHistoryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		CompatActionBarHelper.setDefaultNoIndicator((GlobalNaviActivity) getActivity());
		CompatActionBarHelper.setTitle((GlobalNaviActivity) getActivity(), getString(R.string.mypage_name_m_history), -1);

		// A retained view means the request has already run, so returning it skips a second fetch.
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.activity_member_history, container, false);

		MemberPurchaseListTask task = new MemberPurchaseListTask();
		task.setListener(this);
		task.execute(new MemberPurchaseListRequestBean());
		// Shown right after the request starts; each of the three callbacks hides it.
		showProgressDialog(getString(R.string.search_result_server_progress));
		return rootView;
	}

	@Override
	public void memberPurchaseOnResponse(MemberPurchaseListResponseBean responseBean) {
		// The dialog is hidden before the isAdded check, so it is dismissed even when the fragment
		// has already been detached.
		hideProgressDialog();
		if (!isAdded()) { return; }
		// A missing body or data leaves the screen blank, without the no-data text.
		if (responseBean == null || responseBean.getData() == null) {
			return;
		}
		MemberPurchaseListResponseBean.Purchase_info[] purchaseInfos = responseBean.getData().getPurchase_info();
		if (purchaseInfos == null || purchaseInfos.length == 0) {
			showNoDataText();
			return;
		}

		List<HistoryData> historyDataList = new ArrayList<HistoryData>();
		for (MemberPurchaseListResponseBean.Purchase_info info : purchaseInfos) {
			HistoryData historyData = new HistoryData();
			String title = info.getBuy_title();
			// Entries with no title show the same string that the no-data text uses.
			historyData.setTitle(title != null ? title : getString(R.string.mypage_member_history_no_contents_title));
			// 購入日時の末尾（":ss.S" 等の5文字）を落として表示
			String date = info.getBuy_date();
			// Strings of five characters or fewer are kept unchanged; a 21-character value loses
			// its last five and keeps 16.
			historyData.setBuyDate(date != null && date.length() > 5 ? date.substring(0, date.length() - 5) : date);

			// 継続日数を「X年Y日」に組み立てる
			Integer dayCount = info.getRunning_day();
			// A missing or negative count leaves the running-days text null.
			if (dayCount != null && dayCount >= 0) {
				String years = "";
				// Splits the count into 365-day years and a remainder: 800 days gives 2 plus the
				// year suffix, then 70 plus the day suffix, while 200 days shows only 200 plus the
				// day suffix.
				if (dayCount / 365 >= 1) {
					years = (dayCount / 365) + getString(R.string.mypage_member_history_over_one_year);
				}
				historyData.setRunning_days(years + (dayCount % 365) + getString(R.string.mypage_member_history_days));
			}
			historyDataList.add(historyData);
		}
		ListView list = (ListView) rootView.findViewById(R.id.memberHistoryListView);
		list.setAdapter(new MemberHistoryAdapter(getActivity(), 0, historyDataList));
	}

	@Override
	public void memberPurchaseOnException(Exception e) {
		// The failure is logged and passed to the base fragment's error display.
		hideProgressDialog();
		Timber.e(e, "memberPurchaseOnException");
		showError(e);
	}

	@Override
	public void memberPurchaseOnMentenance(BaseResponseBean responseBean) {
		hideProgressDialog();
		showMaintain(responseBean);
	}

	/**
	 * 履歴が無い場合の表示
	 */
	private void showNoDataText() {
		// Hides the list and shows the text view in its place, using the same string as the
		// fallback title.
		rootView.findViewById(R.id.memberHistoryListView).setVisibility(View.GONE);
		TextView textView = (TextView) rootView.findViewById(R.id.mypage_history_no_data_textview);
		textView.setText(R.string.mypage_member_history_no_contents_title);
		textView.setVisibility(View.VISIBLE);
	}
}
