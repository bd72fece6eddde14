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
import com.brinoren.sfs.libapi.bean.renewal.data.activity_info;
import com.brinoren.sfs.libapi.bean.renewal.data.feed_info;
import com.brinoren.sfs.libapi.bean.request.GetMypageActivityRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetMypageActivityResponseBean;
import com.brinoren.sfs.libapi.task.GetMypageActivityTask;
import com.brinoren.sfs.libapi.task.listener.GetMypageActivityTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageHistoryFeedListAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * マイページ履歴タブのフィードページ。
 * getMypageActivity のアクティビティ（投稿・コメント・いいね！）に出てくるフィードを新しい順に1件ずつ表示する。
 * feedMode 1 のみ使われる。
 */
public class MyPageHistoryTabPageFeedFragment
	extends BaseV4Fragment
{
	public static String FRAGMENT_TAG = MyPageHistoryTabPageFeedFragment.class.getSimpleName();

	private final static String ARG_PARAM_FEED_MODE = MyPageHistoryTabPageFeedFragment.class.getName() + ".feed_mode";
	private final static String ARG_PARAM_MEMBERSHIP_NUMBER = MyPageHistoryTabPageFeedFragment.class.getName() + ".membershipNumber";

	/** 1回に取得する件数 */
	private static final int PAGE_SIZE = 100;

	private GlobalNaviActivity globalNaviActivity;

	private View rootView;

	private ImageLoader imageLoader;

	private MyPageHistoryFeedListAdapter listAdapter;

	private int feedMode;

	private int targetMembershipNumber;

	// ACTIVE_GLOBAL_NAVI_BUTTON_IDの値をOverrideしてボタンに選択色を付けます。
	public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	{
		ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;
	}

	/***
	 * このFragmentをcreateします。
	 */
	public static MyPageHistoryTabPageFeedFragment createInstance(int feedMode, ImageLoader imageLoader, Integer membershipNumber) {
		MyPageHistoryTabPageFeedFragment fragment = new MyPageHistoryTabPageFeedFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_FEED_MODE, feedMode);
		args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber);
		fragment.setArguments(args);
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalNaviActivity = (GlobalNaviActivity) getActivity();
		if (getArguments() != null) {
			feedMode = getArguments().getInt(ARG_PARAM_FEED_MODE);
			targetMembershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_module_mypage_iine_tab_page, container, false);

		ListView listView = (ListView) rootView.findViewById(R.id.mypage_iine_tab_list);
		listAdapter = new MyPageHistoryFeedListAdapter(globalNaviActivity, imageLoader);
		listAdapter.setData(new ArrayList<feed_info>(), false);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(listItemClickListener);

		getData();
		return rootView;
	}

	private void getData() {
		if (targetMembershipNumber == 0) {
			Timber.e("membership number is 0, check your logic.");
			return;
		}
		GetMypageActivityRequestBean request = new GetMypageActivityRequestBean();
		request.setMembership_number(targetMembershipNumber);
		request.setPage_no(0); // 先頭ページは 0
		request.setPage_size(PAGE_SIZE);
		request.setInclude_history(0);

		GetMypageActivityTask task = new GetMypageActivityTask();
		task.set_listener(new GetMypageActivityTaskListener() {
			@Override
			public void GetMypageActivityOnResponse(GetMypageActivityResponseBean response) {
				if (!isAdded()) { return; }
				if (response != null && response.getHead() != null && response.getHead().getResultCode().startsWith("S")
						&& response.getData() != null && response.getData().getActivity_list() != null) {
					List<feed_info> list = new ArrayList<>();
					for (activity_info info : response.getData().getActivity_list()) {
						// 同じ記事は1行にまとめる
						if (!containsArticle(list, info.getArticle_no())) {
							list.add(MyPageIineTabPageFeedFragment.toFeedInfo(info));
						}
					}
					listAdapter.setData(list, false);
					listAdapter.notifyDataSetChanged();
				}
				if (listAdapter.getCount() < 1) {
					rootView.findViewById(R.id.mypage_iine_tab_list_layout).setVisibility(View.GONE);
					rootView.findViewById(R.id.mypage_iine_tab_nolist_layout).setVisibility(View.VISIBLE);
					((TextView) rootView.findViewById(R.id.no_disp_item_text)).setText(R.string.no_disp_item_mypage_history);
				}
			}

			@Override
			public void GetMypageActivityOnException(Exception e) {
				Timber.e(e, "GetMypageActivityOnException");
			}

			@Override
			public void GetMypageActivityOnMaintenance(BaseResponseBean responseBean) {
			}
		});
		task.execute(request);
	}

	private static boolean containsArticle(List<feed_info> list, Integer articleNo) {
		if (articleNo == null) {
			return true;
		}
		for (feed_info feedInfo : list) {
			if (feedInfo.getArticle_no() == articleNo) {
				return true;
			}
		}
		return false;
	}

	/***
	 * リストアイテムタップ時はフィード詳細を開く
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			feed_info feedInfo = (feed_info) parent.getAdapter().getItem(position);
			FanfeedDetailFragment fragment = FanfeedDetailFragment.createInstance(feedInfo.getArticle_no(), feedInfo.getFeed_type(), feedInfo.getDraft_flg(), false, false, -1, true);
			globalNaviActivity.startMyFragment(fragment);
		}
	};

	@Override
	public int getActiveGlobalNaviButtonId() {
		return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	}
}
