/*
 * Shows a member's viewing history as a list. createInstance stores the member number in the
 * arguments and onCreate reads it back. onCreateView inflates the layout once, attaches an adapter
 * holding an empty list and a click handler that opens the tapped item, then calls getData.
 * getData sends one activity request with history included. The response callback replaces the
 * adapter's list on a success code and switches to a no-items text when the list ends up empty;
 * the exception and maintenance callbacks hide the progress dialog and hand off to the base
 * fragment's displays.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.renewal.data.contents_viewing_history_info;
import com.brinoren.sfs.libapi.bean.request.GetMypageActivityRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetMypageActivityResponseBean;
import com.brinoren.sfs.libapi.task.GetMypageActivityTask;
import com.brinoren.sfs.libapi.task.listener.GetMypageActivityTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.mypage.adapter.ContentsViewingHistoryListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * 視聴履歴の一覧画面（マイページのアクティビティ「もっと見る」から開く）
 */
public class ContentsViewingHistoryFragment extends BaseV4Fragment
{
	/**
	 * Bundle key under which createInstance stores the target member number and from which
	 * onCreate reads it.
	 */
	public static final String ARG_TARGET_MEMBERSHIP_NUMBER = "TARGET_MEMBERSHIP_NUMBER";

	private GlobalNaviActivity globalNaviActivity;
	private ContentsViewingHistoryListAdapter listAdapter;
	/**
	 * Stays -1 when no arguments were set, and getData sends whatever value is here.
	 */
	private int targetMembershipNumber = -1;
	/**
	 * Kept across view recreation so onCreateView can hand back the same view without inflating
	 * again or fetching again.
	 */
	private View rootView = null;

	public static ContentsViewingHistoryFragment createInstance(int targetMembershipNumber) {
		ContentsViewingHistoryFragment fragment = new ContentsViewingHistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_TARGET_MEMBERSHIP_NUMBER, targetMembershipNumber);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast means this fragment works only inside a GlobalNaviActivity; any other host
		// throws a ClassCastException here.
		globalNaviActivity = (GlobalNaviActivity) getActivity();
		if (getArguments() != null) {
			targetMembershipNumber = getArguments().getInt(ARG_TARGET_MEMBERSHIP_NUMBER, -1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The title is set before the early return so it is applied each time the view is
		// requested, not only on first inflation.
		dispDefaultActionBar(getString(R.string.mypage_name_v_history));

		// When the view already exists, the list, adapter and earlier data are reused and no new
		// request is sent.
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_module_mypage_iine_tab_page, container, false);

		ListView listView = (ListView) rootView.findViewById(R.id.mypage_iine_tab_list);
		listAdapter = new ContentsViewingHistoryListAdapter(globalNaviActivity,
				((TenantApplication) getActivity().getApplication()).getImageLoader());
		// Starting with an empty list lets the list view be bound at once; the real rows arrive in
		// the response callback.
		listAdapter.setData(new ArrayList<contents_viewing_history_info>(), false);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read from the adapter bound to the list, so it follows whatever list
				// the latest setData stored.
				contents_viewing_history_info info = (contents_viewing_history_info) parent.getAdapter().getItem(position);
				RenewalUtil.toContentsByContents_viewing_history_info(globalNaviActivity, info);
			}
		});

		// Runs only on first inflation, since every later call returns early above.
		getData();
		return rootView;
	}

	private void getData() {
		GetMypageActivityRequestBean request = new GetMypageActivityRequestBean();
		request.setMembership_number(targetMembershipNumber);
		request.setPage_no(0); // 先頭ページは 0
		request.setPage_size(1);
		request.setInclude_history(1);

		showProgressDialog();
		GetMypageActivityTask task = new GetMypageActivityTask();
		task.set_listener(new GetMypageActivityTaskListener() {
			@Override
			public void GetMypageActivityOnResponse(GetMypageActivityResponseBean response) {
				// Responses that arrive after the fragment is detached are dropped before any
				// dialog or view is touched.
				if (!isAdded()) { return; }
				hideProgressDialog();
				// A result code starting with "S" counts as success. Any other code, or a missing
				// head, data or history array, leaves the list as it was.
				if (response != null && response.getHead() != null && response.getHead().getResultCode().startsWith("S")
						&& response.getData() != null && response.getData().getActivity_history() != null) {
					// The array is copied into a new ArrayList, so the adapter gets a list that
					// can grow or shrink, unlike the fixed-size view that Arrays.asList returns.
					listAdapter.setData(new ArrayList<>(Arrays.asList(response.getData().getActivity_history())), false);
					listAdapter.notifyDataSetChanged();
				}
				// Checked after either branch, so a rejected response also shows the empty text; a
				// success with zero history items gives a count of 0 and swaps the two layouts in
				// the same way.
				if (listAdapter.getCount() < 1) {
					rootView.findViewById(R.id.mypage_iine_tab_list_layout).setVisibility(View.GONE);
					rootView.findViewById(R.id.mypage_iine_tab_nolist_layout).setVisibility(View.VISIBLE);
					((TextView) rootView.findViewById(R.id.no_disp_item_text)).setText(R.string.no_disp_item_mypage_history);
				}
			}

			@Override
			public void GetMypageActivityOnException(Exception e) {
				// The error is logged and passed to the base fragment's error display; the
				// empty-list text is not shown on this path.
				hideProgressDialog();
				Timber.e(e, "GetMypageActivityOnException");
				showError(e);
			}

			@Override
			public void GetMypageActivityOnMaintenance(BaseResponseBean responseBean) {
				// Maintenance responses go to the base fragment's maintenance display instead of
				// the list.
				hideProgressDialog();
				showMaintain(responseBean);
			}
		});
		// Results come back only through the listener set above.
		task.execute(request);
	}
}
