/*
 * Shows the history tab's feed page. It reuses the like-feed page's request, merging and tap
 * handling, and changes only the row adapter, the activity filter and the empty text.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment.renewal;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.activity_info;
import com.brinoren.sfs.libapi.bean.renewal.data.feed_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageHistoryFeedListAdapter;

import java.util.List;

/**
 * マイページ履歴タブのフィードページ。
 * getMypageActivity のアクティビティ（投稿・コメント・いいね！）に出てくるフィードを種別を問わず新しい順に1件ずつ表示する。
 * 取得・行の作成・タップは MyPageIineTabPageFeedFragment と同じ。feedMode 1 のみ使われる。
 */
public class MyPageHistoryTabPageFeedFragment extends MyPageIineTabPageFeedFragment {
	public static String FRAGMENT_TAG = MyPageHistoryTabPageFeedFragment.class.getSimpleName();

	/***
	 * このFragmentをcreateします。
	 */
	public static MyPageHistoryTabPageFeedFragment createInstance(int feedMode, ImageLoader imageLoader, Integer membershipNumber) {
		return setUp(new MyPageHistoryTabPageFeedFragment(), feedMode, imageLoader, membershipNumber);
	}

	@Override
	protected ModuleBaseAdapter createListAdapter(List<feed_info> rows) {
		MyPageHistoryFeedListAdapter adapter = new MyPageHistoryFeedListAdapter(globalNaviActivity, imageLoader);
		// The adapter holds rows directly; the parent fills that list and calls
		// notifyDataSetChanged.
		adapter.setData(rows, false);
		return adapter;
	}

	@Override
	protected boolean isListed(activity_info info) {
		// Every activity type is kept, so feedMode has no effect here; rows are still merged per
		// article number, and activities without one are dropped.
		return true;
	}

	@Override
	protected int getNoItemText() {
		return R.string.no_disp_item_mypage_history;
	}
}
