/*
 * Lists a member's viewing history for one content kind. onCreate reads the tab type and
 * membership number from the arguments. onCreateView attaches an empty adapter and starts a single
 * GetMypageActivity request with history included. The response callback keeps only entries whose
 * contents kind matches the tab, then shows the list or the empty-state text. Tapping a row hands
 * the entry to RenewalUtil to open the content.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment.renewal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.contents_viewing_history_info;
import com.brinoren.sfs.libapi.bean.request.GetMypageActivityRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetMypageActivityResponseBean;
import com.brinoren.sfs.libapi.task.GetMypageActivityTask;
import com.brinoren.sfs.libapi.task.listener.GetMypageActivityTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.mypage.adapter.ContentsViewingHistoryListAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * マイページ履歴タブのコンテンツページ。tabType (6:動画, 7:音楽, 8:ブック, 17:ライブ) の視聴履歴を表示する。
 */
public class MyPageHistoryTabPageFragment
	extends BaseV4Fragment
{
	public static String FRAGMENT_TAG = MyPageHistoryTabPageFragment.class.getSimpleName();

	private final static String ARG_PARAM_TAB_TYPE = MyPageHistoryTabPageFragment.class.getName() + ".tab_type";
	private final static String ARG_PARAM_MEMBERSHIP_NUMBER = MyPageHistoryTabPageFragment.class.getName() + ".membershipNumber";

	/** 1回に取得する件数 */
	private static final int PAGE_SIZE = 20;

	private GlobalNaviActivity globalNaviActivity;

	private View rootView;

	private ImageLoader imageLoader;

	private ContentsViewingHistoryListAdapter listAdapter;

	private int tabType;

	/**
	 * Read from the arguments; a value of 0 makes getData stop without sending a request.
	 */
	private int targetMembershipNumber;

	// ACTIVE_GLOBAL_NAVI_BUTTON_IDの値をOverrideしてボタンに選択色を付けます。
	public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	{
		ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;
	}

	/***
	 * このFragmentをcreateします。
	 */
	public static MyPageHistoryTabPageFragment createInstance(int tabType, ImageLoader imageLoader, Integer membershipNumber) {
		MyPageHistoryTabPageFragment fragment = new MyPageHistoryTabPageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_TAB_TYPE, tabType);
		// putInt unboxes membershipNumber, so it must not be null.
		args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber);
		fragment.setArguments(args);
		// The image loader is kept only in this field, not in the argument bundle.
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a GlobalNaviActivity.
		globalNaviActivity = (GlobalNaviActivity) getActivity();
		if (getArguments() != null) {
			tabType = getArguments().getInt(ARG_PARAM_TAB_TYPE);
			targetMembershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_module_mypage_iine_tab_page, container, false);

		ListView listView = (ListView) rootView.findViewById(R.id.mypage_iine_tab_list);
		listAdapter = new ContentsViewingHistoryListAdapter(globalNaviActivity, imageLoader);
		// Starts with an empty list so the ListView has an adapter before the response arrives.
		listAdapter.setData(new ArrayList<contents_viewing_history_info>(), false);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(listItemClickListener);

		getData();
		return rootView;
	}

	/**
	 * タブ種別を履歴のコンテンツ種別に変換する
	 */
	private int getContentsKind() {
		// For example, tabType 7 maps to CONTENTS_KIND_MUSIC; any type not listed maps to 0.
		switch (tabType) {
			case 6:
				return contents_viewing_history_info.CONTENTS_KIND_VOD;
			case 7:
				return contents_viewing_history_info.CONTENTS_KIND_MUSIC;
			case 8:
				return contents_viewing_history_info.CONTENTS_KIND_BOOK;
			case 17:
				return contents_viewing_history_info.CONTENTS_KIND_LIVE;
			default:
				return 0;
		}
	}

	private void getData() {
		// A number of 0 stops here with only a log line: no request is sent, and the empty-state
		// layout is not shown.
		if (targetMembershipNumber == 0) {
			Timber.e("membership number is 0, check your logic.");
			return;
		}
		GetMypageActivityRequestBean request = new GetMypageActivityRequestBean();
		request.setMembership_number(targetMembershipNumber);
		request.setPage_no(0); // 先頭ページは 0
		// Only page 0, with 20 entries, is requested, and filtering happens afterwards, so a tab
		// can show fewer than 20 rows even when more history exists.
		request.setPage_size(PAGE_SIZE);
		// The feed page sends 0 here; this page reads getActivity_history() from the response.
		request.setInclude_history(1);

		GetMypageActivityTask task = new GetMypageActivityTask();
		task.set_listener(new GetMypageActivityTaskListener() {
			@Override
			public void GetMypageActivityOnResponse(GetMypageActivityResponseBean response) {
				// A response that arrives after the fragment is detached is dropped before any
				// view is touched.
				if (!isAdded()) { return; }
				// A result code starting with S counts as success; on anything else the adapter
				// keeps its current list, which starts out empty.
				if (response != null && response.getHead() != null && response.getHead().getResultCode().startsWith("S")
						&& response.getData() != null && response.getData().getActivity_history() != null) {
					List<contents_viewing_history_info> list = new ArrayList<>();
					Integer kind = getContentsKind();
					for (contents_viewing_history_info info : response.getData().getActivity_history()) {
						// kind is boxed, so equals compares values; an entry whose contents kind
						// is null never matches.
						if (kind.equals(info.getContents_kind())) {
							list.add(info);
						}
					}
					listAdapter.setData(list, false);
					listAdapter.notifyDataSetChanged();
				}
				// This also runs after a failed response, so a page that never received rows
				// switches to the empty-state text.
				if (listAdapter.getCount() < 1) {
					rootView.findViewById(R.id.mypage_iine_tab_list_layout).setVisibility(View.GONE);
					rootView.findViewById(R.id.mypage_iine_tab_nolist_layout).setVisibility(View.VISIBLE);
					((TextView) rootView.findViewById(R.id.no_disp_item_text)).setText(R.string.no_disp_item_mypage_history);
				}
			}

			@Override
			public void GetMypageActivityOnException(Exception e) {
				// Exceptions are only logged; the list stays as it was and the empty-state text is
				// not shown.
				Timber.e(e, "GetMypageActivityOnException");
			}

			@Override
			public void GetMypageActivityOnMaintenance(BaseResponseBean responseBean) {
			}
		});
		task.execute(request);
	}

	/***
	 * リストアイテムタップ時はコンテンツ詳細を開く
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			contents_viewing_history_info info = (contents_viewing_history_info) parent.getAdapter().getItem(position);
			// The tapped entry is the adapter's item at that position, passed on unchanged.
			RenewalUtil.toContentsByContents_viewing_history_info(globalNaviActivity, info);
		}
	};

	@Override
	public int getActiveGlobalNaviButtonId() {
		return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	}
}
